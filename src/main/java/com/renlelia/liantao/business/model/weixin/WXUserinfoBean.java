package com.renlelia.liantao.business.model.weixin;

/**
 * 微信用户信息
 */
public class WXUserinfoBean {
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() { return openid; }
    public String getNickname() { return nickname; }
    public String getHeadimgurl() { return headimgurl; }
}
