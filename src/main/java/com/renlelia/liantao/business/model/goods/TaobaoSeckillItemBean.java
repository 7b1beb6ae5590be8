package com.renlelia.liantao.business.model.goods;

import com.blankj.utilcode.util.TimeUtils;

/**
 * 限时抢购商品
 */
public class TaobaoSeckillItemBean {
    private String numIid;
    private String itemId;
    private String title;
    private String picUrl;
    private String reservePrice;
    private String zkFinalPrice;
    private String couponAmount;
    private String couponInfo;
    private String couponStartTime;
    private String couponEndTime;
    private String maxCommissionRate;
    private String startTime;
    private int totalAmount;
    private int soldNum;

    public String getNumIid() { return numIid; }
    public String getItemId() { return itemId; }
    public String getTitle() { return title; }
    public String getPicUrl() { return picUrl; }
    public String getReservePrice() { return reservePrice; }
    public String getZkFinalPrice() { return zkFinalPrice; }
    public String getCouponAmount() { return couponAmount; }
    public String getCouponInfo() { return couponInfo; }
    public String getCouponStartTime() { return couponStartTime; }
    public String getCouponEndTime() { return couponEndTime; }
    public String getMaxCommissionRate() { return maxCommissionRate; }
    public String getStartTime() { return startTime; }
    public int getTotalAmount() { return totalAmount; }
    public int getSoldNum() { return soldNum; }

    private long startTimeMillis;

    /** 开抢时间（毫秒），由 startTime 换算后缓存 */
    public long getStartTimeMillis() {
        if (startTimeMillis == 0) {
            startTimeMillis = TimeUtils.string2Millis(startTime);
        }
        return startTimeMillis;
    }
}
