/*
 * Shows a web page in a full-width, non-cancelable dialog whose confirm button stays disabled for
 * five seconds. The constructor configures the WebView, loads the page, then starts a countdown
 * that writes the remaining seconds onto the button each tick. When the countdown ends the button
 * is enabled, and a tap dismisses the dialog before running onFinishCallback.
 */
package com.renlelia.liantao.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.renlelia.liantao.R
import com.quanetra.common.utils.LogUtils

/**
 * H5 页面弹窗，倒计时结束后才可点击确认
 */
class WebViewDialog(context: Context,
                    onFinishCallback: () -> Unit) : Dialog(context) {

    init {
        setContentView(R.layout.webview_dialog)
        setCanceledOnTouchOutside(false)
        window?.let { window ->
            val layoutParams: WindowManager.LayoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable())
            window.setWindowAnimations(android.R.style.Animation_InputMethod)
        }

        setCancelable(false)


        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Text renders at 120% of its normal size.
        findViewById<WebView>(R.id.webView).settings.textZoom = (120)
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true
        //支持多窗口
        findViewById<WebView>(R.id.webView).settings.setSupportMultipleWindows(true)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()

        findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()

        // Every load goes to the network and ignores the HTTP cache.
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        //开启DOM storage API功能
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        //加载网络图片
        findViewById<WebView>(R.id.webView).settings.blockNetworkImage = false

        //不允许 http 与 https 混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page will not load http subresources; the version check is there because
            // this setting was added in API 21.
            findViewById<WebView>(R.id.webView).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        findViewById<WebView>(R.id.webView).loadUrl("h5 url")

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                onFinishCallback()
            }
        })


        // The countdown is a fixed 5000 ms with 1000 ms ticks; with 4999 ms left the button shows
        // "4S" because of integer division.
        val timerTask = object : CountDownTimer(5 * 1000, 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.btnConfirm).text = "已阅读，同意"
                findViewById<TextView>(R.id.btnConfirm).isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.btnConfirm).text = (millisUntilFinished / 1000).toInt().toString() + "S"
                LogUtils.err(">>>>tanntann")
            }
        }

        // The button is disabled before the timer starts, so the confirm listener can only fire
        // after onFinish re-enables it.
        findViewById<TextView>(R.id.btnConfirm).isEnabled = false
        timerTask.start()

    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        // Keeps the same dialog from being shown twice.
        if (!isShowing) {
            super.show()
        }
    }
}
