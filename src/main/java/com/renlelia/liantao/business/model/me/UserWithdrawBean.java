package com.renlelia.liantao.business.model.me;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 余额收支记录
 */
public class UserWithdrawBean implements Serializable {
    private String id;
    private int statusType;
    private BigDecimal amount;
    private String extDate;

    public String getId() { return id; }
    public int getStatusType() { return statusType; }
    public BigDecimal getAmount() { return amount; }
    public String getExtDate() { return extDate; }
}
