/*
 * Holds twelve string-valued order statistics for one user, grouped by period: today, yesterday,
 * this month, last month and all time. Each field has a plain getter and setter pair that stores
 * and returns the reference as given, with no parsing, rounding or validation, so an unset field
 * reads back as null. Counts and fees are both strings, so any caller doing arithmetic must parse
 * them itself and handle null or non-numeric text.
 */
package com.renlelia.liantao.business.model.user;

public class UserOrderCcqVoBean {

    /**
     * Fee fields come in pairs for each period, one with Settle in its name and one without; the
     * bean keeps no link between them, so neither is derived from or checked against the other.
     */
    private String lastMonthSettleTotalCcqFee;
    private String lastMonthTotalCcqFee;
    private String monthSettleTotalCcqFee;
    private String monthTotalCcqFee;
    /**
     * Order counts are kept as text like the fees, so a value such as "12" must be converted
     * before it can be compared or summed.
     */
    private String todayOrderCount;
    private String todaySettleTotalCcqFee;
    private String todayTotalCcqFee;
    private String totalCcqFeeAll;
    /**
     * The accessors below keep the Otherf spelling of this field, so code that matches properties
     * by accessor name must use getTotalCcqFeeOtherfAll and setTotalCcqFeeOtherfAll exactly.
     */
    private String totalCcqFeeOtherfAll;
    private String yesterdayOrderCount;
    private String yesterdaySettleTotalCcqFee;
    private String yesterdayTotalCcqFee;

    public String getLastMonthSettleTotalCcqFee() {
        return lastMonthSettleTotalCcqFee;
    }

    public void setLastMonthSettleTotalCcqFee(String lastMonthSettleTotalCcqFee) {
        this.lastMonthSettleTotalCcqFee = lastMonthSettleTotalCcqFee;
    }

    public String getLastMonthTotalCcqFee() {
        return lastMonthTotalCcqFee;
    }

    public void setLastMonthTotalCcqFee(String lastMonthTotalCcqFee) {
        this.lastMonthTotalCcqFee = lastMonthTotalCcqFee;
    }

    public String getMonthSettleTotalCcqFee() {
        return monthSettleTotalCcqFee;
    }

    public void setMonthSettleTotalCcqFee(String monthSettleTotalCcqFee) {
        this.monthSettleTotalCcqFee = monthSettleTotalCcqFee;
    }

    public String getMonthTotalCcqFee() {
        return monthTotalCcqFee;
    }

    public void setMonthTotalCcqFee(String monthTotalCcqFee) {
        this.monthTotalCcqFee = monthTotalCcqFee;
    }

    public String getTodayOrderCount() {
        return todayOrderCount;
    }

    public void setTodayOrderCount(String todayOrderCount) {
        this.todayOrderCount = todayOrderCount;
    }

    public String getTodaySettleTotalCcqFee() {
        return todaySettleTotalCcqFee;
    }

    public void setTodaySettleTotalCcqFee(String todaySettleTotalCcqFee) {
        this.todaySettleTotalCcqFee = todaySettleTotalCcqFee;
    }

    public String getTodayTotalCcqFee() {
        return todayTotalCcqFee;
    }

    public void setTodayTotalCcqFee(String todayTotalCcqFee) {
        this.todayTotalCcqFee = todayTotalCcqFee;
    }

    public String getYesterdayOrderCount() {
        return yesterdayOrderCount;
    }

    public void setYesterdayOrderCount(String yesterdayOrderCount) {
        this.yesterdayOrderCount = yesterdayOrderCount;
    }

    public String getYesterdaySettleTotalCcqFee() {
        return yesterdaySettleTotalCcqFee;
    }

    public void setYesterdaySettleTotalCcqFee(String yesterdaySettleTotalCcqFee) {
        this.yesterdaySettleTotalCcqFee = yesterdaySettleTotalCcqFee;
    }

    public String getYesterdayTotalCcqFee() {
        return yesterdayTotalCcqFee;
    }

    public void setYesterdayTotalCcqFee(String yesterdayTotalCcqFee) {
        this.yesterdayTotalCcqFee = yesterdayTotalCcqFee;
    }

    public String getTotalCcqFeeAll() {
        return totalCcqFeeAll;
    }

    public void setTotalCcqFeeAll(String totalCcqFeeAll) {
        this.totalCcqFeeAll = totalCcqFeeAll;
    }

    public String getTotalCcqFeeOtherfAll() {
        return totalCcqFeeOtherfAll;
    }

    public void setTotalCcqFeeOtherfAll(String totalCcqFeeOtherfAll) {
        this.totalCcqFeeOtherfAll = totalCcqFeeOtherfAll;
    }

}
