package com.dormelor.sdk.library;

import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;

/** Ad shown by the SDK itself: reports its show and clicks. */
public class BaseAdView<T> extends ReportModule<T> {
    public VideoAdParam adParam;

    private AdBean bean(String requestId, String orderId, String thAppId, String thAdsId) {
        AdBean bean = new AdBean();
        bean.setAppId(appId);
        bean.setAdId(adId);
        bean.setThAppId(thAppId);
        bean.setThAdsId(thAdsId);
        bean.setRequestId(requestId);
        bean.setOrderId(orderId);
        if (adParam != null) bean.setReportsUrl(adParam.reportsJcUrl);
        return bean;
    }

    public void reportShow(String requestId, String orderId, String thAppId, String thAdsId) {
        AdBean bean = bean(requestId, orderId, thAppId, thAdsId);
        NetworkUtil.reportEvent(1, new ReportData(bean));
        sendEvent(context, adListener, 4, bean);
    }

    public void reportClick(String requestId, String orderId, String thAppId, String thAdsId) {
        AdBean bean = bean(requestId, orderId, thAppId, thAdsId);
        NetworkUtil.reportEvent(4, new ReportData(bean));
        sendEvent(context, adListener, 6, bean);
    }

    public void onAdClick(String requestId, String orderId, String thAppId, String thAdsId) {
        reportClick(requestId, orderId, thAppId, thAdsId);
    }

    /** Calls the ad's click tracking urls. */
    public void reportClick() {
        notifyClick();
    }

    public void notifyClick() {
        if (adParam != null) NetworkUtil.reportClick(adParam);
    }
}
