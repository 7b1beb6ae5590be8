/*
 * Collects the figures shown together for one team view. These are the user's base and ccq
 * records, a list of per-day star entries, three sub-user counts, a liveness value kept as text,
 * and a list of grade entries. The class has no logic of its own. Every reference field starts as
 * null and every int as 0 until a setter assigns it, and getters return what was stored, so
 * callers must handle null lists and beans.
 */
package com.renlelia.liantao.business.model.team;

import com.renlelia.liantao.business.model.user.UserBean;
import com.renlelia.liantao.business.model.user.UserCcqBean;

import java.math.BigDecimal;
import java.util.List;

public class TeamHomeBean {
    private UserBean userBase;

    private UserCcqBean userCcq;

    private List<YesterdayStarBean> yesterdayStar;

    /**
     * The three counts are set independently. Nothing here keeps subDirIsRealName plus
     * subDirNoRealName equal to subDirectCount.
     */
    private int subDirectCount;

    private int subDirIsRealName;

    private int subDirNoRealName;

    /**
     * Held as a String, so any parsing or number formatting is left to the code that reads it.
     */
    private String validFansLivenessBase;

    private List<TeamUserGradeVo> teamUserGradeVo;

    public UserBean getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBean userBase) {
        this.userBase = userBase;
    }

    public UserCcqBean getUserCcq() {
        return userCcq;
    }

    public void setUserCcq(UserCcqBean userCcq) {
        this.userCcq = userCcq;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it also changes
     * what this bean holds.
     */
    public List<YesterdayStarBean> getYesterdayStar() {
        return yesterdayStar;
    }

    public void setYesterdayStar(List<YesterdayStarBean> yesterdayStar) {
        this.yesterdayStar = yesterdayStar;
    }

    public int getSubDirectCount() {
        return subDirectCount;
    }

    public void setSubDirectCount(int subDirectCount) {
        this.subDirectCount = subDirectCount;
    }

    public int getSubDirIsRealName() {
        return subDirIsRealName;
    }

    public void setSubDirIsRealName(int subDirIsRealName) {
        this.subDirIsRealName = subDirIsRealName;
    }

    public int getSubDirNoRealName() {
        return subDirNoRealName;
    }

    public void setSubDirNoRealName(int subDirNoRealName) {
        this.subDirNoRealName = subDirNoRealName;
    }

    public String getValidFansLivenessBase() {
        return validFansLivenessBase;
    }

    public void setValidFansLivenessBase(String validFansLivenessBase) {
        this.validFansLivenessBase = validFansLivenessBase;
    }

    public List<TeamUserGradeVo> getTeamUserGradeVo() {
        return teamUserGradeVo;
    }

    public void setTeamUserGradeVo(List<TeamUserGradeVo> teamUserGradeVo) {
        this.teamUserGradeVo = teamUserGradeVo;
    }

    /**
     * One entry of the yesterdayStar list. Its amount is a BigDecimal, so fractional amounts keep
     * exact decimal digits. Its int ids read as 0 when never set.
     */
    public static class YesterdayStarBean {
        private BigDecimal amount;
        private int mdate;
        private String remark;
        private int starExpertId;
        private String type;
        private int userId;

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public int getMdate() {
            return mdate;
        }

        public void setMdate(int mdate) {
            this.mdate = mdate;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getStarExpertId() {
            return starExpertId;
        }

        public void setStarExpertId(int starExpertId) {
            this.starExpertId = starExpertId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
