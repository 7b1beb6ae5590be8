package com.dormelor.sdk.library;

import android.text.TextUtils;

import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.SplashRequestResponse;

import java.util.List;

/**
 * 横幅广告请求回调
 */

public class BannerRequestListener implements AdRequestListener {
    /**
     * Controller that this listener fills: its adInfo is replaced on every successful response,
     * and its event channel receives the request and error events.
     */
    public final BannerAdController BannerAdController;

    public BannerRequestListener(BannerAdController BannerAdController) {
        this.BannerAdController = BannerAdController;
    }

    @Override
    public void onSuccess(String requestId, Object bean, String msg) {
        // The cast assumes the request layer passes a SplashRequestResponse. Any other type throws
        // ClassCastException before adInfo is touched.
        SplashRequestResponse splashRequestResponse = (SplashRequestResponse) bean;
        // A fresh VideoAdParam replaces any earlier one, so no field from a previous response
        // carries over.
        this.BannerAdController.adInfo = new VideoAdParam();
        this.BannerAdController.adInfo.requestId = requestId;
        this.BannerAdController.adInfo.videoUrl = splashRequestResponse.getVideo_url();
        this.BannerAdController.adInfo.landingPage = splashRequestResponse.getJump_url();
        this.BannerAdController.adInfo.imageUrl = splashRequestResponse.getImg_url();
        this.BannerAdController.adInfo.iconUrl = splashRequestResponse.getIcon();

        // The wake-up URL prefers the customized invoke URL. When that is null or empty it falls
        // back to the jump URL, so wakeUpUrl then equals landingPage.
        if (!TextUtils.isEmpty(splashRequestResponse.getCustomized_invoke_url())) {
            this.BannerAdController.adInfo.wakeUpUrl = splashRequestResponse.getCustomized_invoke_url();
        } else {
            this.BannerAdController.adInfo.wakeUpUrl = splashRequestResponse.getJump_url();
        }
        this.BannerAdController.adInfo.interactionType = splashRequestResponse.getInteractionType();
        this.BannerAdController.adInfo.force = splashRequestResponse.getInteractionTypeForce();
        this.BannerAdController.adInfo.orderId = splashRequestResponse.getRequest_id();

        this.BannerAdController.adInfo.thAppId = splashRequestResponse.getTh_app_id();
        this.BannerAdController.adInfo.thAdsId = splashRequestResponse.getTh_ads_id();

        this.BannerAdController.adInfo.videoDuration = splashRequestResponse.getVideo_duration();

        this.BannerAdController.adInfo.jsLoad = splashRequestResponse.getJs_load();
        this.BannerAdController.adInfo.jsSource = splashRequestResponse.getJs_source();
        this.BannerAdController.adInfo.hotArea = splashRequestResponse.getHot_area();
        this.BannerAdController.adInfo.reportsJcUrl = splashRequestResponse.getReports_jc_url();
        List<ItemEventType> itemTrackList = splashRequestResponse.getTrack_event();
        this.BannerAdController.adInfo.trackEvents = itemTrackList;

        /*request*/
        String reqId = this.BannerAdController.adInfo.requestId;
        String orderId = this.BannerAdController.adInfo.orderId;
        String thAppId = this.BannerAdController.adInfo.thAppId;
        String thAdsId = this.BannerAdController.adInfo.thAdsId;
        // The request event is built only after every adInfo field is filled, so it carries the
        // ids just parsed.
        AdBean adBean = new AdBean();
        adBean.setAppId(this.BannerAdController.appId);
        adBean.setAdId(this.BannerAdController.adId);
        adBean.setThAppId(thAppId);
        adBean.setThAdsId(thAdsId);
        adBean.setRequestId(reqId);
        adBean.setOrderId(orderId);
        this.BannerAdController.dispatchEvent(this.BannerAdController.eventTarget, this.BannerAdController.eventChannel, 1, adBean);

        /*response*/
        this.BannerAdController.adInfo.setIp(NetworkUtil.getIpAddress(this.BannerAdController.activity))
                .setResponseTime(System.currentTimeMillis() + "");

        // Loading starts only when the response has a non-empty thAdsId. Without one, the request
        // event has still gone out but no BannerLoadTask is posted. The task runs on the
        // activity's UI thread.
        if (null != this.BannerAdController.adInfo && !TextUtils.isEmpty(this.BannerAdController.adInfo.thAdsId)) {
            this.BannerAdController.activity.runOnUiThread(new BannerLoadTask(this.BannerAdController));
        }
    }
    

    @Override
    public void onFailure(String requestId, int code, String msg) {
        // Failures go to the controller with fixed placeholder values: "-1" and two empty strings.
        this.BannerAdController.onRequestFailed(requestId, "-1", "", "", code, msg);
    }

    @Override
    public void onError(String requestId, int code, String msg) {
        // Errors skip onRequestFailed. They are wrapped and dispatched as event 9 on the same
        // channel.
        AdRequestError fnError = new AdRequestError(requestId, code, msg);
        this.BannerAdController.dispatchEvent(this.BannerAdController.eventTarget, this.BannerAdController.eventChannel, 9, fnError);
    }
}
