package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.BaseReportData;
import com.dormelor.sdk.event.http.databean.ReportData;

/**
 * Completes a banner once its image arrives. It attaches the ad view, binds listeners, optionally
 * starts the script web view, and reports exposure.
 */
public class BannerImageHandler implements ImageCallback {
    public final BannerAdController BannerAdController;

    public BannerImageHandler(BannerAdController BannerAdController) {
        this.BannerAdController = BannerAdController;
    }

    /*Image成功回调*/
    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        // All view work is posted to the UI thread, since the fetch callback may come from another
        // thread.
        BannerAdController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /*ready：渲染完毕*/
                BannerAdController.adInfo.setReadyTime(System.currentTimeMillis() + "");
                BannerAdController.adInfo.setWidth(BannerAdController.container.getWidth()+"");
                BannerAdController.adInfo.setHeight(BannerAdController.container.getHeight()+"");
                /*图片加载成功，添加View*/
                BannerAdController.container.addView(BannerAdController.adView);
                ImageView bannerImage = BannerAdController.adView.findViewById(R.id.bannerImage);
                bannerImage.setImageBitmap(bitmap);
                /*设置监听*/
                BannerAdController.bindClickListeners();

                /*jsLoad*/
                if (BannerAdController.adInfo.jsLoad == 2 && null != BannerAdController.adInfo.jsSource && !TextUtils.isEmpty(BannerAdController.adInfo.jsSource)) {
                    WebView webView = BannerAdController.adView.findViewById(R.id.jsWebView);
                    JsWebViewHandler webViewInteractionHandler = new JsWebViewHandler<>(webView, BannerAdController.activity, BannerAdController.adInfo, BannerAdController);
                }

                /*曝光*/
                BannerAdController.adInfo.setShowTime(System.currentTimeMillis() + "");
                /*覆盖度*/
                BaseReportData baseReportData = ViewExposureChecker.buildExposureData(BannerAdController.activity, BannerAdController.container);
                // When the coverage check yields ext data, report 10 is sent first with that ext
                // and the measured ad size, and the exposure report also carries the size.
                // Otherwise only a plain exposure report is sent. Both paths dispatch event 4.
                if (!TextUtils.isEmpty(baseReportData.getExt())) {
                    String requestId = BannerAdController.adInfo.requestId;
                    String orderId = BannerAdController.adInfo.orderId;
                    String thAppId = BannerAdController.adInfo.thAppId;
                    String thAdsId = BannerAdController.adInfo.thAdsId;
                    AdBean imBean = new AdBean();
                    imBean.setAppId(BannerAdController.appId);
                    imBean.setAdId(BannerAdController.adId);
                    imBean.setThAppId(thAppId);
                    imBean.setThAdsId(thAdsId);
                    imBean.setRequestId(requestId);
                    imBean.setOrderId(orderId);
                    imBean.setExt(baseReportData.getExt());
                    imBean.setReportsUrl(BannerAdController.reportParam.reportsJcUrl);
                    NetworkUtil.reportEventWithSize(10, baseReportData.getAdW(), baseReportData.getAdH(), new ReportData(imBean));

                    /*曝光*/
                    AdBean adBean = new AdBean();
                    adBean.setAppId(BannerAdController.appId);
                    adBean.setAdId(BannerAdController.adId);
                    adBean.setThAppId(thAppId);
                    adBean.setThAdsId(thAdsId);
                    adBean.setRequestId(requestId);
                    adBean.setOrderId(orderId);
                    adBean.setReportsUrl(BannerAdController.reportParam.reportsJcUrl);
                    NetworkUtil.reportEventWithSize(1, baseReportData.getAdW(), baseReportData.getAdH(), new ReportData(adBean));
                    BannerAdController.dispatchEvent(BannerAdController.eventTarget, BannerAdController.eventChannel, 4, adBean);
                } else {
                    String requestId = BannerAdController.adInfo.requestId;
                    String orderId = BannerAdController.adInfo.orderId;
                    String thAppId = BannerAdController.adInfo.thAppId;
                    String thAdsId = BannerAdController.adInfo.thAdsId;
                    /*曝光*/
                    AdBean adBean = new AdBean();
                    adBean.setAppId(BannerAdController.appId);
                    adBean.setAdId(BannerAdController.adId);
                    adBean.setThAppId(thAppId);
                    adBean.setThAdsId(thAdsId);
                    adBean.setRequestId(requestId);
                    adBean.setOrderId(orderId);
                    adBean.setReportsUrl(BannerAdController.reportParam.reportsJcUrl);
                    NetworkUtil.reportEvent(1, new ReportData(adBean));
                    BannerAdController.dispatchEvent(BannerAdController.eventTarget, BannerAdController.eventChannel, 4, adBean);
                }
                /*曝光上报*/
                if (null != BannerAdController.reportParam) {
                    NetworkUtil.reportShow(BannerAdController.reportParam);
                }
            }
        });
    }

    /**
     * On a failed image nothing is attached and no exposure is reported.
     */
    @Override
    public void onImageFailed(String msg) {
    }
}
