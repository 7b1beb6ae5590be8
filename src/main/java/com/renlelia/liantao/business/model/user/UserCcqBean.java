/*
 * Holds a user's ccq figures, liveness values, contribution amounts, grade and a punch flag as
 * mutable text and boolean fields. Two liveness values have a second getter that takes a fallback
 * string. That getter converts the string once through NumberExKt.toBigDecimalStr and caches the
 * result in a separate field. These cached values are independent of the plain livenessBase and
 * livenessGeneralize fields that the setters store.
 */
package com.renlelia.liantao.business.model.user;

import android.text.TextUtils;

import com.renlelia.liantao.business.model.star.UserGradeBean;
import com.renlelia.liantao.business.util.NumberExKt;

public class UserCcqBean {

    private String ccq;
    private String ccqFrozen;

    /**
     * Like the other amounts here, held as a String, so the caller parses it before any
     * arithmetic.
     */
    private String canWithdraw;

    public String getLtStock() {
        return ltStock;
    }

    public void setLtStock(String ltStock) {
        this.ltStock = ltStock;
    }

    private String ltStock;

    public String getCanWithdraw() {
        return canWithdraw;
    }

    public void setCanWithdraw(String canWithdraw) {
        this.canWithdraw = canWithdraw;
    }

    public String getCcqFrozen() {
        return ccqFrozen;
    }

    public void setCcqFrozen(String ccqFrozen) {
        this.ccqFrozen = ccqFrozen;
    }

    public String getEquityCycle() {
        return equityCycle;
    }

    public void setEquityCycle(String equityCycle) {
        this.equityCycle = equityCycle;
    }

    private String equityCycle; // 权益周期
    private String share; // 分享价值

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getLivenessTribe() {
        return livenessTribe;
    }

    public void setLivenessTribe(String livenessTribe) {
        this.livenessTribe = livenessTribe;
    }

    private String livenessTribe;// 	部落活跃度

    /**
     * A grade record nested inside this ccq record. GiveHomeBean and UserBean also carry their own
     * userGrade, set independently of this one.
     */
    private UserGradeBean userGrade;

    public UserGradeBean getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(UserGradeBean userGrade) {
        this.userGrade = userGrade;
    }

    public String getCcq() {
        return ccq;
    }

    public void setCcq(String ccq) {
        this.ccq = ccq;
    }

    private String canGiven;
    private String contribution;

    private String contributionFrozen;

    public String getCanGiven() {
        return canGiven;
    }

    public void setCanGiven(String canGiven) {
        this.canGiven = canGiven;
    }

    public String getContribution() {
        return contribution;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }

    public String getContributionFrozen() {
        return contributionFrozen;
    }

    public void setContributionFrozen(String contributionFrozen) {
        this.contributionFrozen = contributionFrozen;
    }

    private String livenessBase;

    // 有效值有小数点
    private String livenessBaseDecimal;

    public String getLivenessBase() {
        return livenessBase;
    }

    /**
     * On the first call, converts the argument through NumberExKt.toBigDecimalStr, using "0" when
     * it is null or empty, and stores the result in livenessBaseDecimal. Later calls return that
     * stored value and ignore their argument. The livenessBase field is never read here, and
     * setLivenessBase does not clear the cache. For example, a first call with "" caches the
     * conversion of "0", and a later call with "12.5" still returns that cached value.
     */
    public String getLivenessBase(String userBaseLiveness) {
        if (livenessBaseDecimal == null) {
            if (TextUtils.isEmpty(userBaseLiveness)) {
                livenessBaseDecimal = NumberExKt.toBigDecimalStr("0");
            } else {
                livenessBaseDecimal = NumberExKt.toBigDecimalStr(userBaseLiveness);
            }
        }
        return livenessBaseDecimal;
    }

    public void setLivenessBase(String livenessBase) {
        this.livenessBase = livenessBase;
    }

    private String livenessGeneralize;
    /**
     * Cache for getLivenessGeneralize(String); null means not yet computed.
     */
    private String livenessGeneralizeDecimal;

    public String getLivenessGeneralize() {
        return livenessGeneralize;
    }

    /**
     * Uses the same lazy pattern as getLivenessBase(String), cached in livenessGeneralizeDecimal.
     * The first call decides the value; a new argument or a call to setLivenessGeneralize does not
     * change it.
     */
    public String getLivenessGeneralize(String userGeneralizeLiveness) {
        if (livenessGeneralizeDecimal == null) {
            if (TextUtils.isEmpty(userGeneralizeLiveness)) {
                livenessGeneralizeDecimal = NumberExKt.toBigDecimalStr("0");
            } else {
                livenessGeneralizeDecimal = NumberExKt.toBigDecimalStr(userGeneralizeLiveness);
            }
        }
        return livenessGeneralizeDecimal;
    }

    public void setLivenessGeneralize(String livenessGeneralize) {
        this.livenessGeneralize = livenessGeneralize;
    }

    public String getLivenessLeague() {
        return livenessLeague;
    }

    public void setLivenessLeague(String livenessLeague) {
        this.livenessLeague = livenessLeague;
    }

    public String getLivenessTeam() {
        return livenessTeam;
    }

    public void setLivenessTeam(String livenessTeam) {
        this.livenessTeam = livenessTeam;
    }

    private String livenessLeague;
    private String livenessTeam;
    /**
     * Held as text like the other figures. It is set on its own, independent of the estimate field
     * in UserBillBean.
     */
    private String estimate;

    public String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    /**
     * 是否完成打卡
     */
    private boolean completePunch;

    public boolean isCompletePunch() {
        return completePunch;
    }

    public void setCompletePunch(boolean completePunch) {
        this.completePunch = completePunch;
    }
}
