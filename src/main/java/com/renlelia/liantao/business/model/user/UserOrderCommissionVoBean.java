/*
 * Carries twelve string-valued commission statistics for one user, split into today, yesterday,
 * this month, last month and all-time slots, in the same layout UserOrderCcqVoBean uses for its
 * fees. Every accessor simply stores or returns the given reference, so unset slots read as null
 * and no value is parsed, summed or checked. The two order counts appear here as separate fields
 * as well, so a caller filling both beans must set them in each; nothing copies them across.
 */
package com.renlelia.liantao.business.model.user;

public class UserOrderCommissionVoBean {

    /**
     * Each period has a Settle field and a plain total field held independently; the bean never
     * derives one from the other or compares them.
     */
    private String lastMonthSettleTotalCommissionFee;
    private String lastMonthTotalCommissionFee;
    private String monthSettleTotalCommissionFee;
    private String monthTotalCommissionFee;
    private String todayOrderCount;
    private String todaySettleTotalCommissionFee;
    private String todayTotalCommissionFee;
    private String totalCommissionFeeAll;
    /**
     * Like its field, the accessor pair for this slot keeps the Otherf spelling:
     * getTotalCommissionFeeOtherfAll and setTotalCommissionFeeOtherfAll.
     */
    private String totalCommissionFeeOtherfAll;
    private String yesterdayOrderCount;
    /**
     * This field and its accessor pair carry the doubled T, as in
     * getYesterdaySettleTTotalCommissionFee and setYesterdaySettleTTotalCommissionFee, so anything
     * that binds properties by accessor name must use that exact spelling, not the pattern of the
     * other Settle fields.
     */
    private String yesterdaySettleTTotalCommissionFee;
    private String yesterdayTotalCommissionFee;

    public String getTotalCommissionFeeAll() {
        return totalCommissionFeeAll;
    }

    public void setTotalCommissionFeeAll(String totalCommissionFeeAll) {
        this.totalCommissionFeeAll = totalCommissionFeeAll;
    }

    public String getLastMonthSettleTotalCommissionFee() {
        return lastMonthSettleTotalCommissionFee;
    }

    public void setLastMonthSettleTotalCommissionFee(String lastMonthSettleTotalCommissionFee) {
        this.lastMonthSettleTotalCommissionFee = lastMonthSettleTotalCommissionFee;
    }

    public String getLastMonthTotalCommissionFee() {
        return lastMonthTotalCommissionFee;
    }

    public void setLastMonthTotalCommissionFee(String lastMonthTotalCommissionFee) {
        this.lastMonthTotalCommissionFee = lastMonthTotalCommissionFee;
    }

    public String getMonthSettleTotalCommissionFee() {
        return monthSettleTotalCommissionFee;
    }

    public void setMonthSettleTotalCommissionFee(String monthSettleTotalCommissionFee) {
        this.monthSettleTotalCommissionFee = monthSettleTotalCommissionFee;
    }

    public String getMonthTotalCommissionFee() {
        return monthTotalCommissionFee;
    }

    public void setMonthTotalCommissionFee(String monthTotalCommissionFee) {
        this.monthTotalCommissionFee = monthTotalCommissionFee;
    }

    /**
     * Counts are strings, as the fee fields are, so a value like "3" must be parsed before
     * yesterday's and today's figures can be compared.
     */
    public String getTodayOrderCount() {
        return todayOrderCount;
    }

    public void setTodayOrderCount(String todayOrderCount) {
        this.todayOrderCount = todayOrderCount;
    }

    public String getTodaySettleTotalCommissionFee() {
        return todaySettleTotalCommissionFee;
    }

    public void setTodaySettleTotalCommissionFee(String todaySettleTotalCommissionFee) {
        this.todaySettleTotalCommissionFee = todaySettleTotalCommissionFee;
    }

    public String getTodayTotalCommissionFee() {
        return todayTotalCommissionFee;
    }

    public void setTodayTotalCommissionFee(String todayTotalCommissionFee) {
        this.todayTotalCommissionFee = todayTotalCommissionFee;
    }

    public String getYesterdayOrderCount() {
        return yesterdayOrderCount;
    }

    public void setYesterdayOrderCount(String yesterdayOrderCount) {
        this.yesterdayOrderCount = yesterdayOrderCount;
    }

    public String getYesterdaySettleTTotalCommissionFee() {
        return yesterdaySettleTTotalCommissionFee;
    }

    public void setYesterdaySettleTTotalCommissionFee(String yesterdaySettleTTotalCommissionFee) {
        this.yesterdaySettleTTotalCommissionFee = yesterdaySettleTTotalCommissionFee;
    }

    public String getYesterdayTotalCommissionFee() {
        return yesterdayTotalCommissionFee;
    }

    public void setYesterdayTotalCommissionFee(String yesterdayTotalCommissionFee) {
        this.yesterdayTotalCommissionFee = yesterdayTotalCommissionFee;
    }

    public String getTotalCommissionFeeOtherfAll() {
        return totalCommissionFeeOtherfAll;
    }

    public void setTotalCommissionFeeOtherfAll(String totalCommissionFeeOtherfAll) {
        this.totalCommissionFeeOtherfAll = totalCommissionFeeOtherfAll;
    }
}
