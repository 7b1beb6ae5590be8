/*
 * Handles taps on a banner ad view that is inflated and filled elsewhere. bindClickListeners wires
 * the banner frame to both the click and touch handlers, and shows and wires the close button; it
 * must run after adView is set, which BannerImageHandler does once the image arrives. Touches on
 * the frame record down and up times and coordinates into adInfo before the click arrives. A click
 * reports event code 4, dispatches event 6, starts WebView interaction and posts the click report;
 * close empties the container and dispatches event 8. Both handlers read adInfo plus the inherited
 * appId, adId and reportParam fields.
 */
package com.dormelor.sdk.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;

/**
 * 横幅sdk
 */
public class BannerAdController extends SdkBase<FnBaseListener> implements View.OnClickListener, View.OnTouchListener {

    /**
     * 唯一标记对外对象
     */
    @SuppressLint("StaticFieldLeak")
    public static BannerAdController instance;
    /**
     * sdk activity
     */
    public Activity activity;
    /**
     * 广告数据
     */
    public VideoAdParam adInfo;
    /**
     * 横幅View
     */
    public ViewGroup container;
    /**
     * 广告数据View
     */
    public View adView;

    /**
     * 横幅回调
     */
    public FnBaseListener listener;

    public SplashCallback reporter;

    public void bindClickListeners() {
        FrameLayout shell = this.adView.findViewById(R.id.bannerParent);
        shell.setOnClickListener(this);
        shell.setOnTouchListener(this);
        LinearLayout close = this.adView.findViewById(R.id.close);
        // The close button becomes visible only here, so it appears together with working
        // listeners.
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(this);
    }

    /**
     * CLOSE|VIEW-WEBVIEW
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The id is read first, but when ClickThrottle reports a fast click neither branch runs,
        // so a quick second tap on the banner or the close button is dropped.
        if (ClickThrottle.isFastClick()) return;

        if (id == R.id.bannerParent) {
            /*点击上报*/
            String requestId = this.adInfo.requestId;
            String orderId = this.adInfo.orderId;
            String thAppId = this.adInfo.thAppId;
            String thAdsId = this.adInfo.thAdsId;
            /*上报点击事件*/
            AdBean adBean = new AdBean();
            adBean.setAppId(this.appId);
            adBean.setAdId(this.adId);
            adBean.setThAppId(thAppId);
            adBean.setThAdsId(thAdsId);
            adBean.setRequestId(requestId);
            adBean.setOrderId(orderId);
            adBean.setReportsUrl(this.reportParam.reportsJcUrl);
            NetworkUtil.reportEvent(4, new ReportData(adBean));
            // The same AdBean goes to the network report (code 4) and the local dispatch (code 6),
            // so both carry identical ids.
            this.dispatchEvent(this.eventTarget, this.eventChannel, 6, adBean);

            /**处理交互*/
            WebView webView = this.adView.findViewById(R.id.webView);
            // The instance is not kept; whatever interaction it performs starts from its
            // constructor with this WebView, activity, ad data and controller.
            WebViewController webViewInteractionHandler = new WebViewController<>(webView, this.activity, this.adInfo, this);

            /*点击上报后端*/
            this.adInfo.setClickTime(System.currentTimeMillis() + "");
            if (null != this.reportParam) {
                NetworkUtil.reportClick(this.reportParam);
            }

        } else if (id == R.id.close) {
            // The banner is removed from the container before the close event is built and
            // dispatched.
            this.container.removeAllViews();

            String requestId = this.adInfo.requestId;
            String orderId = this.adInfo.orderId;
            String thAppId = this.adInfo.thAppId;
            String thAdsId = this.adInfo.thAdsId;
            /*上报关闭事件*/
            AdBean adBean = new AdBean();
            adBean.setAppId(this.appId);
            adBean.setAdId(this.adId);
            adBean.setThAppId(thAppId);
            adBean.setThAdsId(thAdsId);
            adBean.setRequestId(requestId);
            adBean.setOrderId(orderId);
            this.dispatchEvent(this.eventTarget, this.eventChannel, 8, adBean);
        }
    }

    /**
     * Records the gesture on the banner frame. ACTION_DOWN stores start time and down coordinates,
     * and ACTION_UP stores end time and up coordinates; the setters chain because each returns the
     * ad data object.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();

        if (id == R.id.bannerParent) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.adInfo.setClickTimeEnd(System.currentTimeMillis() + "")
                        .setUpX(event.getX() + "")
                        .setUpY(event.getY() + "");
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.adInfo.setClickTimeStart(System.currentTimeMillis() + "")
                        .setDownX(event.getX() + "")
                        .setDownY(event.getY() + "");
            }

        }
        // Returning false leaves the event unconsumed, so the frame's click listener still fires
        // and onClick runs after the touch has been recorded.
        return false;
    }
}
