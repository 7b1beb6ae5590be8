package com.renlelia.liantao.business.model.msg;

/**
 * 订单与账户消息
 */
public class OrderAndUserLogBean {
    private String messageText;
    private String orderNo;
    private String orderName;
    private String payPrice;
    private String totalCommissionFee;

    public String getMessageText() { return messageText; }
    public String getOrderNo() { return orderNo; }
    public String getOrderName() { return orderName; }
    public String getPayPrice() { return payPrice; }
    public String getTotalCommissionFee() { return totalCommissionFee; }
}
