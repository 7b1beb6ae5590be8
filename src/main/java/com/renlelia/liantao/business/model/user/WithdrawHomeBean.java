/*
 * Bundles three string-valued withdrawal settings (minimum commission, charge and rate) with a
 * UserAlipayBean and a UserBillBean. All of them are set and read through plain accessors with no
 * parsing or checks.
 */
package com.renlelia.liantao.business.model.user;

import java.io.Serializable;

public class WithdrawHomeBean implements Serializable {

    private String minimumCommission;
    private String withdrawCharge;
    private String withdrawRate;

    public String getWithdrawCharge() {
        return withdrawCharge;
    }

    public void setWithdrawCharge(String withdrawCharge) {
        this.withdrawCharge = withdrawCharge;
    }

    public String getWithdrawRate() {
        return withdrawRate;
    }

    public void setWithdrawRate(String withdrawRate) {
        this.withdrawRate = withdrawRate;
    }

    public String getMinimumCommission() {
        return minimumCommission;
    }

    public void setMinimumCommission(String minimumCommission) {
        this.minimumCommission = minimumCommission;
    }

    /**
     * The nested beans are held by reference: the getters return the very objects passed in, so
     * changes made through them show up here too.
     */
    private UserAlipayBean userAlipay;
    private UserBillBean userBill;

    public UserAlipayBean getUserAlipay() {
        return userAlipay;
    }

    public void setUserAlipay(UserAlipayBean userAlipay) {
        this.userAlipay = userAlipay;
    }

    public UserBillBean getUserBill() {
        return userBill;
    }

    public void setUserBill(UserBillBean userBill) {
        this.userBill = userBill;
    }


}
