package com.renlelia.liantao.business.model.common;

/**
 * H5 调起的动作：type 为 wxSub / qqChat / qqGroup，value 为参数
 */
public class WebActionBean {
    private String type;
    private String value;

    public String getType() { return type; }
    public String getValue() { return value; }
}
