package com.renlelia.liantao.module.seckill

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 详情页链接都在当前 WebView 内打开
 */
class MWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url?.let { view?.loadUrl(it) }
        return true
    }
}
