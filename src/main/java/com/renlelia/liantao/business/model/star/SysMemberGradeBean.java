/*
 * Describes one membership grade. Two of its rates, brokerageScale and ccqScale, are stored as
 * Strings and read as numbers through the two Double helpers, while extraRate is already a double.
 * UserGradeBean holds one of these as memberGrade, next to its own String copies of the same three
 * rates.
 */
package com.renlelia.liantao.business.model.star;

/**
 * 会员等级
 */
public class SysMemberGradeBean {

    private double extraRate;
    private int authCount;//发展邀请
    private String brokerageScale;//兼职佣金比例
    private String ccqScale;//连多多股东比例
    private String description;
    private int id;
    private String name;

    private String grade;

    public double getExtraRate() {
        return extraRate;
    }

    public void setExtraRate(double extraRate) {
        this.extraRate = extraRate;
    }

    public int getAuthCount() {
        return authCount;
    }

    public void setAuthCount(int authCount) {
        this.authCount = authCount;
    }

    public String getBrokerageScale() {
        return brokerageScale;
    }

    public void setBrokerageScale(String brokerageScale) {
        this.brokerageScale = brokerageScale;
    }

    public String getCcqScale() {
        return ccqScale;
    }

    public void setCcqScale(String ccqScale) {
        this.ccqScale = ccqScale;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 for null or "", so a missing rate counts as zero. Otherwise Double.parseDouble
     * does the work; for example, "0.15" gives 0.15. A value that is not empty but is unparseable,
     * such as " " or "abc", goes to the parser and throws NumberFormatException.
     */
    public double getBrokerageScaleDouble() {
        if (brokerageScale != null && brokerageScale.length() > 0) {
            return Double.parseDouble(brokerageScale);
        } else {
            return 0;
        }
    }

    /**
     * Same rule for ccqScale: null or "" gives 0, "0.2" gives 0.2, and anything unparseable throws
     * NumberFormatException.
     */
    public double getCcqScaleDouble() {
        if (ccqScale != null && ccqScale.length() > 0) {
            return Double.parseDouble(ccqScale);
        } else {
            return 0;
        }
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
