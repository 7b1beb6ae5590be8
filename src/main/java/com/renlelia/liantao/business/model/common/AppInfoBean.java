package com.renlelia.liantao.business.model.common;

/**
 * App 版本信息（/help/renlelia/info）
 */
public class AppInfoBean {
    private String versionNo;
    private String foreignVersion;
    private String isScreen;
    private long status;
    private boolean isUpdate;
    private String url;
    private String text;

    public String getVersionNo() { return versionNo; }
    public String getForeignVersion() { return foreignVersion; }
    public String getIsScreen() { return isScreen; }
    public long getStatus() { return status; }
    public boolean isIsUpdate() { return isUpdate; }
    public String getUrl() { return url; }
    public String getText() { return text; }
}
