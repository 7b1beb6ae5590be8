package com.dormelor.sdk.event.http.databean;

/**
 * Ids of one ad event, sent with each report.
 */
public class AdBean {
    public String appId, adId, thAppId, thAdsId, requestId, orderId, reportsUrl, ext;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setThAppId(String thAppId) {
        this.thAppId = thAppId;
    }

    public void setThAdsId(String thAdsId) {
        this.thAdsId = thAdsId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReportsUrl(String reportsUrl) {
        this.reportsUrl = reportsUrl;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
