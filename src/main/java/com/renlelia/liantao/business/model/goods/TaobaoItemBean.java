/*
 * Holds one goods record as mostly raw strings, plus a few values derived on first read and then
 * kept in fields. The coupon amount and the final price are turned into decimal strings by
 * NumberExKt.toBigDecimalStr. The commission rate is scaled to a fraction from tkrates, and a
 * platform label is picked from shoptype. The derived values are filled by their getters and no
 * setter clears them, so they reflect the source field as it was on the first successful read. The
 * source fields must be set before the derived getters are called.
 */
package com.renlelia.liantao.business.model.goods;

import com.renlelia.liantao.business.util.NumberExKt;

import java.io.Serializable;

/**
 * Serializable, so every non-transient field travels with the object, including the lazily filled
 * caches.
 */
public class TaobaoItemBean implements Serializable {

    private String couponendtime;
    private String couponmoney;
    private String couponnum;
    private String couponstarttime;
    private String couponsurplus;
    private String couponurl;
    private String cuntao;
    private String discount;
    private String downType;
    private String endTime;
    /**
     * Exposed through isIsJkj and setIsJkj; a primitive, so it reads false until set.
     */
    private boolean isJkj;
    private String isLive;
    /**
     * Primitive int, so it reads 0 rather than null when never set.
     */
    private int itemNo;

    private String itemdesc;
    private String itemendprice;
    private String itemid;
    private String itempic;
    private String itempicCopy;
    private String itemprice;
    private String itemsale;
    private String itemsale2;
    private String itemshorttitle;
    private String itemtitle;
    private String me;

    private String sellerId;
    private String sellerName;
    private String sellernick;
    private String shopid;
    private String shopname;
    /**
     * Single-character code read by getPlatform; a null here makes that method's string switch
     * throw NullPointerException.
     */
    private String shoptype;
    private String sonCategory;

    private String taobaoImage;
    /**
     * Numeric text that getMaxCommissionRateValue turns into a fraction.
     */
    private String tkmoney;
    private String tkrates;
    private String tktype;
    private String todaysale;
    private String userid;
    private String videoid;

    //最大佣金比率数值
    private double maxCommissionRateValue = -1;
    //最大佣金比率数值判定数值
    private final int maxCommissionRateValueDetermineValue = 50;

    public String getCouponendtime() {
        return couponendtime;
    }

    public void setCouponendtime(String couponendtime) {
        this.couponendtime = couponendtime;
    }

    /**
     * Cache for getCouponmoneyDecimal; null means not yet computed.
     */
    private String couponmoneyDecimal;

    /**
     * Converted on the first call only and then cached, so a later setCouponmoney leaves the
     * returned string as it was.
     */
    public String getCouponmoneyDecimal() {
        //券面值 → bigDecimal
        if (couponmoneyDecimal == null) {
            couponmoneyDecimal = NumberExKt.toBigDecimalStr(couponmoney);
        }
        return couponmoneyDecimal;
    }

    public String getCouponmoney() {
        return couponmoney;
    }

    public void setCouponmoney(String couponmoney) {
        this.couponmoney = couponmoney;
    }

    public String getCouponnum() {
        return couponnum;
    }

    public void setCouponnum(String couponnum) {
        this.couponnum = couponnum;
    }

    public String getCouponstarttime() {
        return couponstarttime;
    }

    public void setCouponstarttime(String couponstarttime) {
        this.couponstarttime = couponstarttime;
    }

    public String getCouponsurplus() {
        return couponsurplus;
    }

    public void setCouponsurplus(String couponsurplus) {
        this.couponsurplus = couponsurplus;
    }

    public String getCouponurl() {
        return couponurl;
    }

    public void setCouponurl(String couponurl) {
        this.couponurl = couponurl;
    }

    public String getCuntao() {
        return cuntao;
    }

    public void setCuntao(String cuntao) {
        this.cuntao = cuntao;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDownType() {
        return downType;
    }

    public void setDownType(String downType) {
        this.downType = downType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isIsJkj() {
        return isJkj;
    }

    public void setIsJkj(boolean isJkj) {
        this.isJkj = isJkj;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public int getItemNo() {
        return itemNo;
    }

    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemdesc() {
        return itemdesc;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    /**
     * Cache for getItemendpriceDecimal, null until a non-null itemendprice has been converted.
     */
    private String itemendpriceDecimal;

    public String getItemendpriceDecimal() {
        //itemendprice → bigDecimal
        if (itemendpriceDecimal == null) {
            // With no end price the cache stays null, so the method returns null and tries the
            // conversion again on the next call.
            if (itemendprice != null) {
                itemendpriceDecimal = NumberExKt.toBigDecimalStr(itemendprice);
            }
        }
        return itemendpriceDecimal;
    }

    public String getItemendprice() {
        return itemendprice;
    }

    public void setItemendprice(String itemendprice) {
        this.itemendprice = itemendprice;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getItempic() {
        return itempic;
    }

    public void setItempic(String itempic) {
        this.itempic = itempic;
    }

    public String getItempicCopy() {
        return itempicCopy;
    }

    public void setItempicCopy(String itempicCopy) {
        this.itempicCopy = itempicCopy;
    }

    public String getItemprice() {
        return itemprice;
    }

    public void setItemprice(String itemprice) {
        this.itemprice = itemprice;
    }

    public String getItemsale() {
        return itemsale;
    }

    public void setItemsale(String itemsale) {
        this.itemsale = itemsale;
    }

    public String getItemsale2() {
        return itemsale2;
    }

    public void setItemsale2(String itemsale2) {
        this.itemsale2 = itemsale2;
    }

    public String getItemshorttitle() {
        return itemshorttitle;
    }

    public void setItemshorttitle(String itemshorttitle) {
        this.itemshorttitle = itemshorttitle;
    }

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }

    /**
     * The field keeps the name me, which Gson reads from the JSON key of that name.
     */
    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellernick() {
        return sellernick;
    }

    public void setSellernick(String sellernick) {
        this.sellernick = sellernick;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShoptype() {
        return shoptype;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public String getSonCategory() {
        return sonCategory;
    }

    public void setSonCategory(String sonCategory) {
        this.sonCategory = sonCategory;
    }

    public String getTaobaoImage() {
        return taobaoImage;
    }

    public void setTaobaoImage(String taobaoImage) {
        this.taobaoImage = taobaoImage;
    }

    public String getTkmoney() {
        return tkmoney;
    }

    public void setTkmoney(String tkmoney) {
        this.tkmoney = tkmoney;
    }

    public String getTkrates() {
        return tkrates;
    }

    public void setTkrates(String tkrates) {
        this.tkrates = tkrates;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Scales tkrates to a fraction by dividing values above 50 by 1000 and the rest by 100, so
     * "600" gives 0.6 and "30" gives 0.3. The field starts at -1, so any value not above zero,
     * including a computed 0, counts as not yet known and is parsed again on every call.
     */
    public double getMaxCommissionRateValue() {
        if (maxCommissionRateValue <= 0) {
            // Parsing happens here, so a null or non-numeric tkrates fails with an exception from
            // Double.parseDouble rather than a fallback value.
            double tkratesd = Double.parseDouble(tkrates);
            // Exactly 50 is not above the limit, so it takes the divide-by-100 branch and gives
            // 0.5.
            if (tkratesd > maxCommissionRateValueDetermineValue) {
                maxCommissionRateValue = tkratesd / 1000;
            } else {
                maxCommissionRateValue = tkratesd / 100;
            }
        }
        return maxCommissionRateValue;
    }
    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    /**
     * Maps shoptype to a display label. "1" and "B" give the same label and "3" gives its own.
     * "0", "C" and any other code keep the default set before the switch. Switching on a null
     * String throws NullPointerException.
     */
    public String getPlatform() {
        String ret = "淘宝";
            switch (this.getShoptype()) {
                case "0":
                    ret = "淘宝";
                    break;
                case "1":
                    ret = "天猫";
                    break;
                case "3":
                    ret = "聚划算";
                    break;
                case "B":
                    ret = "天猫";
                    break;
                case "C":
                    ret = "淘宝";
                    break;
            }
        return ret;
    }

    /**
     * These three fields have getters only and nothing in this class assigns them, so they hold
     * values only when filled by reflection, such as deserialization, and otherwise read as null.
     */
    private String itemurl;
    private String shopdsrScore;
    private String relationId;

    public String getItemurl() { return itemurl; }
    public String getShopdsrScore() { return shopdsrScore; }
    public String getRelationId() { return relationId; }
}
