package com.renlelia.liantao.business.model.common;

/**
 * H5 分享图片：data 为 Base64 图片，type 为分享平台
 */
public class WebCommonData {
    private int type;
    private String data;

    public int getType() { return type; }
    public String getData() { return data; }
}
