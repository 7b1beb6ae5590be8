package com.renlelia.liantao.business.model.msg;

/**
 * 消息推送设置；status 1 为开启
 */
public class MessageConfigBean {
    private int configInfo;
    private int status;

    public int getConfigInfo() { return configInfo; }
    public int getStatus() { return status; }
}
