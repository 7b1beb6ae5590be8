package com.renlelia.liantao.business.model.task;

/**
 * 任务券
 */
public class SysTaskTicketBean {
    private String id;
    private String name;
    private String grade;
    private String liveness;
    private String conversion;
    private String ccq;
    private String period;
    private String taskCount;
    private String userCount;
    private String maxCount;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getGrade() { return grade; }
    public String getLiveness() { return liveness; }
    public String getConversion() { return conversion; }
    public String getCcq() { return ccq; }
    public String getPeriod() { return period; }
    public String getTaskCount() { return taskCount; }
    public String getUserCount() { return userCount; }
    public String getMaxCount() { return maxCount; }
}
