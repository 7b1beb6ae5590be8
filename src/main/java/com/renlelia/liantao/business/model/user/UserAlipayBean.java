package com.renlelia.liantao.business.model.user;

/**
 * 绑定的支付宝
 */
public class UserAlipayBean {
    private String realName;
    private String account;

    public String getRealName() { return realName; }
    public String getAccount() { return account; }
}
