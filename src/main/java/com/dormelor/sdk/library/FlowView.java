/*
 * A self-contained flow ad view. It inflates its layout, sizes its container, downloads the image
 * and icon, and reports clicks, closes and a single exposure. Expected order: construct, then
 * setActivity (sizing needs the activity), setFlowReportModule and setSdkListener, then
 * setVideoParam, which starts the downloads. FlowImageCallback reads the report module and later
 * marks the view ready. Exposure needs both ready and visible, and is sent by whichever of
 * FlowImageCallback or onWindowVisibilityChanged sees both true first; exposed stops any repeat.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;

import java.net.MalformedURLException;
import java.net.URL;

public class FlowView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    public AdDisplayListener listener;
    public VideoAdParam flowInfo;
    /**
     * Requested width in dp. Zero means the full display width, and setActivity then replaces it
     * with the measured width in dp.
     */
    public int widthDp = 0;
    public int aspectMode = 0; // 1: 4:3, otherwise 16:9
    /**
     * exposed is true once exposure has been reported; visible tracks window visibility; ready
     * becomes true after the main image is shown.
     */
    public boolean exposed = false, visible = false, ready = false;

    public FrameLayout containerLayout, flowParent;
    public ImageView flowImage;
    public ImageView logoImage;
    public LinearLayout closeButton;
    public Activity activity;
    public WebView webView;
    public WebView bannerWebView;

    /*report*/
    public FlowReportModule reportModule;

    /**
     * Listeners are wired here, but widthDp and aspectMode are only stored; sizing waits for
     * setActivity.
     */
    public FlowView(Context context, int widthDp, int aspectMode) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fn_view_flow, this);
        logoImage = findViewById(R.id.fnLogo);
        containerLayout = findViewById(R.id.containerLayout);
        flowImage = findViewById(R.id.flowImage);
        flowParent = findViewById(R.id.flowParent);
        closeButton = findViewById(R.id.close);
        webView = findViewById(R.id.webView);
        flowParent.setOnClickListener(this);
        flowParent.setOnTouchListener(this);
        closeButton.setOnClickListener(this);
        this.widthDp = widthDp;
        this.aspectMode = aspectMode;
    }

    /**
     * Static setter that returns the value it was given; FlowImageCallback uses it to mark the
     * view ready.
     */
    public static boolean setReady(FlowView view, boolean ready) {
        view.ready = ready;
        return ready;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;

        LayoutParams layoutParams = (LayoutParams) containerLayout.getLayoutParams();

        // With widthDp 0 the container takes the display width in pixels. widthDp is then
        // overwritten with that width in dp, so a later call takes the custom-width branch.
        if (widthDp == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            layoutParams.width = metrics.widthPixels;
            // Example: 1080 px at density 3.0 gives a width of 1080 px and sets widthDp to 360.
            widthDp = (int) (metrics.widthPixels / metrics.density);
        } else { //自定义宽度
            float scale = activity.getResources().getDisplayMetrics().density;
            // Converts dp to pixels with rounding; for example, 320 dp at density 2.75 gives 880 +
            // 0.5, which truncates to 880 px.
            layoutParams.width = (int) (widthDp * scale + 0.5f);
        }

        // The height follows the width with integer division. For example, 1080 px gives 810 in
        // 4:3 mode (aspectMode 1) and 607 for any other mode (16:9).
        layoutParams.height = aspectMode == 1 ? layoutParams.width * 3 / 4 : layoutParams.width * 9 / 16;

        containerLayout.setLayoutParams(layoutParams);
    }

    public void setVideoParam(VideoAdParam flowInfo) {
        this.flowInfo = flowInfo;
        try {
            // The image and icon are fetched independently, and each only when its URL has text.
            if (null != this.flowInfo && !TextUtils.isEmpty(this.flowInfo.imageUrl)) {
                URL imageUrl = new URL(this.flowInfo.imageUrl);
                NetworkUtil.fetchImage(imageUrl, 0, 0, new FlowImageCallback(this));
            }
        } catch (MalformedURLException e) {
            // A malformed image URL is only logged; the icon download is still attempted.
            e.printStackTrace();
        }
        /*下载icon*/
        try {
            if (null != this.flowInfo && !TextUtils.isEmpty(this.flowInfo.iconUrl)) {
                URL iconUrl = new URL(this.flowInfo.iconUrl);
                NetworkUtil.fetchImage(iconUrl, 0, 0, new FlowLogoImageCallback(this));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        /*ready：渲染完毕*/
        flowInfo.setReadyTime(System.currentTimeMillis() + "");
        // Width and height are taken from the container's layout params, so they hold the sizes
        // set by setActivity if it ran first.
        flowInfo.setWidth(containerLayout.getLayoutParams().width + "");
        flowInfo.setHeight(containerLayout.getLayoutParams().height + "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When ClickThrottle reports a fast click, neither the click branch nor the close branch
        // runs.
        if (ClickThrottle.isFastClick()) return;

        if (id == R.id.flowParent) {
            /**上报点击事件*/
            flowInfo.setClickTime(System.currentTimeMillis() + "");
            String requestId = flowInfo.requestId;
            String orderId = flowInfo.orderId;
            String thAppId = flowInfo.thAppId;
            String thAdsId = flowInfo.thAdsId;
            String reportsJc = flowInfo.reportsJcUrl;
            /*上报点击事件*/
            AdBean adBean = new AdBean();
            adBean.setAppId(reportModule.appId);
            adBean.setAdId(reportModule.adId);
            adBean.setThAppId(thAppId);
            adBean.setThAdsId(thAdsId);
            adBean.setRequestId(requestId);
            adBean.setOrderId(orderId);
            adBean.setReportsUrl(reportsJc);
            // The click is reported as code 4 and dispatched locally as event 6 with the same
            // bean.
            NetworkUtil.reportEvent(4, new ReportData(adBean));
            reportModule.dispatchEvent(reportModule.eventTarget, reportModule.eventChannel, 6, adBean);

            /**处理交互*/
            WebViewController webViewInteractionHandler = new WebViewController<>(this.webView, this.activity, this.flowInfo, listener);
            /**上报后端*/
            if (null != this.flowInfo) {
                NetworkUtil.reportClick(flowInfo);
            }
        } else if (id == R.id.close) {
            // Both WebViews are destroyed before the close event is sent, but the view itself is
            // not removed from its parent here.
            if (null != this.webView) {
                this.webView.destroy();
            }
            if (null != this.bannerWebView) {
                this.bannerWebView.destroy();
            }
            /**点击关闭*/
            String requestId = flowInfo.requestId;
            String orderId = flowInfo.orderId;
            String thAppId = flowInfo.thAppId;
            String thAdsId = flowInfo.thAdsId;
            String reportsJc = flowInfo.reportsJcUrl;
            /*上报关闭事件*/
            AdBean adBean = new AdBean();
            adBean.setAppId(reportModule.appId);
            adBean.setAdId(reportModule.adId);
            adBean.setThAppId(thAppId);
            adBean.setThAdsId(thAdsId);
            adBean.setRequestId(requestId);
            adBean.setOrderId(orderId);
            // The report module gets a reference to this view before event 8 is dispatched through
            // it.
            this.reportModule.flowView = this;
            reportModule.dispatchEvent(reportModule.eventTarget, reportModule.eventChannel, 8, adBean);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // No id check is needed because only flowParent is registered for touches; down and up
        // times and positions feed the click report.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            flowInfo.setClickTimeEnd(System.currentTimeMillis() + "")
                    .setUpX(event.getX() + "")
                    .setUpY(event.getY() + "");
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            flowInfo.setClickTimeStart(System.currentTimeMillis() + "")
                    .setDownX(event.getX() + "")
                    .setDownY(event.getY() + "");
        }
        // Returning false lets the click listener still receive the tap.
        return false;
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible triggers an exposure attempt; hiding only clears visible, and exposed
        // stays set, so showing the view again does not report a second time.
        if (visibility == View.VISIBLE) {
            visible = true;
            reportExposure();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            visible = false;
        }
    }

    /**
     * Reports exposure at most once and only after the image is ready. It sends code 1 over the
     * network, dispatches event 4, sets exposed, stamps the show time and posts reportShow.
     */
    public final void reportExposure() {
        if (!exposed) {
            if (ready) {
                //上报曝光
                FlowReportModule reportModule = this.reportModule;
                String requestId = this.flowInfo.requestId;
                String orderId = this.flowInfo.orderId;
                String thAppId = this.flowInfo.thAppId;
                String thAdsId = this.flowInfo.thAdsId;
                String reportsJc = this.flowInfo.reportsJcUrl;
                /*上报曝光事件*/
                AdBean adBean = new AdBean();
                adBean.setAppId(reportModule.appId);
                adBean.setAdId(reportModule.adId);
                adBean.setThAppId(thAppId);
                adBean.setThAdsId(thAdsId);
                adBean.setRequestId(requestId);
                adBean.setOrderId(orderId);
                adBean.setReportsUrl(reportsJc);
                NetworkUtil.reportEvent(1, new ReportData(adBean));
                reportModule.dispatchEvent(reportModule.eventTarget, reportModule.eventChannel, 4, adBean);

                // This is the only place exposed becomes true, and it happens after the events are
                // sent.
                exposed = true;
                // Logs at error level with the request id as the tag.
                Log.e(this.flowInfo.requestId, "正常曝光");
                /*曝光事件*/
                this.flowInfo.setShowTime(System.currentTimeMillis() + "");
                /*上报后端*/
                if (null != this.flowInfo) {
                    NetworkUtil.reportShow(this.flowInfo);
                }
            }
        }
    }

    /*report*/
    public void setFlowReportModule(FlowReportModule reportModule) {
        this.reportModule = reportModule;
    }

    public void setSdkListener(AdDisplayListener listener) {
        this.listener = listener;
    }
}
