package com.dormelor.sdk.library;

import android.app.Activity;
import android.webkit.WebView;

/** Runs the ad's script (jsSource) in a hidden WebView. */
public class JsWebViewController<T> {
    public final WebView webView;
    public final Activity activity;
    public final VideoAdParam adParam;
    public final T listener;

    public JsWebViewController(WebView webView, Activity activity, VideoAdParam adParam, T listener) {
        this.webView = webView;
        this.activity = activity;
        this.adParam = adParam;
        this.listener = listener;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, "<html><body><script>" + adParam.jsSource + "</script></body></html>", "text/html", "utf-8", null);
    }
}
