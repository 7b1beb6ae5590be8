/*
 * Records one user's holding of a task ticket: the ticket's id and, optionally, the full
 * SysTaskTicketBean, plus start and end times, status, completion count and period. Most members
 * are plain accessors; the exception is getTypeBoolean, which turns the string type into a flag.
 * Times and ids stay as strings with no parsing. The nested ticket and taskTicketId are stored
 * separately, so setting one never updates the other.
 */
package com.renlelia.liantao.business.model.user;

import com.renlelia.liantao.business.model.task.SysTaskTicketBean;

import java.math.BigDecimal;

public class UserTaskTicketBean {

    /**
     * This is a primitive int, so an unset completion count reads as 0 rather than null, unlike
     * isAdd, which is an Integer and can be null.
     */
    private int completionCount;
    private String endTime;
    private String id;
    private Integer isAdd;
    private String startTime;
    private String status;
    private SysTaskTicketBean taskTicket;
    private String taskTicketId;
    private String userId;
    private String validDay;

    private String ccq;
    /**
     * Stored as a BigDecimal, unlike the string-valued ccq beside it; the getter hands back the
     * same instance the setter received.
     */
    private BigDecimal output;
    private String type;
    private int taskTicketPeriod;

    public int getTaskTicketPeriod() {
        return taskTicketPeriod;
    }

    public void setTaskTicketPeriod(int taskTicketPeriod) {
        this.taskTicketPeriod = taskTicketPeriod;
    }

    public String getType() {
        return type;
    }

    /**
     * True only when type is exactly "1". Calling equals on the literal means a null type gives
     * false instead of throwing, and values like "01" or " 1" also give false.
     */
    public boolean getTypeBoolean() {
        return "1".equals(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getOutput() {
        return output;
    }

    public void setOutput(BigDecimal output) {
        this.output = output;
    }

    public String getCcq() {
        return ccq;
    }

    public void setCcq(String ccq) {
        this.ccq = ccq;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCompletionCount() {
        return completionCount;
    }

    public void setCompletionCount(int completionCount) {
        this.completionCount = completionCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public SysTaskTicketBean getTaskTicket() {
        return taskTicket;
    }

    public void setTaskTicket(SysTaskTicketBean taskTicket) {
        this.taskTicket = taskTicket;
    }

    public String getTaskTicketId() {
        return taskTicketId;
    }

    public void setTaskTicketId(String taskTicketId) {
        this.taskTicketId = taskTicketId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getValidDay() {
        return validDay;
    }

    public void setValidDay(String validDay) {
        this.validDay = validDay;
    }

    public Integer getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Integer isAdd) {
        this.isAdd = isAdd;
    }

}
