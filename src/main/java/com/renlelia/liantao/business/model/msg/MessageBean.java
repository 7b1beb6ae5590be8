package com.renlelia.liantao.business.model.msg;

/**
 * 消息；status 1 已报名，itemIds 为关联商品 id
 */
public class MessageBean {
    private String title;
    private String text;
    private String imageUrl;
    private String createDate;
    private int status;
    private String itemIds;

    public String getTitle() { return title; }
    public String getText() { return text; }
    public String getImageUrl() { return imageUrl; }
    public String getCreateDate() { return createDate; }
    public int getStatus() { return status; }
    public String getItemIds() { return itemIds; }
}
