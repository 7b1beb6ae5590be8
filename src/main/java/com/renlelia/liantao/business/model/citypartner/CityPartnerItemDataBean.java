package com.renlelia.liantao.business.model.citypartner;

import java.math.BigDecimal;

/**
 * 服务商数据明细条目；type 0 服务商收益，1 新增实名用户，2 新增城市活跃度
 */
public class CityPartnerItemDataBean {
    private int type;
    private String title;
    private String date;
    private BigDecimal count;

    public int getType() { return type; }
    public String getTitle() { return title; }
    public String getDate() { return date; }
    public BigDecimal getCount() { return count; }
}
