package com.renlelia.liantao.business.model.goods;

import java.util.List;

/**
 * 淘宝商品图文详情
 */
public class TaoBaoGoodsDetailBean2 {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() { return children; }
    }

    public static class ChildrenBean {
        private ParamsBean params;

        public ParamsBean getParams() { return params; }
    }

    public static class ParamsBean {
        private String picUrl;

        public String getPicUrl() { return picUrl; }
    }
}
