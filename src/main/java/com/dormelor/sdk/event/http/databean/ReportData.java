package com.dormelor.sdk.event.http.databean;

/**
 * One event report: the ad's ids plus the view size.
 */
public class ReportData extends BaseReportData {
    public final AdBean bean;

    public ReportData(AdBean bean) {
        this.bean = bean;
    }
}
