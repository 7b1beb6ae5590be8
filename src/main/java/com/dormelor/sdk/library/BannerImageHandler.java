/*
 * Finishes a banner once its image download succeeds. On the UI thread it records ready time and
 * container size into adInfo, adds adView to the container, sets the bitmap and binds click
 * listeners. It can also start a JS WebView, and then reports exposure. When ViewExposureChecker
 * returns non-empty ext data, it sends event 10 carrying that ext and then event 1, both with the
 * measured ad width and height. Otherwise it sends event 1 without a size. Both paths dispatch
 * event 4 and then post reportShow. A failed download does nothing.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.BaseReportData;
import com.dormelor.sdk.event.http.databean.ReportData;

public class BannerImageHandler implements ImageCallback {
    public final BannerAdController controller;

    public BannerImageHandler(BannerAdController controller) {
        this.controller = controller;
    }

    /*Image成功回调*/
    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        // The callback can arrive off the UI thread, so every view change is posted to the
        // activity's UI thread.
        controller.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /*ready：渲染完毕*/
                controller.adInfo.setReadyTime(System.currentTimeMillis() + "");
                // Width and height are read before adView is added, so they reflect the
                // container's size at that moment, which is 0 if it has not yet been laid out.
                controller.adInfo.setWidth(controller.container.getWidth()+"");
                controller.adInfo.setHeight(controller.container.getHeight()+"");
                /*图片加载成功，添加View*/
                controller.container.addView(controller.adView);
                ImageView bannerImage = controller.adView.findViewById(R.id.bannerImage);
                bannerImage.setImageBitmap(bitmap);
                /*设置监听*/
                controller.bindClickListeners();

                /*jsLoad*/
                if (controller.adInfo.jsLoad == 2 && null != controller.adInfo.jsSource && !TextUtils.isEmpty(controller.adInfo.jsSource)) {
                    WebView webView = controller.adView.findViewById(R.id.jsWebView);
                    // The handler is not stored; its constructor receives the jsWebView, activity,
                    // ad data and controller.
                    JsWebViewHandler webViewInteractionHandler = new JsWebViewHandler<>(webView, controller.activity, controller.adInfo, controller);
                }

                /*曝光*/
                controller.adInfo.setShowTime(System.currentTimeMillis() + "");
                /*覆盖度*/
                BaseReportData baseReportData = ViewExposureChecker.buildExposureData(controller.activity, controller.container);
                if (!TextUtils.isEmpty(baseReportData.getExt())) {
                    String requestId = controller.adInfo.requestId;
                    String orderId = controller.adInfo.orderId;
                    String thAppId = controller.adInfo.thAppId;
                    String thAdsId = controller.adInfo.thAdsId;
                    AdBean imBean = new AdBean();
                    imBean.setAppId(controller.appId);
                    imBean.setAdId(controller.adId);
                    imBean.setThAppId(thAppId);
                    imBean.setThAdsId(thAdsId);
                    imBean.setRequestId(requestId);
                    imBean.setOrderId(orderId);
                    imBean.setExt(baseReportData.getExt());
                    imBean.setReportsUrl(controller.reportParam.reportsJcUrl);
                    // Event 10 carries the ext data together with the ad width and height from the
                    // exposure measurement.
                    NetworkUtil.reportEventWithSize(10, baseReportData.getAdW(), baseReportData.getAdH(), new ReportData(imBean));

                    /*曝光*/
                    AdBean adBean = new AdBean();
                    adBean.setAppId(controller.appId);
                    adBean.setAdId(controller.adId);
                    adBean.setThAppId(thAppId);
                    adBean.setThAdsId(thAdsId);
                    adBean.setRequestId(requestId);
                    adBean.setOrderId(orderId);
                    adBean.setReportsUrl(controller.reportParam.reportsJcUrl);
                    // The plain exposure event 1 uses a separate bean without ext, but with the
                    // same ids and the same measured size.
                    NetworkUtil.reportEventWithSize(1, baseReportData.getAdW(), baseReportData.getAdH(), new ReportData(adBean));
                    controller.dispatchEvent(controller.eventTarget, controller.eventChannel, 4, adBean);
                } else {
                    String requestId = controller.adInfo.requestId;
                    String orderId = controller.adInfo.orderId;
                    String thAppId = controller.adInfo.thAppId;
                    String thAdsId = controller.adInfo.thAdsId;
                    /*曝光*/
                    AdBean adBean = new AdBean();
                    adBean.setAppId(controller.appId);
                    adBean.setAdId(controller.adId);
                    adBean.setThAppId(thAppId);
                    adBean.setThAdsId(thAdsId);
                    adBean.setRequestId(requestId);
                    adBean.setOrderId(orderId);
                    adBean.setReportsUrl(controller.reportParam.reportsJcUrl);
                    // Without ext data, event 1 is sent without a size.
                    NetworkUtil.reportEvent(1, new ReportData(adBean));
                    controller.dispatchEvent(controller.eventTarget, controller.eventChannel, 4, adBean);
                }
                /*曝光上报*/
                if (null != controller.reportParam) {
                    // reportShow runs after either exposure path, and only when reportParam is
                    // non-null.
                    NetworkUtil.reportShow(controller.reportParam);
                }
            }
        });
    }

    /**
     * Failures are ignored: nothing is added to the container and no event is dispatched.
     */
    @Override
    public void onImageFailed(String msg) {
    }
}
