package com.renlelia.liantao.business.model.user;

/**
 * 活跃度记录
 */
public class UserLivenessRecordsBean {
    private String typeName;
    private String createDate;
    private String liveness;

    public String getTypeName() { return typeName; }
    public String getCreateDate() { return createDate; }
    public String getLiveness() { return liveness; }
}
