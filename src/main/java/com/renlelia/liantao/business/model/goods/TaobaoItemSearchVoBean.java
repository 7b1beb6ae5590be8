package com.renlelia.liantao.business.model.goods;

import java.io.Serializable;
import java.util.List;

/**
 * 淘宝商品（搜索/推荐/详情）。commissionRate 的单位由子类决定：TaobaoItemNormalBean 为百分比，
 * TaobaoItemSearchBean 为万分比；本类按百分比换算。
 */
public class TaobaoItemSearchVoBean implements Serializable {
    /** 子类标记数据来源（"Normal" / "SearchBean"） */
    protected String isSearchBean;
    /** 换算后的佣金比例缓存，<= 0 表示尚未换算 */
    protected double commissionRateValue;

    private String itemId;
    private String numIid;
    private String title;
    private String pictUrl;
    private List<String> smallImages;
    private String nick;
    private String shopTitle;
    private String userType;
    private String reservePrice;
    private String zkFinalPrice;
    private String volume;
    private String commissionRate;
    private String couponAmount;
    private String couponStartTime;
    private String couponEndTime;

    public String getItemId() { return itemId; }
    public String getNumIid() { return numIid; }
    public void setNumIid(String numIid) { this.numIid = numIid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPictUrl() { return pictUrl; }
    public void setPictUrl(String pictUrl) { this.pictUrl = pictUrl; }
    public List<String> getSmallImages() { return smallImages; }
    public void setSmallImages(List<String> smallImages) { this.smallImages = smallImages; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getShopTitle() { return shopTitle; }
    public void setShopTitle(String shopTitle) { this.shopTitle = shopTitle; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getReservePrice() { return reservePrice; }
    public void setReservePrice(String reservePrice) { this.reservePrice = reservePrice; }
    public String getZkFinalPrice() { return zkFinalPrice; }
    public void setZkFinalPrice(String zkFinalPrice) { this.zkFinalPrice = zkFinalPrice; }
    public String getVolume() { return volume; }
    public void setVolume(String volume) { this.volume = volume; }
    public String getCommissionRate() { return commissionRate; }
    public void setCommissionRate(String commissionRate) { this.commissionRate = commissionRate; this.commissionRateValue = 0; }
    public String getCouponAmount() { return couponAmount; }
    public void setCouponAmount(String couponAmount) { this.couponAmount = couponAmount; }
    public String getCouponStartTime() { return couponStartTime; }
    public void setCouponStartTime(String couponStartTime) { this.couponStartTime = couponStartTime; }
    public String getCouponEndTime() { return couponEndTime; }
    public void setCouponEndTime(String couponEndTime) { this.couponEndTime = couponEndTime; }

    /** 券面额数值，空或非数字时为 0 */
    public double getCouponAmountValue() {
        try {
            return couponAmount == null || couponAmount.isEmpty() ? 0 : Double.parseDouble(couponAmount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 佣金比例，commissionRate 为百分比，如 "12.5" 得 0.125；为空时 0（不缓存） */
    public double getCommissionRateValue() {
        if (commissionRate == null || commissionRate.isEmpty()) {
            return 0;
        }
        if (commissionRateValue <= 0) {
            commissionRateValue = Double.parseDouble(commissionRate) / 100;
        }
        return commissionRateValue;
    }

    /** 店铺类型：userType "1"（或 "B"）为天猫，其余为淘宝 */
    public String getPlatform() {
        return "1".equals(userType) || "B".equals(userType) ? "天猫" : "淘宝";
    }
}
