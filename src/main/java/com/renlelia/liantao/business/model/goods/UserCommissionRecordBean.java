package com.renlelia.liantao.business.model.goods;

import java.io.Serializable;

/**
 * 返佣订单；orderType 为平台（Constant.Platfrom.index），tkStatus 为订单状态
 */
public class UserCommissionRecordBean implements Serializable {
    private String orderNo;
    private String orderName;
    private int orderType;
    private String itemId;
    private String goodsSign;
    private String title;
    private String pictUrl;
    private int tkStatus;
    private int status;
    private String payPrice;
    private String hasVipGoods;
    private String orderDate;
    private String totalCommissionFee;
    private String createDate;

    public String getOrderNo() { return orderNo; }
    public String getOrderName() { return orderName; }
    public int getOrderType() { return orderType; }
    public String getItemId() { return itemId; }
    public String getGoodsSign() { return goodsSign; }
    public String getTitle() { return title; }
    public String getPictUrl() { return pictUrl; }
    public int getTkStatus() { return tkStatus; }
    public int getStatus() { return status; }
    public String getPayPrice() { return payPrice; }
    public String getHasVipGoods() { return hasVipGoods; }
    public String getOrderDate() { return orderDate; }
    public String getTotalCommissionFee() { return totalCommissionFee; }
    public String getCreateDate() { return createDate; }
}
