package com.renlelia.liantao.business.model.trail;

/**
 * 浏览足迹；itemType 1 淘宝，2 拼多多，3 京东
 */
public class GoodsTrailBean {
    private String id;
    private int itemType;
    private String itemId;
    private String pictUrl;
    private String title;
    private String userType;
    private String nick;
    private String zkFinalPrice;
    private String createDate;

    public String getId() { return id; }
    public int getItemType() { return itemType; }
    public String getItemId() { return itemId; }
    public String getPictUrl() { return pictUrl; }
    public String getTitle() { return title; }
    public String getUserType() { return userType; }
    public String getNick() { return nick; }
    public String getZkFinalPrice() { return zkFinalPrice; }
    public String getCreateDate() { return createDate; }
}
