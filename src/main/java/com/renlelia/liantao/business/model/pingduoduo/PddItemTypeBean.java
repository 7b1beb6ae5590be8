package com.renlelia.liantao.business.model.pingduoduo;

import java.io.Serializable;

/**
 * 拼多多商品分类
 */
public class PddItemTypeBean implements Serializable {
    private String optId;
    private String optName;

    public String getOptId() { return optId; }
    public void setOptId(String optId) { this.optId = optId; }
    public String getOptName() { return optName; }
    public void setOptName(String optName) { this.optName = optName; }
}
