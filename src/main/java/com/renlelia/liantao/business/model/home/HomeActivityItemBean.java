package com.renlelia.liantao.business.model.home;

import java.util.List;

/**
 * 首页活动区域（/api/activity/detail）
 */
public class HomeActivityItemBean {
    private String activityCode;
    private String title;
    private String addressUrl;
    private String topBgUrl;
    private String bottomBgUrl;
    private List<ItemListBean> itemList;

    public String getActivityCode() { return activityCode; }
    public String getTitle() { return title; }
    public String getAddressUrl() { return addressUrl; }
    public String getTopBgUrl() { return topBgUrl; }
    public String getBottomBgUrl() { return bottomBgUrl; }
    public List<ItemListBean> getItemList() { return itemList; }

    public static class ItemListBean {
        private String activityCode;
        private String title;
        private String addressUrl;
        private String pictUrl;

        public String getActivityCode() { return activityCode; }
        public String getTitle() { return title; }
        public String getAddressUrl() { return addressUrl; }
        public String getPictUrl() { return pictUrl; }
    }
}
