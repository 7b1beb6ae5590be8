/*
 * Collects referral counts and an inviter: direct and indirect counts are longs, fansCount is an
 * int, and inviter is a UserBean. The counts read 0 when unset and inviter reads null, so a caller
 * that reads the inviter's details must check for null first.
 */
package com.renlelia.liantao.business.model.star;

import com.renlelia.liantao.business.model.user.UserBean;

public class StarHomeBean {

    private long directlyCount;//直推人数
    private long noDirectlyCount;//间推人数
    private int fansCount;
    private UserBean inviter;//身份信息


    public long getDirectlyCount() {
        return directlyCount;
    }

    public void setDirectlyCount(long directlyCount) {
        this.directlyCount = directlyCount;
    }

    public long getNoDirectlyCount() {
        return noDirectlyCount;
    }

    public void setNoDirectlyCount(long noDirectlyCount) {
        this.noDirectlyCount = noDirectlyCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public UserBean getInviter() {
        return inviter;
    }

    public void setInviter(UserBean inviter) {
        this.inviter = inviter;
    }
}
