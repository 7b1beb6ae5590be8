/*
 * Joins a user's base record with two commission totals. The totals are plain ints, so they hold
 * no fraction. Both default to 0, so a 0 may mean either that the value was never set or a real
 * zero.
 */
package com.renlelia.liantao.business.model.user;

public class UserAndOrderInfoVo {
    private UserBean userBase;
    private int lastMonthTotalCommissionFee;
    private int totalCommissionFeeAll;

    public UserBean getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBean userBase) {
        this.userBase = userBase;
    }

    public int getLastMonthTotalCommissionFee() {
        return lastMonthTotalCommissionFee;
    }

    public void setLastMonthTotalCommissionFee(int lastMonthTotalCommissionFee) {
        this.lastMonthTotalCommissionFee = lastMonthTotalCommissionFee;
    }

    public int getTotalCommissionFeeAll() {
        return totalCommissionFeeAll;
    }

    public void setTotalCommissionFeeAll(int totalCommissionFeeAll) {
        this.totalCommissionFeeAll = totalCommissionFeeAll;
    }
}
