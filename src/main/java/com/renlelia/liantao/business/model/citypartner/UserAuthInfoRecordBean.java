package com.renlelia.liantao.business.model.citypartner;

/**
 * 城市实名人数统计条目
 */
public class UserAuthInfoRecordBean {
    private String title;
    private String recordDate;
    private int count;
    private boolean reach;

    public String getTitle() { return title; }
    public String getRecordDate() { return recordDate; }
    public int getCount() { return count; }
    public boolean isReach() { return reach; }
}
