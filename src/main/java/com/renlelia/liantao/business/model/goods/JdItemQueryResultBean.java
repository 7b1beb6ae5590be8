package com.renlelia.liantao.business.model.goods;

import java.io.Serializable;
import java.util.List;

/**
 * 京东搜索结果商品（/jd/goods/query）
 */
public class JdItemQueryResultBean implements Serializable {
    private String skuName;
    private String materialUrl;
    private CouponInfoBean couponInfo;
    private PriceInfoBean priceInfo;
    private CommissionInfoBean commissionInfo;
    private ImageInfoBean imageInfo;
    private ShopInfoBean shopInfo;

    public String getSkuName() { return skuName; }
    public String getMaterialUrl() { return materialUrl; }
    public CouponInfoBean getCouponInfo() { return couponInfo; }
    public PriceInfoBean getPriceInfo() { return priceInfo; }
    public CommissionInfoBean getCommissionInfo() { return commissionInfo; }
    public ImageInfoBean getImageInfo() { return imageInfo; }
    public ShopInfoBean getShopInfo() { return shopInfo; }

    public static class CouponInfoBean implements Serializable {
        private List<CouponBean> couponList;

        public List<CouponBean> getCouponList() { return couponList; }
    }

    public static class CouponBean implements Serializable {
        private String link;
        private String discount;

        public String getLink() { return link; }
        public String getDiscount() { return discount; }
    }

    public static class PriceInfoBean implements Serializable {
        private String price;
        private String lowestPrice;

        public String getPrice() { return price; }
        public String getLowestPrice() { return lowestPrice; }
    }

    public static class CommissionInfoBean implements Serializable {
        private Double commissionShareValue;

        public Double getCommissionShareValue() { return commissionShareValue; }
    }

    public static class ImageInfoBean implements Serializable {
        private String materialUrl;
        private List<ImageBean> imageList;

        public String getMaterialUrl() { return materialUrl; }
        public List<ImageBean> getImageList() { return imageList; }
    }

    public static class ImageBean implements Serializable {
        private String url;

        public String getUrl() { return url; }
    }

    public static class ShopInfoBean implements Serializable {
        private String shopName;

        public String getShopName() { return shopName; }
    }
}
