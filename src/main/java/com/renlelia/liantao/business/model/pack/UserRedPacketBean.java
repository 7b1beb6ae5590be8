package com.renlelia.liantao.business.model.pack;

/**
 * 新人红包；payType 1 红包，2 淘豆积分；status 2 已使用，3 已过期
 */
public class UserRedPacketBean {
    private String name;
    private String text;
    private String count;
    private int payType;
    private int status;
    private long endTime;

    public String getName() { return name; }
    public String getText() { return text; }
    public String getCount() { return count; }
    public int getPayType() { return payType; }
    public int getStatus() { return status; }
    public long getEndTime() { return endTime; }
}
