/*
 * Shows a full-width, centered dialog that loads an instructions web page from the app host into a
 * WebView and closes only through its close icon. Everything is configured in the initializer, so
 * the page starts loading when the dialog is constructed, before show is called.
 */
package com.renlelia.liantao.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.renlelia.liantao.R
import com.quanetra.common.HostContext
import kotlinx.android.synthetic.main.dialog_ccq_freezing_instructions.*

class CCQFreezingInstructionsDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_ccq_freezing_instructions)
        setCanceledOnTouchOutside(false)
        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.setGravity(Gravity.CENTER)
            // A ColorDrawable with no color is transparent, so only the layout's own background is
            // visible.
            window.setBackgroundDrawable(ColorDrawable())
            window.setWindowAnimations(android.R.style.Animation_InputMethod)//dialog动画
        }
        // Together with setCanceledOnTouchOutside(false) above, neither outside taps nor the back
        // key close the dialog; ivClose is the only exit.
        setCancelable(false)
        val url = HostContext.HTTP_HOST+"/h5/app/ccq_freeze_description"
        webView.settings.javaScriptEnabled = true
        webView.settings.textZoom = 120
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(true)
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        // The cache is bypassed, so the page is fetched from the network on every load.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.domStorageEnabled = true
        webView.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE   //Android 5.0以上默认不支持加载Http与Https混合内容,所以向webview设置支持
        }
        webView.loadUrl(url)
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    // Skips super.show when the dialog is already visible, so repeated calls have no effect.
    override fun show() {
        if (!isShowing)
            super.show()
    }
}
