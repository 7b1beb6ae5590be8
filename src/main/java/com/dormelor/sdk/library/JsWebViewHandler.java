package com.dormelor.sdk.library;

import android.app.Activity;
import android.webkit.WebView;

/** Banner form of JsWebViewController. */
public class JsWebViewHandler<T> extends JsWebViewController<T> {
    public JsWebViewHandler(WebView webView, Activity activity, VideoAdParam adParam, T listener) {
        super(webView, activity, adParam, listener);
    }
}
