package com.renlelia.liantao.business.model.user;

/**
 * 实名认证支付订单（/order/user/authentica）
 */
public class AppOrderBean {
}
