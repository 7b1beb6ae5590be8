/*
 * Receives the outcome of a banner ad request. On success it copies the response fields into a new
 * VideoAdParam on the controller, replacing any earlier one. It then dispatches event 1 with the
 * ids, stamps the IP and response time, and posts BannerLoadTask to the UI thread only when
 * thAdsId has text. Failures go to the controller's onRequestFailed; errors are wrapped in an
 * AdRequestError and dispatched as event 9.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;

import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.SplashRequestResponse;

import java.util.List;

/**
 * 横幅广告请求回调
 */

public class BannerRequestListener implements AdRequestListener {
    public final BannerAdController controller;

    public BannerRequestListener(BannerAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(String requestId, Object bean, String msg) {
        // The cast expects a SplashRequestResponse; any other type throws ClassCastException
        // before adInfo is touched.
        SplashRequestResponse splashRequestResponse = (SplashRequestResponse) bean;
        // Each success builds a fresh object, so fields from an earlier ad do not carry over.
        this.controller.adInfo = new VideoAdParam();
        this.controller.adInfo.requestId = requestId;
        this.controller.adInfo.videoUrl = splashRequestResponse.getVideo_url();
        this.controller.adInfo.landingPage = splashRequestResponse.getJump_url();
        this.controller.adInfo.imageUrl = splashRequestResponse.getImg_url();
        this.controller.adInfo.iconUrl = splashRequestResponse.getIcon();

        // The wake-up URL uses the customized invoke URL when it has text, and otherwise falls
        // back to the jump URL, which is also the landing page.
        if (!TextUtils.isEmpty(splashRequestResponse.getCustomized_invoke_url())) {
            this.controller.adInfo.wakeUpUrl = splashRequestResponse.getCustomized_invoke_url();
        } else {
            this.controller.adInfo.wakeUpUrl = splashRequestResponse.getJump_url();
        }
        this.controller.adInfo.interactionType = splashRequestResponse.getInteractionType();
        this.controller.adInfo.force = splashRequestResponse.getInteractionTypeForce();
        // orderId comes from the response's request_id, while requestId is the id passed into this
        // callback, so the two can differ.
        this.controller.adInfo.orderId = splashRequestResponse.getRequest_id();

        this.controller.adInfo.thAppId = splashRequestResponse.getTh_app_id();
        this.controller.adInfo.thAdsId = splashRequestResponse.getTh_ads_id();

        this.controller.adInfo.videoDuration = splashRequestResponse.getVideo_duration();

        this.controller.adInfo.jsLoad = splashRequestResponse.getJs_load();
        this.controller.adInfo.jsSource = splashRequestResponse.getJs_source();
        this.controller.adInfo.hotArea = splashRequestResponse.getHot_area();
        this.controller.adInfo.reportsJcUrl = splashRequestResponse.getReports_jc_url();
        List<ItemEventType> itemTrackList = splashRequestResponse.getTrack_event();
        this.controller.adInfo.trackEvents = itemTrackList;

        /*request*/
        String reqId = this.controller.adInfo.requestId;
        String orderId = this.controller.adInfo.orderId;
        String thAppId = this.controller.adInfo.thAppId;
        String thAdsId = this.controller.adInfo.thAdsId;
        AdBean adBean = new AdBean();
        adBean.setAppId(this.controller.appId);
        adBean.setAdId(this.controller.adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(reqId);
        adBean.setOrderId(orderId);
        // Event 1 is dispatched before the response time and IP are stamped and before any load
        // starts.
        this.controller.dispatchEvent(this.controller.eventTarget, this.controller.eventChannel, 1, adBean);

        /*response*/
        this.controller.adInfo.setIp(NetworkUtil.getIpAddress(this.controller.activity))
                .setResponseTime(System.currentTimeMillis() + "");

        // With no thAdsId, no load task is posted and the flow ends after event 1.
        if (null != this.controller.adInfo && !TextUtils.isEmpty(this.controller.adInfo.thAdsId)) {
            this.controller.activity.runOnUiThread(new BannerLoadTask(this.controller));
        }
    }
    

    @Override
    public void onFailure(String requestId, int code, String msg) {
        // The request id, code and message are forwarded, with the fixed values "-1", "" and "" in
        // the other three positions.
        this.controller.onRequestFailed(requestId, "-1", "", "", code, msg);
    }

    @Override
    public void onError(String requestId, int code, String msg) {
        AdRequestError fnError = new AdRequestError(requestId, code, msg);
        this.controller.dispatchEvent(this.controller.eventTarget, this.controller.eventChannel, 9, fnError);
    }
}
