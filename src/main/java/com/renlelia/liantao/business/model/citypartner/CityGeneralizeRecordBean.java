package com.renlelia.liantao.business.model.citypartner;

/**
 * 城市合伙人推广记录
 */
public class CityGeneralizeRecordBean {
    private String title;
    private String serialNum;
    private String createDate;
    private String ccq;
    private String contribution;

    public String getTitle() { return title; }
    public String getSerialNum() { return serialNum; }
    public String getCreateDate() { return createDate; }
    public String getCcq() { return ccq; }
    public String getContribution() { return contribution; }
}
