package com.renlelia.liantao.business.model.home;

import java.io.Serializable;

/**
 * 首页图标链接
 */
public class HomeLinksBean implements Serializable {
    private int id;
    private String linkName;
    private String linkPath;
    private String linkUrl;
    private String linkType;
    private String skipType;
    private String targetTypeName;
    private String brandId;
    private String categoryId;
    private String apiType;

    public int getId() { return id; }
    public String getLinkName() { return linkName; }
    public String getLinkPath() { return linkPath; }
    public String getLinkUrl() { return linkUrl; }
    public String getLinkType() { return linkType; }
    public String getSkipType() { return skipType; }
    public String getTargetTypeName() { return targetTypeName; }
    public String getBrandId() { return brandId; }
    public String getCategoryId() { return categoryId; }
    public String getApiType() { return apiType; }
}
