/*
 * Shows one web page in a fragment. `newInstance` stores the address under "url", and `init` reads
 * it back after the view exists. `init` enables JavaScript, uncached loading, DOM storage and
 * zoom. It registers the fragment itself as the page's "android" object and then loads the
 * address. Two client objects drive a progress bar from page start, progress and finish events,
 * and they send two custom-scheme links to external apps instead of the WebView. Resume and pause
 * are forwarded to the WebView so that it follows the fragment lifecycle.
 */
package com.renlelia.liantao.module

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseFragment
import com.quanetra.common.utils.SystemApplicationUtil

class WebViewFragment : THZBaseFragment() {
    companion object {
        private const val TAG = "WEBURL"
        /**
         * The "url" key must match the one `init` reads; a missing key makes `init` load a null
         * address.
         */
        fun newInstance(url:String): Fragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mWebSettings: WebSettings

    override fun getContentViewRecsId(): Int = R.layout.fragment_webview

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }
    @JavascriptInterface
    @Keep
    fun setMessage() {
        activity?.finish()
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    fun init() {
        // Needs the fragment's view, so it is only safe from `onViewCreated` onward; if the layout
        // has no webView, this block and the load are skipped.
        this@WebViewFragment.view!!.findViewById<WebView>(R.id.webView)?.run {
            webViewClient = mWebViewClient
            webChromeClient = mWebChromeClient

            mWebSettings = this@WebViewFragment.view!!.findViewById<WebView>(R.id.webView).settings
            mWebSettings.javaScriptEnabled = true
            // Exposes every `@JavascriptInterface` method of this fragment to any page loaded
            // here.
            addJavascriptInterface(this@WebViewFragment, "android")
            // 设置缓存模式
            mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            // 开启DOM storage API功能
            mWebSettings.domStorageEnabled = true
            // 允许加载网络图片
            mWebSettings.blockNetworkImage = false
            //        调整内容宽度
            mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;

            //自适应屏幕
            mWebSettings.loadWithOverviewMode = true
            //       设置可以支持缩放
            mWebSettings.builtInZoomControls = true

            // The mixed-content setting only exists from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0 以上开启混合模式加载
                mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            loadUrl(arguments?.getString("url"))
        }
    }

    /**
     * Property initializers run at construction, so both clients exist before `onViewCreated`
     * calls `init`.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // INVISIBLE hides the bar on finish but keeps its layout space, so the page does not
            // shift.
            this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.VISIBLE)
        }

        override fun onPageFinished(view: WebView, url: String) {
            Log.d(WebViewFragment.Companion.TAG, url)
            super.onPageFinished(view, url)
            this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.INVISIBLE)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d(WebViewFragment.Companion.TAG,"shouldOverrideUrlLoading" + url)
            // Always returns true for this scheme, so the WebView never tries to load it, even
            // when nothing is launched because the context is gone or the app is missing.
            if (url?.startsWith("pinduoduo://") == true) {
                if (context != null && SystemApplicationUtil.isInstallPinduoduo(context!!)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    context!!.startActivity(intent)
                }
                return true
            }
            // This scheme is launched without an installed-app check and is likewise kept out of
            // the WebView.
            if (url?.startsWith("weixin://") == true) {
                val intent  =  Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                return true
            }
            // Other addresses fall back to the default, which lets the WebView load them itself.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // `newProgress` runs 0–100 and is passed straight to the bar.
            this@WebViewFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.setProgress(newProgress)
        }
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<WebView>(R.id.webView).onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<WebView>(R.id.webView).onPause()
    }
}
