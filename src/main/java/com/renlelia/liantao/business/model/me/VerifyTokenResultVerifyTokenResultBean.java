package com.renlelia.liantao.business.model.me;

/**
 * 实名认证 token（/user/verify/token）
 */
public class VerifyTokenResultVerifyTokenResultBean {
    private String token;

    public String getToken() { return token; }
}
