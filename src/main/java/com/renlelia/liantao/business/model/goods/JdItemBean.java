package com.renlelia.liantao.business.model.goods;

import java.io.Serializable;

/**
 * 京东商品（列表）；commission 为百分比
 */
public class JdItemBean implements Serializable {
    private String goodsName;
    private String goodsImg;
    private String goodsPrice;
    private String couponPrice;
    private String discountPrice;
    private double commission;
    private String goodsLink;
    private String discountLink;

    public String getGoodsName() { return goodsName; }
    public String getGoodsImg() { return goodsImg; }
    public String getGoodsPrice() { return goodsPrice; }
    public String getCouponPrice() { return couponPrice; }
    public String getDiscountPrice() { return discountPrice; }
    public double getCommission() { return commission; }
    public String getGoodsLink() { return goodsLink; }
    public String getDiscountLink() { return discountLink; }

    /** 佣金比例，commission 为百分比，如 20 得 0.2 */
    public double getCommissionValue() { return commission / 100; }
}
