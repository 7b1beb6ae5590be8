/*
 * Pairs a current share value, held as text, with two grade records: the user's own and the next
 * one. Fields are only stored and returned. Any of them may be null, and nothing checks that the
 * two grades relate to each other.
 */
package com.renlelia.liantao.business.model.user;

import com.renlelia.liantao.business.model.star.SysShareGradeBean;

public class ShareValueBean {

    private String currentShare;
    private SysShareGradeBean nextShareGrade;
    private SysShareGradeBean userShareGrade;

    public String getCurrentShare() {
        return currentShare;
    }

    public void setCurrentShare(String currentShare) {
        this.currentShare = currentShare;
    }

    public SysShareGradeBean getNextShareGrade() {
        return nextShareGrade;
    }

    public void setNextShareGrade(SysShareGradeBean nextShareGrade) {
        this.nextShareGrade = nextShareGrade;
    }

    public SysShareGradeBean getUserShareGrade() {
        return userShareGrade;
    }

    public void setUserShareGrade(SysShareGradeBean userShareGrade) {
        this.userShareGrade = userShareGrade;
    }
}
