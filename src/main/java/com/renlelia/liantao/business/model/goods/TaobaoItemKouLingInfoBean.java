package com.renlelia.liantao.business.model.goods;

/**
 * 淘宝商品优惠券与淘口令信息（/goods/item/privilege）
 */
public class TaobaoItemKouLingInfoBean {
    private String itemId;
    private String title;
    private String pictUrl;
    private String zkFinalPrice;
    private String couponAmount;
    private String couponStartTime;
    private String couponEndTime;
    private String maxCommissionRate;
    private String itemTaokeUrl;

    public String getItemId() { return itemId; }
    public String getTitle() { return title; }
    public String getPictUrl() { return pictUrl; }
    public String getZkFinalPrice() { return zkFinalPrice; }
    public String getCouponAmount() { return couponAmount; }
    public String getCouponStartTime() { return couponStartTime; }
    public String getCouponEndTime() { return couponEndTime; }
    public String getMaxCommissionRate() { return maxCommissionRate; }
    public String getItemTaokeUrl() { return itemTaokeUrl; }

    /** 最高佣金比例，maxCommissionRate 为百分比，如 "20" 得 0.2；为空时 0 */
    public double getMaxCommissionRateValue() {
        return maxCommissionRate == null || maxCommissionRate.isEmpty() ? 0 : Double.parseDouble(maxCommissionRate) / 100;
    }
}
