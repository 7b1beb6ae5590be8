package com.renlelia.liantao.business.model.goods;

import java.util.List;

/**
 * 淘宝 H5 商品详情（mtop.taobao.detail.getdetail）
 */
public class TaoBaoGoodsDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private ItemBean item;
        private RateBean rate;
        private SellerBean seller;
        private Object trade;

        public ItemBean getItem() { return item; }
        public RateBean getRate() { return rate; }
        public SellerBean getSeller() { return seller; }
        public Object getTrade() { return trade; }
    }

    public static class ItemBean {
        private String title;
        private String commentCount;

        public String getTitle() { return title; }
        public String getCommentCount() { return commentCount; }
    }

    public static class RateBean {
        private List<RateListBean> rateList;

        public List<RateListBean> getRateList() { return rateList; }
    }

    public static class RateListBean {
        private String userName;
        private String content;
        private String headPic;
        private List<String> images;

        public String getUserName() { return userName; }
        public String getContent() { return content; }
        public String getHeadPic() { return headPic; }
        public List<String> getImages() { return images; }
    }

    public static class SellerBean {
        private String shopIcon;
        private String shopName;
        private String shopId;
        private List<EvaluatesBean> evaluates;

        public String getShopIcon() { return shopIcon; }
        public String getShopName() { return shopName; }
        public String getShopId() { return shopId; }
        public List<EvaluatesBean> getEvaluates() { return evaluates; }
    }

    public static class EvaluatesBean {
        private String score;
        private String levelText;

        public String getScore() { return score; }
        public String getLevelText() { return levelText; }
    }
}
