/*
 * Configures a DWebView for browsing with zoom, JavaScript, storage and file access enabled. Both
 * constructors call initWebView once the superclass is built, so every instance, whether made in
 * code or inflated from a layout, gets the same settings, page client and chrome client.
 * initWebView logs whether the X5 extension is present, applies the settings, requests focus and
 * attaches MyWebViewClient and MyWebChromeClient.
 */
package com.renlelia.liantao.wxapi

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log

import com.renlelia.liantao.wxapi.webview.DWebView
import com.renlelia.liantao.wxapi.webview.MyWebChromeClient
import com.renlelia.liantao.wxapi.webview.MyWebViewClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

class X5WebViewWithSlide : DWebView {
    constructor(context: Context) : super(context) {
        initWebView(this)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(
        context,
        attributeSet
    ) {
        initWebView(this)
    }

    private fun initWebView(webView: WebView) {
        // The result only chooses which message is logged, and the setup continues the same way
        // either way.
        if (webView.getX5WebViewExtension() != null) {
            Log.e("TAG", "已安装x5 core")
        } else {
            Log.e("TAG", "没有安装x5 core")
        }
        val settings = webView.settings
        // If settings is null, all configuration is skipped, but focus and the clients are still
        // set.
        if (settings != null) {
            settings.setSupportZoom(true)
            settings.setMediaPlaybackRequiresUserGesture(true)
            settings.setBuiltInZoomControls(true)
            settings.setDisplayZoomControls(true)
            settings.setAllowFileAccess(true)
            settings.setAllowContentAccess(true)
            settings.setLoadWithOverviewMode(false)
            settings.setTextZoom(100)
            settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
            settings.setSupportMultipleWindows(true) // 多窗口
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
            settings.setLoadsImagesAutomatically(true)
            settings.setJavaScriptEnabled(true) // 支持js
            settings.setDatabaseEnabled(true)
            settings.setDomStorageEnabled(true)
            settings.setGeolocationEnabled(true)
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.setDefaultTextEncodingName("utf-8") //设置编码格式
            // The suffix is appended with no separator, for example
            // "...Safari/537.36farm_android", so pages can recognise this app by it.
            settings.setUserAgentString(settings.getUserAgentString() + "farm_android");

            settings.setNeedInitialFocus(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT)

            // mixedContentMode exists only from API 21. Compatibility mode lets some HTTP
            // resources load inside HTTPS pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            settings.setAppCacheEnabled(true)
            // Long.MAX_VALUE sets no practical limit on the app cache size.
            settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            settings.pluginState = WebSettings.PluginState.ON_DEMAND
        }
        webView.requestFocusFromTouch()
        // Each view gets its own new client instances, so no client state is shared between views.
        webView.setWebViewClient(MyWebViewClient())
        webView.setWebChromeClient(MyWebChromeClient())
    }
}
