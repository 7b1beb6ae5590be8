/*
 * Pairs one UserCcqBean with a list of UserLivenessRecordsBean. Both start null, and the setter
 * keeps the caller's list reference rather than a copy, so later edits to that list show through
 * the getter.
 */
package com.renlelia.liantao.business.model.task;

import com.renlelia.liantao.business.model.user.UserCcqBean;
import com.renlelia.liantao.business.model.user.UserLivenessRecordsBean;

import java.util.List;

public class LivenessHomeBean {

    private UserCcqBean userCcq;
    private List<UserLivenessRecordsBean> userLivenessRecords;

    public UserCcqBean getUserCcq() {
        return userCcq;
    }

    public void setUserCcq(UserCcqBean userCcq) {
        this.userCcq = userCcq;
    }

    public List<UserLivenessRecordsBean> getUserLivenessRecords() {
        return userLivenessRecords;
    }

    public void setUserLivenessRecords(List<UserLivenessRecordsBean> userLivenessRecords) {
        this.userLivenessRecords = userLivenessRecords;
    }
}
