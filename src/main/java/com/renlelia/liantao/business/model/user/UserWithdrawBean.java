package com.renlelia.liantao.business.model.user;

import java.math.BigDecimal;

/**
 * 佣金提现记录；status 0 提现中，1 成功，2 拒绝，3 转账异常
 */
public class UserWithdrawBean {
    private int status;
    private BigDecimal amount;
    private String extDate;

    public int getStatus() { return status; }
    public BigDecimal getAmount() { return amount; }
    public String getExtDate() { return extDate; }
}
