package com.renlelia.liantao.business.model.star;

/**
 * 分享值等级：grade 等级，share 该等级所需分享值
 */
public class SysShareGradeBean {
    private int grade;
    private String share;

    public int getGrade() { return grade; }
    public String getShare() { return share; }
}
