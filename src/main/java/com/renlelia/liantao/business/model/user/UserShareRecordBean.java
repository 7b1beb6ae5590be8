package com.renlelia.liantao.business.model.user;

/**
 * 分享值记录
 */
public class UserShareRecordBean {
    private String typeName;
    private String shareValue;
    private long createDate;

    public String getTypeName() { return typeName; }
    public String getShareValue() { return shareValue; }
    public long getCreateDate() { return createDate; }
}
