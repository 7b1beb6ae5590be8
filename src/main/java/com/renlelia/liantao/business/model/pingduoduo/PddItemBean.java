/*
 * Carries one goods entry of the kind that SearchItemResultVoBean lists. Each getter returns its
 * field and each setter overwrites it, with no conversion between fields. It implements
 * Serializable without a serialVersionUID, so the JVM derives one from the class shape, and
 * adding, removing or retyping a field changes it.
 */
package com.renlelia.liantao.business.model.pingduoduo;

import java.io.Serializable;
import java.util.List;

public class PddItemBean implements Serializable {


    /**
     * couponDiscount : 券金额
     * minGroupPrice : 单位分
     * minNormalPrice : 单位分
     * promotionRate : 佣金比例 千分比
     */
    private String mallName;
    /**
     * cids is a single String, while cidss below holds a list of Integer; the two are set
     * separately and are never kept in step here.
     */
    private String cids;
    /**
     * couponDiscount, minGroupPrice, minNormalPrice and promotionRate each have a twin whose name
     * ends in s. No code here derives one from the other, so a caller must set both fields of a
     * pair. Per the unit note above, a minGroupPrice of "1990" means 1990 fen, which is 19.90
     * yuan.
     */
    private String couponDiscount;
    private String couponDiscounts;
    private String goodsDesc;
    private String goodsId;
    private String goodsImageUrl;
    private String goodsName;
    private String goodsSign;
    private String goodsThumbnailUrl;
    /**
     * Primitive boolean, so it reads false when never set; its getter is named isHasCoupon.
     */
    private boolean hasCoupon;
    private String minGroupPrice;
    private String minGroupPrices;
    private String minNormalPrice;
    private String minNormalPrices;
    /**
     * Per mille, as noted above: a promotionRate of 50.0 means 50/1000, which is 5%.
     */
    private double promotionRate;
    private double promotionRates;
    private String salesTip;
    //商品标签
    private List<Integer> cidss;

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getCids() {
        return cids;
    }

    public void setCids(String cids) {
        this.cids = cids;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public String getCouponDiscounts() {
        return couponDiscounts;
    }

    public void setCouponDiscounts(String couponDiscounts) {
        this.couponDiscounts = couponDiscounts;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public void setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsThumbnailUrl() {
        return goodsThumbnailUrl;
    }

    public void setGoodsThumbnailUrl(String goodsThumbnailUrl) {
        this.goodsThumbnailUrl = goodsThumbnailUrl;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getMinGroupPrice() {
        return minGroupPrice;
    }

    public void setMinGroupPrice(String minGroupPrice) {
        this.minGroupPrice = minGroupPrice;
    }

    public String getMinGroupPrices() {
        return minGroupPrices;
    }

    public void setMinGroupPrices(String minGroupPrices) {
        this.minGroupPrices = minGroupPrices;
    }

    public String getMinNormalPrice() {
        return minNormalPrice;
    }

    public void setMinNormalPrice(String minNormalPrice) {
        this.minNormalPrice = minNormalPrice;
    }

    public String getMinNormalPrices() {
        return minNormalPrices;
    }

    public void setMinNormalPrices(String minNormalPrices) {
        this.minNormalPrices = minNormalPrices;
    }

    public double getPromotionRate() {
        return promotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        this.promotionRate = promotionRate;
    }

    public double getPromotionRates() {
        return promotionRates;
    }

    public void setPromotionRates(double promotionRates) {
        this.promotionRates = promotionRates;
    }

    public String getSalesTip() {
        return salesTip;
    }

    public void setSalesTip(String salesTip) {
        this.salesTip = salesTip;
    }

    public List<Integer> getCidss() {
        return cidss;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getCidss.
     */
    public void setCidss(List<Integer> cidss) {
        this.cidss = cidss;
    }

    public String getGoodsSign() {
        return goodsSign;
    }

    public void setGoodsSign(String goodsSign) {
        this.goodsSign = goodsSign;
    }
}
