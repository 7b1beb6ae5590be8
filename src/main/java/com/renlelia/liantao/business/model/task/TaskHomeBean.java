/*
 * Holds a UserCcqBean plus a list of task groups. Each TaskGroupBean pairs one TaskTypeBean with
 * the TaskBean entries under it, and each TaskBean can carry its own SysTaskBean and TaskTypeBean,
 * so the data nests three classes deep below this one. Every class here is a getter and setter
 * holder: nothing sorts, filters or validates the lists, and no list is copied on set.
 */
package com.renlelia.liantao.business.model.task;

import com.renlelia.liantao.business.model.user.UserCcqBean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务主页
 */
public class TaskHomeBean {

    private UserCcqBean userCcq;
    private List<TaskGroupBean> taskGroupList;

    public UserCcqBean getUserCcq() {
        return userCcq;
    }

    public void setUserCcq(UserCcqBean userCcq) {
        this.userCcq = userCcq;
    }

    public List<TaskGroupBean> getTaskGroupList() {
        return taskGroupList;
    }

    public void setTaskGroupList(List<TaskGroupBean> taskGroupList) {
        this.taskGroupList = taskGroupList;
    }

    /**
     * Static nested, so it needs no TaskHomeBean instance, and its full name is
     * TaskHomeBean.TaskGroupBean. Unlike the classes nested inside it, neither it nor TaskHomeBean
     * implements Serializable, so a whole group or home bean cannot go through Java serialization
     * as is.
     */
    public static class TaskGroupBean {
        /**
         * taskList : [{"awardType":0,"awardValue":0,"id":0,"remark":"","sysTask":"","taskType":""}]
         * taskType : {"id":0,"name":"","remark":"","type":""}
         */

        private TaskTypeBean taskType;
        /**
         * Null until set, so an empty group and a missing list are separate cases for a caller to
         * check.
         */
        private List<TaskBean> taskList;

        public TaskTypeBean getTaskType() {
            return taskType;
        }

        public void setTaskType(TaskTypeBean taskType) {
            this.taskType = taskType;
        }

        public List<TaskBean> getTaskList() {
            return taskList;
        }

        public void setTaskList(List<TaskBean> taskList) {
            this.taskList = taskList;
        }

        /**
         * Serializable, as are the SysTaskBean and TaskTypeBean it holds in sysTask and taskType.
         */
        public static class TaskBean implements Serializable {
            /**
             * awardType : 0
             * awardValue : 0
             * id : 0
             * remark :
             * sysTask :
             * taskType :
             */
            /**
             * "id": 32,
             * "direction": "1107102",
             * "remark": "",
             * "showVal": "5s",
             * "taskId": "1107102",
             * "isReward": 1,
             * "complete":false ,
             * "sysTask":"",
             * "taskType": "",
             * "sortNum": 1,
             * "reward": "1",
             * "awardType": 2,
             * "awardValue": 5,
             * "timeType": 999,
             * "complete": false,
             * "firstRewordCopywriting": "绑定支付宝账号",
             * "lastRewordCopywriting": "您已经获得10天的邀请任务全部奖励",
             * "buttonCopywriting": "前往填写",
             * "encourageTips": "每天打开活动页面"
             */
            //是否按钮都完成
            private Boolean complete;
            //点击事件类型
            private String direction;
            //点击事件类型任务的Id
            private String taskId;
            //是否有奖励，1-有，0-没有
            private Integer isReward;
            //左下角的文字
            private String remark;
            //任务的奖励CCQ
            private String reward;
            /**
             * The task's own TaskTypeBean, separate from the group's taskType; nothing here makes
             * the two agree.
             */
            private TaskTypeBean taskType;
            //任务奖励类型：1-通用奖励，2-专属奖励
            private Integer awardType;
            /**
             * An Integer, not an int, like isReward, awardType, id and sortNum, so an absent value
             * stays null. Also, == between two Integer objects matches values reliably only in the
             * cached range -128 to 127, so compare these fields with equals.
             */
            private Integer awardValue;
            private Integer id;
            //右下角的文字
            private String encourageTips;
            //按钮显示
            private String showVal;
            /**
             * Null when absent, so a call such as getSysTask().getIcon() needs a null check first.
             */
            private SysTaskBean sysTask;
            private String firstRewordCopywriting;
            private String lastRewordCopywriting;
            private String buttonCopywriting;
            //时间类型：1-日任务，2-自然周，999:邀请任务新样式
            private String timeType;
            //排序号
            private Integer sortNum;
            /**
             * share and contribution are boxed Doubles that stay null when unset. The primitive
             * doubles of the same names in TodayViewGoodsTaskBean read 0.0 instead.
             */
            private Double share;
            private Double contribution;


            /**
             * getComplete and isComplete both return this Boolean field. Either returns null when
             * complete was never set, and unboxing that null in a condition throws
             * NullPointerException.
             */
            public Boolean getComplete() {
                return complete;
            }

            public String getDirection() {
                return direction;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }

            public Integer getIsReward() {
                return isReward;
            }

            public void setIsReward(Integer isReward) {
                this.isReward = isReward;
            }

            /**
             * reward is a String while awardValue is an Integer; nothing here converts between
             * them, so any numeric use of reward needs a parse.
             */
            public String getReward() {
                return reward;
            }

            public void setReward(String reward) {
                this.reward = reward;
            }

            public Integer getSortNum() {
                return sortNum;
            }

            public void setSortNum(Integer sortNum) {
                this.sortNum = sortNum;
            }

            public String getFirstRewordCopywriting() {
                return firstRewordCopywriting;
            }

            public void setFirstRewordCopywriting(String firstRewordCopywriting) {
                this.firstRewordCopywriting = firstRewordCopywriting;
            }

            public String getLastRewordCopywriting() {
                return lastRewordCopywriting;
            }

            public void setLastRewordCopywriting(String lastRewordCopywriting) {
                this.lastRewordCopywriting = lastRewordCopywriting;
            }

            public String getButtonCopywriting() {
                return buttonCopywriting;
            }

            public void setButtonCopywriting(String buttonCopywriting) {
                this.buttonCopywriting = buttonCopywriting;
            }


            public String getEncourageTips() {
                return encourageTips;
            }

            public void setEncourageTips(String encourageTips) {
                this.encourageTips = encourageTips;
            }

            public String getShowVal() {
                return showVal;
            }

            public void setShowVal(String showVal) {
                this.showVal = showVal;
            }

            public String getTaskId() {
                return taskId;
            }

            public void setTaskId(String taskId) {
                this.taskId = taskId;
            }

            /**
             * timeType is a String, so the 999 style named in its field comment must be compared
             * as the text "999", as in "999".equals(getTimeType()), not as a number.
             */
            public String getTimeType() {
                return timeType;
            }

            public void setTimeType(String timeType) {
                this.timeType = timeType;
            }


            /**
             * Values 1 and 2 come from the field comment; any other value, or null, is not checked
             * here.
             */
            public Integer getAwardType() {
                return awardType;
            }

            public void setAwardType(Integer awardType) {
                this.awardType = awardType;
            }

            public Integer getAwardValue() {
                return awardValue;
            }

            public void setAwardValue(Integer awardValue) {
                this.awardValue = awardValue;
            }

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public SysTaskBean getSysTask() {
                return sysTask;
            }

            public void setSysTask(SysTaskBean sysTask) {
                this.sysTask = sysTask;
            }

            public TaskTypeBean getTaskType() {
                return taskType;
            }

            public void setTaskType(TaskTypeBean taskType) {
                this.taskType = taskType;
            }

            /**
             * Reads the same field as getComplete, so both getters always return the same value.
             */
            public Boolean isComplete() {
                return complete;
            }

            public void setComplete(Boolean complete) {
                this.complete = complete;
            }

            public Double getContribution() {
                return contribution;
            }

            public void setContribution(Double contribution) {
                this.contribution = contribution;
            }

            public Double getShare() {
                return share;
            }

            public void setShare(Double share) {
                this.share = share;
            }

            /**
             * Static nested inside TaskBean, so outside this file it is written
             * TaskHomeBean.TaskGroupBean.TaskBean.SysTaskBean. Its id is an Integer and its
             * taskNum is a String, so using either as a number takes a null check or a parse.
             */
            public static class SysTaskBean implements Serializable {
                /**
                 * description :
                 * icon :
                 * id : 0
                 * name :
                 */

                private String description;
                private String icon;
                /**
                 * grayIcon and taskNum are not in the sample above; they are plain Strings like
                 * icon and start null.
                 */
                private String grayIcon;
                private String taskNum;
                private Integer id;
                private String name;

                public String getGrayIcon() {
                    return grayIcon;
                }

                public void setGrayIcon(String grayIcon) {
                    this.grayIcon = grayIcon;
                }


                public String getTaskNum() {
                    return taskNum;
                }

                public void setTaskNum(String taskNum) {
                    this.taskNum = taskNum;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public Integer getId() {
                    return id;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        /**
         * Both TaskGroupBean.taskType and TaskBean.taskType use this class. It is declared inside
         * TaskGroupBean, not inside TaskBean, so its full name is
         * TaskHomeBean.TaskGroupBean.TaskTypeBean.
         */
        public static class TaskTypeBean implements Serializable {
            /**
             * id : 0
             * name :
             * remark :
             * type :
             */

            private Integer id;
            private String name;
            private String remark;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * Declared after the other accessors, but it is an ordinary field, the fourth of the
             * id, name, remark and type listed above.
             */
            private String type;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
