package com.renlelia.liantao.business.model.msg;

/**
 * 订单消息
 */
public class MessageAndOrder {
    private String text;
    private String orderNo;
    private String orderType;
    private String alipayTotalPrice;
    private String totalCommissionFee;
    private String totalCcqFee;
    private boolean isNews;

    public String getText() { return text; }
    public String getOrderNo() { return orderNo; }
    public String getOrderType() { return orderType; }
    public String getAlipayTotalPrice() { return alipayTotalPrice; }
    public String getTotalCommissionFee() { return totalCommissionFee; }
    public String getTotalCcqFee() { return totalCcqFee; }
    public boolean isIsNews() { return isNews; }
}
