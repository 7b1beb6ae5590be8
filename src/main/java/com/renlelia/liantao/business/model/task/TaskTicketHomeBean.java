/*
 * Holds taskCount, taskTotal and a UserCcqBean. The ints read 0 when unset, and nothing keeps
 * taskCount at or below taskTotal. A progress ratio such as 3/5 = 60% must therefore guard against
 * taskTotal being 0.
 */
package com.renlelia.liantao.business.model.task;

import com.renlelia.liantao.business.model.user.UserCcqBean;

/**
 * 今日任务
 */
public class TaskTicketHomeBean {

    private int taskCount;
    private int taskTotal;
    private UserCcqBean userCcq;

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getTaskTotal() {
        return taskTotal;
    }

    public void setTaskTotal(int taskTotal) {
        this.taskTotal = taskTotal;
    }

    public UserCcqBean getUserCcq() {
        return userCcq;
    }

    public void setUserCcq(UserCcqBean userCcq) {
        this.userCcq = userCcq;
    }
}
