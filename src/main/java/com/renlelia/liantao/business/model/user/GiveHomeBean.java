/*
 * Bundles a user's ccq record and grade with two ratios and a surplus value held as text. Only the
 * contribution rate has a default; the other fields stay null until set. Both ratios are boxed
 * Double, so unboxing a null giveScale throws.
 */
package com.renlelia.liantao.business.model.user;

import com.renlelia.liantao.business.model.star.UserGradeBean;

public class GiveHomeBean {

    private UserCcqBean userCcq; // 用户筹码数据
    private UserGradeBean userGrade;
    /**
     * Starts at 1.00 so a reader gets a rate even if the setter never runs. Passing null to the
     * setter removes that default.
     */
    private Double givenCcqContributionRate = 1.00D;    // 兑换比率

    public Double getGivenCcqContributionRate() {
        return givenCcqContributionRate;
    }

    public void setGivenCcqContributionRate(Double givenCcqContributionRate) {
        this.givenCcqContributionRate = givenCcqContributionRate;
    }

    public UserCcqBean getUserCcq() {
        return userCcq;
    }

    public void setUserCcq(UserCcqBean userCcq) {
        this.userCcq = userCcq;
    }

    public UserGradeBean getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(UserGradeBean userGrade) {
        this.userGrade = userGrade;
    }

    private String giveRedundantCcq;

    public String getGiveRedundantCcq() {
        return giveRedundantCcq;
    }

    public void setGiveRedundantCcq(String giveRedundantCcq) {
        this.giveRedundantCcq = giveRedundantCcq;
    }

    private Double giveScale;

    public Double getGiveScale() {
        return giveScale;
    }

    public void setGiveScale(Double giveScale) {
        this.giveScale = giveScale;
    }
}
