package com.renlelia.liantao.business.model.star;

/**
 * 星级达人等级
 */
public class SysStarExpertBean {
    private String name;
    private int grade;

    public String getName() { return name; }
    public int getGrade() { return grade; }
}
