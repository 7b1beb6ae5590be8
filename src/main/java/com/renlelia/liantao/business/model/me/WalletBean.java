/*
 * Holds wallet figures of mixed types: ccq and user_money are Strings, while wait_money, wait_ccq,
 * total_money and total_ccq are doubles. The Strings start null and must be parsed before any
 * arithmetic. The doubles start at 0.0, so an absent value looks the same as a real zero.
 */
package com.renlelia.liantao.business.model.me;

public class WalletBean {
    //可用连多多
    private String ccq;
    //可提现金额
    private String user_money;
    //待到账金额
    private double wait_money;
    /**
     * A double like wait_money, so it also reads 0.0 when never set.
     */
    private double wait_ccq;
    //累计收益
    private double total_money;
    //累计领取连多多
    private double total_ccq;

    public String getCcq() {
        return ccq;
    }

    public void setCcq(String ccq) {
        this.ccq = ccq;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public double getWait_money() {
        return wait_money;
    }

    public void setWait_money(double wait_money) {
        this.wait_money = wait_money;
    }

    public double getWait_ccq() {
        return wait_ccq;
    }

    public void setWait_ccq(double wait_ccq) {
        this.wait_ccq = wait_ccq;
    }

    public double getTotal_money() {
        return total_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }

    public double getTotal_ccq() {
        return total_ccq;
    }

    public void setTotal_ccq(double total_ccq) {
        this.total_ccq = total_ccq;
    }
}
