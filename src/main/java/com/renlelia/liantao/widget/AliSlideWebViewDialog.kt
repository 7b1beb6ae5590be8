/*
 * A dialog that hosts a slide-verification web page and returns the page's result to native code.
 * onCreate sizes the window, sets the title, installs the web clients and the JavaScript bridge,
 * and then loads the host from the liantao.http.host system property followed by a fixed path. The
 * page calls setSlideData through the "farmInterface" object. That JSON is parsed into an
 * AliSlideResponse and passed to callBack, and the dialog then dismisses itself. Dismissal
 * destroys the web view.
 */
package com.renlelia.liantao.widget

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ProgressBar
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.login.AliSlideResponse
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.wxapi.X5WebViewWithSlide
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class AliSlideWebViewDialog : AlertDialog {
    lateinit var mContext: Context
    var title: String
    /**
     * Controls both back-key cancelling and outside-touch cancelling, and is applied in onCreate.
     */
    var cancelAble:Boolean=true
    /**
     * Receives the parsed slide result; when null, the result is dropped and the dialog still
     * closes.
     */
    var callBack: ((response: AliSlideResponse ) -> Unit)? = null

    private lateinit var mWebSettings: WebSettings

    /**
     * Leaves the dialog cancelable and sets no callback, so a result from the page only closes the
     * dialog.
     */
    constructor(mContext: Context, title: String) : super(mContext, R.style.CommonDialog){
        this.mContext = mContext
        this.title = title
    }

    constructor(mContext: Context, title: String, cancelAble: Boolean,  callBack: ((response: AliSlideResponse ) -> Unit)?) : super(mContext, R.style.CommonDialog) {
        this.mContext = mContext
        this.title = title
        this.cancelAble=cancelAble
        this.callBack=callBack
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_alislide_webview)
        setCanceledOnTouchOutside(cancelAble)
        setCancelable(cancelAble)
        val window = window!!
        val wlp = window.attributes
        window.setGravity(Gravity.CENTER)
        // The window takes 80% of the screen width and 40% of its height; on a 1080x1920 screen
        // that is 864x768.
        wlp.width=(ScreenUtils.getScreenWidth()*0.8).toInt()
        wlp.height=(ScreenUtils.getScreenHeight()*0.4).toInt()
        window.attributes = wlp
        // Dismissal from any path, including setSlideData, frees the web view here.
        setOnDismissListener {
            findViewById<X5WebViewWithSlide>(R.id.webView)?.destroy()
        }
        val tvTitle=findViewById<TextView>(R.id.tvTitle)
        tvTitle.text=title
        // Must run before loadUrl so that the progress clients and the JavaScript bridge exist
        // when the page starts.
        webViewInit()
        findViewById<X5WebViewWithSlide>(R.id.webView)?.loadUrl(System.getProperty("liantao.http.host", "https://slide.test.example") + "/h5/app/alislide/")
    }
    private fun webViewInit() {
        findViewById<X5WebViewWithSlide>(R.id.webView).webViewClient=mWebViewClient  //设置Web视图
        findViewById<X5WebViewWithSlide>(R.id.webView).webChromeClient = mWebChromeClient

        mWebSettings=findViewById<X5WebViewWithSlide>(R.id.webView).settings  //获取webveiw的设置
        mWebSettings.blockNetworkImage = false    //解除图片阻塞
        // Exposes this dialog to page scripts as farmInterface; only methods marked
        // @JavascriptInterface are callable.
        findViewById<X5WebViewWithSlide>(R.id.webView).addJavascriptInterface(this, "farmInterface")
    }


    /**
     * Shows the progress bar when a page starts and hides it when the page finishes.
     */
    private val mWebViewClient: WebViewClient = object : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loge("start...")
            findViewById<ProgressBar>(R.id.progressBar).visibility=View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            loge( "end...")
            findViewById<ProgressBar>(R.id.progressBar).visibility=View.GONE
        }

        // http and https links stay in the web view via the default handling, while any other
        // scheme is handed to the system as an ACTION_VIEW intent.
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            if (null == url) return false
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return super.shouldOverrideUrlLoading(webView, url)
            }
            try {
                // Otherwise allow the OS to handle it
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mContext.startActivity(intent)
            } catch (e: Exception) {
                // If no app handles the scheme, the exception is only printed.
                e.printStackTrace()
            }
            // Returning true stops the web view from trying to load the non-web scheme itself.
            return true
        }
    }


    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {


        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress is the page load percentage, fed straight into the bar.
            findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
        }

    }


    @JavascriptInterface
    fun setSlideData( callData: String?) { //js调用原生的入口
        if (callData == null){
            return
        }
        // Malformed JSON makes Gson throw here, before the callback runs or the dialog closes.
        var response=Gson().fromJson(callData,AliSlideResponse::class.java)
        callBack?.invoke(response)
        dismiss()
    }

}
