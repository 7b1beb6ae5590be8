package com.renlelia.liantao.business.model.weixin;

/**
 * 微信 OAuth access_token 结果
 */
public class WXAccessTokenBean {
    private String access_token;
    private String openid;

    public String getAccess_token() { return access_token; }
    public String getOpenid() { return openid; }
}
