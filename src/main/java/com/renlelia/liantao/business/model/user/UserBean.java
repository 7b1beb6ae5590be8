/*
 * Models one user account: identity and contact fields, invite codes, int and boolean flags, and
 * nested bill, ccq, profile, token, grade and inviter records. Most members only store and return
 * values, but a few getters derive what is displayed. getFansCount and getAreaCode fill in
 * defaults, and getIsAuthBoolean turns the int flag into a boolean. The two getUsernameOrMobile
 * variants pick a name to show, and one of them masks the phone number. InviterBean repeats a
 * subset of these fields for the inviting user, with the same masked-name logic.
 */
package com.renlelia.liantao.business.model.user;

import android.text.TextUtils;

import com.renlelia.liantao.business.model.star.UserGradeBean;

public class UserBean {

    private String account;
    private int agentid;
    private String alipayAccount;
    private String areaCode;
    /**
     * Held as a String, like userMoney, so it keeps whatever text it was given. Any arithmetic
     * needs parsing by the caller.
     */
    private String ccq;
    private String fansCount;
    /**
     * freeze, gender, onLine and the other int flags have no range check; any int the setter
     * receives is kept as is.
     */
    private int freeze;
    private int gender;
    private boolean hasAdminPassword;
    private boolean hasPassword;
    private String headIco;
    private String inviteCode;
    /**
     * Stays null unless set, so callers must check it before reading the inviter's fields.
     */
    private InviterBean inviter;
    private String inviterCode;
    /**
     * Raw int flag. See getIsAuthBoolean for how it maps to a boolean.
     */
    private int isAuth;
    private String mobile;
    private int onLine;
    private String openid;
    /**
     * An int that reads as 0 until set. superIds is a separate String, and nothing here keeps the
     * two consistent.
     */
    private int parentId;
    private String qrCode;
    private String regTime;
    private String relationId;
    private String superIds;
    private int superLevel;
    private String unionid;
    private UserBillBean userBill;
    /**
     * The account's own ccq record, separate from the top-level ccq string. The two are set
     * independently and nothing here keeps them in step.
     */
    private UserCcqBean userCcq;
    private int userId;
    private UserInfoBean userInfo;
    private int userLevel;
    private String userMoney;
    private UserTokenBean userToken;
    private String username;
    private String wxAccount;
    private UserGradeBean userGrade;
    /**
     * realName and idCard start as empty strings rather than null, so reading them before any
     * setter runs gives "". The setters can still store null.
     */
    private String realName = "";
    private String idCard = "";

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public boolean isCityPartner() {
        return cityPartner;
    }

    public void setCityPartner(boolean cityPartner) {
        this.cityPartner = cityPartner;
    }

    public int getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(int isPromotion) {
        this.isPromotion = isPromotion;
    }

    /**
     * Declared below the accessors that use them, which Java allows. As fields they still default
     * to false and 0 before any setter runs.
     */
    private boolean cityPartner;
    private int isPromotion;

    private String lastRewardTimes;

    public String getLastRewardTimes() {
        return lastRewardTimes;
    }

    public void setLastRewardTimes(String lastRewardTimes) {
        this.lastRewardTimes = lastRewardTimes;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public UserCcqBean getUserCcq() {
        return userCcq;
    }

    public void setUserCcq(UserCcqBean userCcq) {
        this.userCcq = userCcq;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * A null value becomes "0" so display code always gets text. An empty string is returned
     * unchanged, unlike getAreaCode, which also treats empty as missing.
     */
    public String getFansCount() {
        return fansCount == null ? "0" : fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAgentid() {
        return agentid;
    }

    public void setAgentid(int agentid) {
        this.agentid = agentid;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getCcq() {
        return ccq;
    }

    public void setCcq(String ccq) {
        this.ccq = ccq;
    }

    public int getFreeze() {
        return freeze;
    }

    public void setFreeze(int freeze) {
        this.freeze = freeze;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadIco() {
        return headIco;
    }

    public void setHeadIco(String headIco) {
        this.headIco = headIco;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviterCode() {
        return inviterCode;
    }

    public void setInviterCode(String inviterCode) {
        this.inviterCode = inviterCode;
    }

    public int getIsAuth() {
        return isAuth;
    }

    /**
     * Gives true only when isAuth is exactly 1; 0, 2 or any other int gives false. getIsAuth still
     * exposes the raw number.
     */
    public boolean getIsAuthBoolean() {
        return isAuth == 1;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getSuperIds() {
        return superIds;
    }

    public void setSuperIds(String superIds) {
        this.superIds = superIds;
    }

    public int getSuperLevel() {
        return superLevel;
    }

    public void setSuperLevel(int superLevel) {
        this.superLevel = superLevel;
    }

    public UserBillBean getUserBill() {
        return userBill;
    }

    public void setUserBill(UserBillBean userBill) {
        this.userBill = userBill;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public UserTokenBean getUserToken() {
        return userToken;
    }

    public void setUserToken(UserTokenBean userToken) {
        this.userToken = userToken;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Treats null and "" alike through TextUtils.isEmpty and falls back to "86". The default is
     * written back through setAreaCode, so this getter changes state: after one call the field
     * holds "86", and later reads no longer see it as missing.
     */
    public String getAreaCode() {
        if (TextUtils.isEmpty(areaCode)) {
            setAreaCode("86");
        }
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Prefers username. If it is null or empty, falls back to the mobile with its middle digits
     * masked. If both are empty, returns the fixed text "未知". The regex has no anchors, so
     * replaceAll masks each run of eleven digits: "12345678901" becomes "123****8901". A shorter
     * value such as "1234567" has no match and is returned unmasked.
     */
    public String getUsernameOrMobile() {
        if(TextUtils.isEmpty(username)){
            if(TextUtils.isEmpty(mobile)){
                return "未知";
            }
            return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return username;
    }

    /**
     * Uses the same choice order as getUsernameOrMobile but returns the mobile in full with no
     * masking, for callers that need the raw number.
     */
    public String getUsernameOrMobilev2() {
        if(TextUtils.isEmpty(username)){
            if(TextUtils.isEmpty(mobile)){
                return "未知";
            }
            return mobile;
        }
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public UserGradeBean getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(UserGradeBean userGrade) {
        this.userGrade = userGrade;
    }

    public InviterBean getInviter() {
        return inviter;
    }

    public void setInviter(InviterBean inviter) {
        this.inviter = inviter;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isHasAdminPassword() {
        return hasAdminPassword;
    }

    public void setHasAdminPassword(boolean hasAdminPassword) {
        this.hasAdminPassword = hasAdminPassword;
    }

    /**
     * 有效粉丝
     */
    private boolean isValidFans;

    public boolean isValidFans() {
        return isValidFans;
    }

    public void setValidFans(boolean validFans) {
        isValidFans = validFans;
    }

    /**
     * Holds the subset of account fields kept for the inviting user. It has no area code and no
     * nested records. Its fansCount is an int rather than a String, so it reads as 0 when unset.
     */
    public static class InviterBean {
        private int fansCount;
        private int gender;
        private boolean hasAdminPassword;
        private boolean hasPassword;
        private String headIco;
        private String inviteCode;
        private String inviterCode;
        private int isAuth;
        private String mobile;
        private String openid;
        private int parentId;
        private String qrCode;
        private String relationId;
        private int userId;
        private String username;
        private String wxAccount;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getHeadIco() {
            return headIco;
        }

        public void setHeadIco(String headIco) {
            this.headIco = headIco;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getInviterCode() {
            return inviterCode;
        }

        public void setInviterCode(String inviterCode) {
            this.inviterCode = inviterCode;
        }

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        /**
         * Returns an int, so unlike UserBean.getFansCount no "0" fallback is needed.
         */
        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public String getWxAccount() {
            return wxAccount;
        }

        public void setWxAccount(String wxAccount) {
            this.wxAccount = wxAccount;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public boolean isHasPassword() {
            return hasPassword;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

        public boolean isHasAdminPassword() {
            return hasAdminPassword;
        }

        public void setHasAdminPassword(boolean hasAdminPassword) {
            this.hasAdminPassword = hasAdminPassword;
        }

        public int getIsAuth() {
            return isAuth;
        }

        public void setIsAuth(int isAuth) {
            this.isAuth = isAuth;
        }

        /**
         * Uses the same order and masking as UserBean.getUsernameOrMobile, applied to the
         * inviter's own username and mobile. For example, "12345678901" becomes "123****8901", and
         * when both fields are empty the fixed text "未知" is returned.
         */
        public String getUsernameOrMobile() {
            if(TextUtils.isEmpty(username)){
                if(TextUtils.isEmpty(mobile)){
                    return "未知";
                }
                return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            return username;
        }
    }
}
