package com.renlelia.liantao.business.model.user;

/**
 * 用户资料
 */
public class UserInfoBean {
}
