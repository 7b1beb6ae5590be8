/*
 * Builds a splash ad view from a VideoAdParam and turns taps on it into click reports plus a
 * wake-up or download action. loadSplash inflates the layout and starts async loads of the main
 * image and the icon, whose callbacks receive this object. bindClicks then wires either the whole
 * frame or only the hot area, plus the close button. onTouch records press and release times and
 * coordinates on videoParam before onClick fires, so the click data is filled in when the click is
 * reported. activity and videoParam must be set before loadSplash.
 */
package com.dormelor.sdk.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.dormelor.sdk.api.FnBaseListener;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 开屏广告类。
 */
public class SplashAd extends BaseAdView<FnBaseListener> implements View.OnClickListener, View.OnTouchListener {
    @SuppressLint("StaticFieldLeak")
    public static SplashAd instance;
    public Activity activity;
    public ViewGroup container;
    public View splashView;
    public SplashCallback adCallback;
    public FnBaseListener listener;
    public VideoAdParam videoParam;
    /**
     * Default display time in milliseconds.
     */
    public int splashDuration = 5000;
    public SkipCountDownTimer skipCountDownTimer;
    public boolean hasShown = false;


    /**
     * 开屏广告的点击区域设置。
     */
    public void bindClicks() {
        // Does nothing until loadSplash has created splashView. videoParam must be non-null,
        // because hotArea is read.
        if (splashView != null) {
            // hotArea 1 makes the whole splashParent frame tappable; any other value limits taps
            // to hotLayout. Either view gets both the click and touch listeners, which onClick and
            // onTouch tell apart by view id.
            if (videoParam.hotArea == 1) {
                FrameLayout parent = splashView.findViewById(R.id.splashParent);
                parent.setOnClickListener(this);
                parent.setOnTouchListener(this);
            } else {
                LinearLayout hotLayout = splashView.findViewById(R.id.hotLayout);
                hotLayout.setOnClickListener(this);
                hotLayout.setOnTouchListener(this);
            }
            LinearLayout close = splashView.findViewById(R.id.close);
            close.setOnClickListener(this);
        }
    }


    /**
     * 加载开屏广告。
     */
    public void loadSplash() {
        // Without params or a thAdsId, no view is built and adParam is left unchanged.
        if (videoParam == null || TextUtils.isEmpty(videoParam.thAdsId)) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the view is not attached anywhere yet.
        splashView = layoutInflater.inflate(R.layout.fn_view_splash, null);
        // 请求开屏广告图片。
        String imageUrl = videoParam.imageUrl;
        URL url;
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                url = new URL(imageUrl);
                // The image arrives later in SplashImageCallback, which gets this instance. A
                // malformed URL only skips this image.
                NetworkUtil.loadImage(url, 0, 0, new SplashImageCallback(this));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // 请求图标图片。
        String iconUrl = videoParam.iconUrl;
        try {
            if (!TextUtils.isEmpty(iconUrl)) {
                url = new URL(iconUrl);
                // The icon loads independently, so a bad icon URL does not stop the main image.
                NetworkUtil.loadImage(url, 0, 0, new SplashIconCallback(this));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // adParam, inherited from BaseAdView, is set only after both loads have been started.
        adParam = videoParam;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Throttling runs before the id checks, so a fast second tap on close is ignored too.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (id == R.id.splashParent) {
            // Both tap targets run the same steps: notify listeners, then create a
            // WebViewController, whose constructor immediately opens the landing action. Next the
            // click time is stamped and reportClick is called.
            onAdClick(videoParam.requestId, videoParam.orderId, videoParam.thAppId, videoParam.thAdsId);
            WebView webView = splashView.findViewById(R.id.webView);
            new WebViewController<>(webView, activity, videoParam, SplashAd.this);
            videoParam.setClickTime(System.currentTimeMillis() + "");
            reportClick();
        } else if (id == R.id.hotLayout) {
            onAdClick(videoParam.requestId, videoParam.orderId, videoParam.thAppId, videoParam.thAdsId);
            WebView webView = splashView.findViewById(R.id.webView);
            new WebViewController<>(webView, activity, videoParam, SplashAd.this);
            videoParam.setClickTime(System.currentTimeMillis() + "");
            reportClick();
        } else if (id == R.id.close) {
            // Finishing the timer by hand ends the splash early; nulling it makes any later close
            // tap do nothing.
            if (skipCountDownTimer != null) {
                skipCountDownTimer.onFinish();
                skipCountDownTimer.clearView();
                skipCountDownTimer = null;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.splashParent) {
            // DOWN and UP store the time and the x, y position within the tapped view as strings.
            // These reach videoParam before onClick, because touch listeners run ahead of click
            // handling.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                videoParam.setClickTimeEnd(System.currentTimeMillis() + "")
                        .setUpX(event.getX() + "").setUpY(event.getY() + "");
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                videoParam.setClickTimeStart(System.currentTimeMillis() + "")
                        .setDownX(event.getX() + "").setDownY(event.getY() + "");
            }
        } else if (id == R.id.hotLayout) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                videoParam.setClickTimeEnd(System.currentTimeMillis() + "")
                        .setUpX(event.getX() + "").setUpY(event.getY() + "");
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                videoParam.setClickTimeStart(System.currentTimeMillis() + "")
                        .setDownX(event.getX() + "").setDownY(event.getY() + "");
            }
        }
        // Returning false leaves the event unconsumed, so the view still performs its click and
        // onClick runs.
        return false;
    }
}
