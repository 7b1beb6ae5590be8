package com.renlelia.liantao.business.model.user;

import java.io.Serializable;
import java.util.Objects;

/**
 * 淘豆积分收支记录；同 id 视为同一条
 */
public class UserCcqRecordBean implements Serializable {
    private String id;
    private String type;
    private String typeName;
    private String amount;
    private String charge;
    private String extDate;
    private String account;
    private String realName;
    private String username;
    private String mobile;
    private String areaCode;
    private String inviteCode;

    public String getId() { return id; }
    public String getType() { return type; }
    public String getTypeName() { return typeName; }
    public String getAmount() { return amount; }
    public String getCharge() { return charge; }
    public String getExtDate() { return extDate; }
    public String getAccount() { return account; }
    public String getRealName() { return realName; }
    public String getUsername() { return username; }
    public String getMobile() { return mobile; }
    public String getAreaCode() { return areaCode; }
    public String getInviteCode() { return inviteCode; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof UserCcqRecordBean && id != null && id.equals(((UserCcqRecordBean) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
