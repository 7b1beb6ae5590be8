package com.renlelia.liantao.business.model.user;

/**
 * 贡献值记录
 */
public class UserContributionRecordBean {
    private String typeName;
    private String createDate;
    private String contributtion;
    private String contributionExcess;

    public String getTypeName() { return typeName; }
    public String getCreateDate() { return createDate; }
    public String getContributtion() { return contributtion; }
    public String getContributionExcess() { return contributionExcess; }
}
