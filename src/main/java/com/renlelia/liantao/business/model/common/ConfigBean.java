/*
 * Groups two pieces of configuration: a LinksConfigBean of named string entries and a list of
 * SysMemberGradeBean. Both sit in plain fields reached through getters and setters, with no
 * defaults, so each reads null until set. The nested LinksConfigBean is a static class, so it can
 * be built and filled on its own and then attached with setLinksConfig.
 */
package com.renlelia.liantao.business.model.common;

import com.renlelia.liantao.business.model.star.SysMemberGradeBean;

import java.util.List;

public class ConfigBean {

    /**
     * Null until setLinksConfig is called, so a reader of any entry has to check this object
     * before calling its getters.
     */
    private LinksConfigBean linksConfig;
    /**
     * The setter keeps the caller's list object itself, not a copy, so later changes to that list
     * show through getSysMemberGradeList, and the order is whatever the caller supplied.
     */
    private List<SysMemberGradeBean> sysMemberGradeList;

    public List<SysMemberGradeBean> getSysMemberGradeList() {
        return sysMemberGradeList;
    }

    public void setSysMemberGradeList(List<SysMemberGradeBean> sysMemberGradeList) {
        this.sysMemberGradeList = sysMemberGradeList;
    }

    public LinksConfigBean getLinksConfig() {
        return linksConfig;
    }

    public void setLinksConfig(LinksConfigBean linksConfig) {
        this.linksConfig = linksConfig;
    }

    /**
     * Static nested holder with one String field per named entry and a getter and setter for each.
     * No field is checked, trimmed or defaulted, so an entry that was never supplied is null
     * rather than empty.
     */
    public static class LinksConfigBean {

        /**
         * Each entry is independent: setting one never touches another, and adding an entry means
         * adding the field plus its own getter and setter.
         */
        private String groupBooking;
        private String contactUs;
        private String createShare;
        private String faq;
        /**
         * The seven guide entries differ only by suffix, and the class treats them the same as
         * every other entry.
         */
        private String guideCcq;
        private String guideContribution;
        private String guideLiveness;
        private String guideOuter;
        private String guideShare;
        private String guideStarTalent;
        private String guideTaskCoupon;
        private String icode;
        private String myEquity;
        private String noviceGuide;
        /**
         * The area and city equity entries are separate fields, so one can be set while the other
         * stays null.
         */
        private String partnerEquityArea;
        private String partnerEquityCity;
        private String propaganda;
        private String protocolPrivacy;
        private String protocolTaobao;
        private String protocolUser;
        private String rebateRule;
        private String rebateStep;
        private String resultDetail;
        private String shareStep;
        private String starTalentIntroduce;
        private String taobaoShengqiang;
        private String webLimitedTimeSeckill;
        private String wegReg;
        private String wxShengqian;
        private String appRealNameStep;

        /**
         * Accessors follow the field order above, one getter and one setter per field, with no
         * side effects.
         */
        public String getGroupBooking() {
            return groupBooking;
        }

        public void setGroupBooking(String groupBooking) {
            this.groupBooking = groupBooking;
        }

        public String getContactUs() {
            return contactUs;
        }

        public void setContactUs(String contactUs) {
            this.contactUs = contactUs;
        }

        public String getCreateShare() {
            return createShare;
        }

        public void setCreateShare(String createShare) {
            this.createShare = createShare;
        }

        public String getFaq() {
            return faq;
        }

        public void setFaq(String faq) {
            this.faq = faq;
        }

        public String getGuideCcq() {
            return guideCcq;
        }

        public void setGuideCcq(String guideCcq) {
            this.guideCcq = guideCcq;
        }

        public String getGuideContribution() {
            return guideContribution;
        }

        public void setGuideContribution(String guideContribution) {
            this.guideContribution = guideContribution;
        }

        public String getGuideLiveness() {
            return guideLiveness;
        }

        public void setGuideLiveness(String guideLiveness) {
            this.guideLiveness = guideLiveness;
        }

        public String getGuideOuter() {
            return guideOuter;
        }

        public void setGuideOuter(String guideOuter) {
            this.guideOuter = guideOuter;
        }

        public String getGuideShare() {
            return guideShare;
        }

        public void setGuideShare(String guideShare) {
            this.guideShare = guideShare;
        }

        public String getGuideStarTalent() {
            return guideStarTalent;
        }

        public void setGuideStarTalent(String guideStarTalent) {
            this.guideStarTalent = guideStarTalent;
        }

        public String getGuideTaskCoupon() {
            return guideTaskCoupon;
        }

        public void setGuideTaskCoupon(String guideTaskCoupon) {
            this.guideTaskCoupon = guideTaskCoupon;
        }

        public String getIcode() {
            return icode;
        }

        public void setIcode(String icode) {
            this.icode = icode;
        }

        public String getMyEquity() {
            return myEquity;
        }

        public void setMyEquity(String myEquity) {
            this.myEquity = myEquity;
        }

        public String getNoviceGuide() {
            return noviceGuide;
        }

        public void setNoviceGuide(String noviceGuide) {
            this.noviceGuide = noviceGuide;
        }

        public String getPartnerEquityArea() {
            return partnerEquityArea;
        }

        public void setPartnerEquityArea(String partnerEquityArea) {
            this.partnerEquityArea = partnerEquityArea;
        }

        public String getPartnerEquityCity() {
            return partnerEquityCity;
        }

        public void setPartnerEquityCity(String partnerEquityCity) {
            this.partnerEquityCity = partnerEquityCity;
        }

        public String getPropaganda() {
            return propaganda;
        }

        public void setPropaganda(String propaganda) {
            this.propaganda = propaganda;
        }

        public String getProtocolPrivacy() {
            return protocolPrivacy;
        }

        public void setProtocolPrivacy(String protocolPrivacy) {
            this.protocolPrivacy = protocolPrivacy;
        }

        public String getProtocolTaobao() {
            return protocolTaobao;
        }

        public void setProtocolTaobao(String protocolTaobao) {
            this.protocolTaobao = protocolTaobao;
        }

        public String getProtocolUser() {
            return protocolUser;
        }

        public void setProtocolUser(String protocolUser) {
            this.protocolUser = protocolUser;
        }

        public String getRebateRule() {
            return rebateRule;
        }

        public void setRebateRule(String rebateRule) {
            this.rebateRule = rebateRule;
        }

        public String getRebateStep() {
            return rebateStep;
        }

        public void setRebateStep(String rebateStep) {
            this.rebateStep = rebateStep;
        }

        public String getResultDetail() {
            return resultDetail;
        }

        public void setResultDetail(String resultDetail) {
            this.resultDetail = resultDetail;
        }

        public String getShareStep() {
            return shareStep;
        }

        public void setShareStep(String shareStep) {
            this.shareStep = shareStep;
        }

        public String getStarTalentIntroduce() {
            return starTalentIntroduce;
        }

        public void setStarTalentIntroduce(String starTalentIntroduce) {
            this.starTalentIntroduce = starTalentIntroduce;
        }

        public String getTaobaoShengqiang() {
            return taobaoShengqiang;
        }

        public void setTaobaoShengqiang(String taobaoShengqiang) {
            this.taobaoShengqiang = taobaoShengqiang;
        }

        public String getWebLimitedTimeSeckill() {
            return webLimitedTimeSeckill;
        }

        public void setWebLimitedTimeSeckill(String webLimitedTimeSeckill) {
            this.webLimitedTimeSeckill = webLimitedTimeSeckill;
        }

        public String getWegReg() {
            return wegReg;
        }

        public void setWegReg(String wegReg) {
            this.wegReg = wegReg;
        }

        public String getWxShengqian() {
            return wxShengqian;
        }

        public void setWxShengqian(String wxShengqian) {
            this.wxShengqian = wxShengqian;
        }

        public String getAppRealNameStep() {
            return appRealNameStep;
        }

        public void setAppRealNameStep(String appRealNameStep) {
            this.appRealNameStep = appRealNameStep;
        }
    }
}
