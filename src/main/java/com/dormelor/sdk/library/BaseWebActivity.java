/*
 * Base for full-screen activities that show one web page in the layout's jsWebView and report how
 * it loaded. onCreate sets the window flags and reads the serialized videoParam extra into the
 * FnVideoActivity subclass. It then sets the subclass layout and calls initViews. A subclass later
 * calls loadPage, whose client reports either loaded or failed through the callback, passing the
 * ad identifiers. pageOk is shared between the error and finish callbacks so that a failed load
 * does not also report success, and onDestroy releases the WebView.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormelor.sdk.R;
import com.dormelor.sdk.activity.FnVideoActivity;

public abstract class BaseWebActivity extends Activity {
    public WebView webView;
    /**
     * Starts true and is only ever set to false, by onReceivedError. Once any load has an error,
     * later onPageFinished calls in this activity report nothing.
     */
    public boolean pageOk = true;

    /**
     * Does nothing for a null or empty url. eventCallback may be null, but when it is not,
     * videoParam must be non-null, because both callbacks read its ids without a check.
     */
    public void loadPage(final String url, final EventCallback eventCallback, final VideoAdParam videoParam) {
        if (!TextUtils.isEmpty(url)) {
            // Looked up here rather than in onCreate, so loadPage must run after setContentView
            // has inflated a layout that contains jsWebView.
            webView = findViewById(R.id.jsWebView);

            WebSettings webSetting = webView.getSettings();
            webView.requestFocusFromTouch();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setSupportZoom(true);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setDisplayZoomControls(false);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSetting.supportMultipleWindows();
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSetting.setAllowFileAccess(true);
            webSetting.setNeedInitialFocus(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setLoadsImagesAutomatically(true);
            webSetting.setDefaultTextEncodingName("utf-8");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets the WebView itself follow every link inside the page.
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (eventCallback != null) {
                        if (pageOk) {
                            eventCallback.onPageLoaded(videoParam.requestId,
                                    videoParam.orderId, videoParam.thAppId, videoParam.thAdsId);
                        }
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    pageOk = false;
                    if (eventCallback != null) {
                        eventCallback.onPageLoadFailed(videoParam.requestId,
                                videoParam.orderId, videoParam.thAppId, videoParam.thAdsId);
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling makes any page with a certificate error fail to load instead of
                    // proceeding.
                    handler.cancel();
                }
            });
            webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The cast means every subclass must be FnVideoActivity or this throws ClassCastException.
        // The launching intent must carry a serializable VideoAdParam under the key videoParam.
        FnVideoActivity videoActivity = (FnVideoActivity) this;
        Bundle extras = videoActivity.getIntent().getExtras();
        videoActivity.videoParam = (VideoAdParam) extras.getSerializable("videoParam");
        // The param is stored before the layout and initViews run, so a subclass's initViews can
        // already read videoParam.
        setContentView(getLayoutId());
        initViews();

    }

    /**
     * 初始化UI
     */
    public abstract void initViews();


    @Override
    public void onDestroy() {
        if (webView != null) {
            // Null when loadPage never ran or was given an empty url, hence the check.
            webView.destroy();
        }
        super.onDestroy();
    }


    public abstract int getLayoutId();


}
