package com.renlelia.liantao.module.tuanoil.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 团油页面（window.czb）的 JS 接口：页面要求在下一次跳转的请求头里带上 key/value，
 * 由 WebView 在 shouldOverrideUrlLoading 中读取后清空。
 */
public class BaseJsObject {
    protected final Activity activity;
    public String key;
    public String value;

    public BaseJsObject(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setExtraInfoHead(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
