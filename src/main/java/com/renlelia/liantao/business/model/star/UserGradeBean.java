/*
 * Links a user to three grade records (a member grade, a share grade and a star expert), plus
 * parent links and three String rates. Each grade record is held both as an object and as a
 * separate int id. Nothing here keeps an id in step with its object, so memberGradeId and
 * memberGrade.getId() can differ if they are set apart. The label from getStarExpertIdName depends
 * on memberGradeId alone.
 */
package com.renlelia.liantao.business.model.star;

/**
 * 定级对象
 */
public class UserGradeBean {

    /**
     * A String, not a number, so any count comparison needs a parse first.
     */
    private String validCount;

    /**
     * memberGrade : {}
     * memberGradeId : 0
     * parentId : 0
     * parentLevel : 0
     * shareGrade : {}
     * shareGradeId : 0
     * starExpert : {}
     * starExpertId : 0
     * userId : 0
     */

    private SysMemberGradeBean memberGrade;
    private int memberGradeId;
    private long parentId;
    private int parentLevel;
    private SysShareGradeBean shareGrade;
    private int shareGradeId;
    private SysStarExpertBean starExpert;
    private int starExpertId;
    private int userId;
    //兼职员佣金比
    private String brokerageScale;
    //连多多股东比例
    private String ccqScale;
    //额外奖励比例
    private String extraRate;

    public String getValidCount() {
        return validCount;
    }

    public void setValidCount(String validCount) {
        this.validCount = validCount;
    }

    public SysMemberGradeBean getMemberGrade() {
        return memberGrade;
    }

    public void setMemberGrade(SysMemberGradeBean memberGrade) {
        this.memberGrade = memberGrade;
    }

    public int getMemberGradeId() {
        return memberGradeId;
    }

    public void setMemberGradeId(int memberGradeId) {
        this.memberGradeId = memberGradeId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getParentLevel() {
        return parentLevel;
    }

    public void setParentLevel(int parentLevel) {
        this.parentLevel = parentLevel;
    }

    public SysShareGradeBean getShareGrade() {
        return shareGrade;
    }

    public void setShareGrade(SysShareGradeBean shareGrade) {
        this.shareGrade = shareGrade;
    }

    public int getShareGradeId() {
        return shareGradeId;
    }

    public void setShareGradeId(int shareGradeId) {
        this.shareGradeId = shareGradeId;
    }

    public SysStarExpertBean getStarExpert() {
        return starExpert;
    }

    public void setStarExpert(SysStarExpertBean starExpert) {
        this.starExpert = starExpert;
    }

    public int getStarExpertId() {
        return starExpertId;
    }

    public void setStarExpertId(int starExpertId) {
        this.starExpertId = starExpertId;
    }

    /**
     * Reads memberGradeId, not starExpertId. A value of 2 gives "购物达人", 3 gives "PLUS", and every
     * other value, including the unset 0, gives "VIP". So a user with memberGradeId 1 and
     * starExpertId 3 still gets "VIP".
     */
    public String getStarExpertIdName() {
        switch(memberGradeId){
            case 2:
                return "购物达人";
            case 3:
                return "PLUS";
            default:
                return "VIP";
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * These three rates are Strings here, unlike in SysMemberGradeBean, where extraRate is a
     * double and the String rates have parsing helpers; this class has no such helpers.
     */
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

    public String getExtraRate() {
        return extraRate;
    }

    public void setExtraRate(String extraRate) {
        this.extraRate = extraRate;
    }
}
