package com.renlelia.liantao.business.model.user;

/**
 * 用户令牌
 */
public class UserTokenBean {
}
