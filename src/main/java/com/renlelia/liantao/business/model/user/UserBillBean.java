/*
 * Holds a user's balance figures as text fields plus a numeric id, and implements Serializable so
 * instances can be written with Java serialization. Values are stored exactly as given; none of
 * the amounts is parsed, summed or checked against the others.
 */
package com.renlelia.liantao.business.model.user;

import java.io.Serializable;

public class UserBillBean implements Serializable {

    /**
     * Amounts are kept as String, so nothing here rounds them or rejects non-numeric text.
     * Comparison or arithmetic must parse them first.
     */
    private String amount;
    /**
     * The mall, reward, street and box withdrawable values are separate fields. No code here
     * derives this total from them or checks that they agree.
     */
    private String canWithdraw;
    private String clearing;
    private String estimate;
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long id;
    private String mallCanWithdraw;
    private String rewardCanWithdraw;
    private String streetCanWithdraw;
    private String todayEstimate;
    private String withdrawing;

    private String boxCanWithdraw;

    public String getBoxCanWithdraw() {
        return boxCanWithdraw;
    }

    public void setBoxCanWithdraw(String boxCanWithdraw) {
        this.boxCanWithdraw = boxCanWithdraw;
    }

    public String getRewardCanWithdraw() {
        return rewardCanWithdraw;
    }

    public void setRewardCanWithdraw(String rewardCanWithdraw) {
        this.rewardCanWithdraw = rewardCanWithdraw;
    }

    public String getMallCanWithdraw() {
        return mallCanWithdraw;
    }

    public void setMallCanWithdraw(String mallCanWithdraw) {
        this.mallCanWithdraw = mallCanWithdraw;
    }

    public String getStreetCanWithdraw() {
        return streetCanWithdraw;
    }

    public void setStreetCanWithdraw(String streetCanWithdraw) {
        this.streetCanWithdraw = streetCanWithdraw;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getClearing() {
        return clearing;
    }

    public void setClearing(String clearing) {
        this.clearing = clearing;
    }

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public long getId() {
        return id;
    }

    public String getCanWithdraw() {
        return canWithdraw;
    }

    public void setCanWithdraw(String canWithdraw) {
        this.canWithdraw = canWithdraw;
    }

    public String getWithdrawing() {
        return withdrawing;
    }

    public void setWithdrawing(String withdrawing) {
        this.withdrawing = withdrawing;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTodayEstimate() {
        return todayEstimate;
    }

    public void setTodayEstimate(String todayEstimate) {
        this.todayEstimate = todayEstimate;
    }
}
