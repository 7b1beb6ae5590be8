package com.renlelia.liantao.business.model.user;

/**
 * 实名信息
 */
public class VerifyInfoResultBean {
    private UserAuthInfoBean userAuthInfo;

    public UserAuthInfoBean getUserAuthInfo() { return userAuthInfo; }

    public static class UserAuthInfoBean {
        private String realName;
        private String cardId;

        public String getRealName() { return realName; }
        public String getCardId() { return cardId; }
    }
}
