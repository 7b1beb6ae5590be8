/*
 * Hosts a WebView that shows a plain web page, inline HTML text, or pages opened through the
 * Alibaba trade SDK (cart, order list, order details, arbitrary links), chosen by the intent
 * action in initAction. Every SDK call is given the same WebViewClient and WebChromeClient, so the
 * URL checks in onPageFinished run for all of them. An item detail page triggers a "/goods/detail"
 * request whose response fills a price bar that can reopen the item, and the OAuth redirect page
 * yields an access token that is posted to "/goods/publisherInfo/save". Page JavaScript calls back
 * into the activity through the methods exposed as "android". onFinish tears the WebView down
 * once, and the isFinished flag makes later lifecycle callbacks skip it.
 */
package com.renlelia.liantao.module

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.common.WebActionBean
import com.renlelia.liantao.business.model.common.WebCommonData
import com.renlelia.liantao.business.model.goods.ItemDetailBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.ShareUtils
import com.renlelia.liantao.business.util.URLParser
import com.renlelia.liantao.business.util.WebViewUtils
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.downloadRemoteImage
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.goods.dialog.TaobaoAuthDialog
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SystemApplicationUtil
import com.quanetra.common.utils.Utils
import java.io.File
import java.net.URLEncoder
import kotlinx.android.synthetic.main.activity_webview_taobao.*
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TaobaoWebViewActivity : THZBaseActivity() {

    /**
     * The ACTION_ values are compared against intent.action in initAction and onReceivedTitle; the
     * EXTRA_ keys name the intent extras read there.
     */
    companion object {
        const val EXTRA_WEB_URL = "url"// 普通网页
        const val EXTRA_WEB_TEXT = "text"
        const val EXTRA_WEB_TITLE = "title"
        const val EXTRA_TOOLBAR_COLOR = "toolBarColor"

        /**
         * Read only for ACTION_URL; when it is non-empty, openNianHuoJie opens it instead of the
         * URL the page passes in.
         */
        const val EXTRA_KZ_URL = "kz_url"

        //默认网页
        const val ACTION_URL = "100"
        //默认文字
        const val ACTION_TEXT = "200"
        //淘宝订单详情
        const val ACTION_TAOBAO_OREDER_DETIALS = "300"
        //购物车
        const val ACTION_TAOBAO_CART = "400"
        //订单列表
        const val ACTION_TAOBAO_OLIST = "500"
        //淘宝链接
        const val ACTION_TAOBAO_URL = "600"

        private const val TAG = "WEBURL"

    }

    fun getActivityLayoutId() = R.layout.activity_webview_taobao

    /**
     * Set by onFinish after the WebView is destroyed; the lifecycle overrides return early once it
     * is true, so they never touch the destroyed WebView.
     */
    var isFinished: Boolean = false

    private lateinit var mWebSettings: WebSettings

    private var operatingAnim: Animation? = null

    /**
     * Filled in initAction for ACTION_URL only; for every other action it stays empty.
     */
    private var kzUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getActivityLayoutId())
        // The blank view is sized to the toolbar's measured height, which is only known after
        // layout. The listener then removes itself, so the height is copied once.
        findViewById<Toolbar>(R.id.toolBar).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val blankView = findViewById<View>(R.id.blank)
                val lp = blankView.layoutParams
                lp.height = toolBar.height
                blankView.layoutParams = lp
                blankView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        init()
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    fun init() {
        val title = intent.getStringExtra(EXTRA_WEB_TITLE)
        setTitle(title ?: "")
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.icon_rotate)
        val lin = LinearInterpolator()
        operatingAnim?.interpolator = lin
        // Pressing refresh spins the icon and reruns initAction, which reloads the content for the
        // current action; onPageFinished stops the spin.
        ivRefresh.setOnClickListener {
            ivRefresh.startAnimation(operatingAnim)
            initAction()
        }

        BarUtils.setStatusBarLightMode(this, true)
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
        // extra must be a valid colour such as "#RRGGBB".
        val webTextToolBarColor = getStringExtra(this, EXTRA_TOOLBAR_COLOR)
        webTextToolBarColor?.let {
            val color = Color.parseColor(it)
            toolBar.setBackgroundColor(color)
            // Luminance runs from 0 to 1. For example, "#FFFFFF" gives 1.0, which selects dark
            // icons, black title text and a light status bar; "#000000" gives 0.0, which selects
            // the white variants.
            val luminance = ColorUtils.calculateLuminance(color)
            // 亮色背景用深色图标
            if (luminance > 0.5) {
                ivBack.setImageResource(R.drawable.global_icon_black)
                tvTitle.setTextColor(Color.BLACK)
                ivClose.setImageResource(R.drawable.mine_fans_icon_close)
                BarUtils.setStatusBarLightMode(this, true)
            } else {
                ivBack.setImageResource(R.drawable.home_share_icon_black)
                tvTitle.setTextColor(Color.WHITE)
                ivClose.setImageResource(R.drawable.mine_fans_icon_02_close)
                BarUtils.setStatusBarLightMode(this, false)
            }
        }

        ivClose.setOnClickListener {
            onFinish()
            finish()
        }
        // Back steps through the WebView history first and tears down and finishes the activity
        // only when there is nothing left to go back to, matching onKeyDown.
        ivBack.setOnClickListener {
            if (webView != null && webView!!.canGoBack()) {
                webView?.goBack()
            } else {
                onFinish()
                finish()
            }
        }

        setStatusBarTranslucent()
        webView.webViewClient = mWebViewClient
        webView.webChromeClient = mWebChromeClient
        mWebSettings = webView.settings
        mWebSettings.javaScriptEnabled = true                          //打开js设置-------------1
        // Exposes this activity to page script as window.android; only the methods annotated with
        // @JavascriptInterface are callable from JavaScript.
        webView.addJavascriptInterface(this, "android")                               //webView关联die本地类-------------2
        // With LOAD_NO_CACHE, each load goes to the network, so refresh always fetches fresh
        // content.
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebSettings.domStorageEnabled = true
        mWebSettings.setGeolocationEnabled(true)

        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        mWebSettings.blockNetworkImage = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop on, so it is set only there.
            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        initAction()
    }

    /**
     * Dispatches on intent.action. An action that matches no branch loads nothing. Called from
     * init and again by the refresh button.
     */
    private fun initAction() {
        when (intent.action) {

            // Used by the authorization flow in showBindTaobaoDialog: opens the URL inside this
            // WebView through the trade SDK, and the callbacks only log.
            ACTION_TAOBAO_URL -> {
                val url = intent.getStringExtra(EXTRA_WEB_URL) ?: ""

                AlibcTrade.openByUrl(this, "", url, webView, mWebViewClient, mWebChromeClient,
                        AlibcShowParams(), null, null, object :
                        AlibcTradeCallback {
                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                        Log.d("SSTag", tradeResult.toString())
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Log.d("SSTag", msg.toString())
                    }
                })

            }


            //普通的网页
            ACTION_URL -> {
                // The title set in init from EXTRA_WEB_TITLE is copied to the custom toolbar
                // title; onReceivedTitle may replace it later.
                val url = intent.getStringExtra(EXTRA_WEB_URL) ?: ""
                kzUrl = intent.getStringExtra(EXTRA_KZ_URL) ?: ""
                webView.loadUrl(url)
                tvTitle.text = title
            }

            //普通的文字
            ACTION_TEXT -> {
                // The text extra is treated as HTML markup, passed through WebViewUtils.scale, and
                // loaded with no base URL.
                val webTextS = intent.getStringExtra(EXTRA_WEB_TEXT) ?: ""
                var webText = WebViewUtils.scale(webTextS)
                webView.loadDataWithBaseURL(null, WebViewUtils.scale(webText), "text/html", "UTF-8", null)
            }

            //打开淘宝详情页
            ACTION_TAOBAO_OREDER_DETIALS -> {
                val url = intent.getStringExtra(EXTRA_WEB_URL) ?: ""
                val alibcShowParams = AlibcShowParams()
                // When the app is installed, the SDK opens the order natively, and the check after
                // the call then finishes this activity so an empty WebView screen is not left
                // behind.
                if (SystemApplicationUtil.isInstallTaoBao(this)) {
                    alibcShowParams.openType = OpenType.Native
                }
                AlibcTrade.openByUrl(this, "", url,
                        webView,
                        mWebViewClient,
                        mWebChromeClient,
                        alibcShowParams,
                        null, null,
                        object :
                                AlibcTradeCallback {
                            override fun onTradeSuccess(tradeResult: AlibcTradeResult) {}

                            override fun onFailure(code: Int, msg: String) {}

                        })
                if (SystemApplicationUtil.isInstallTaoBao(this)) {
                    finish()
                }
            }

            //淘宝购物车
            ACTION_TAOBAO_CART -> {
                AlibcTrade.openByBizCode(this, AlibcMyCartsPage(), webView, mWebViewClient, mWebChromeClient, "cart",
                        AlibcShowParams(), null, null, object :
                        AlibcTradeCallback {
                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {}
                    override fun onFailure(code: Int, msg: String) {
                    }

                })
                // The notice banner is shown only for the cart view.
                llNotice.visibility = View.VISIBLE
            }

            //淘宝订单列表
            ACTION_TAOBAO_OLIST -> AlibcTrade.openByBizCode(this, AlibcMyOrdersPage(0, true), webView, mWebViewClient, mWebChromeClient, "", AlibcShowParams(), null, null, object :
                    AlibcTradeCallback {
                override fun onTradeSuccess(tradeResult: AlibcTradeResult) {}
                override fun onFailure(code: Int, msg: String) {}

            })
        }
    }

    /**
     * Paired with onStop: JavaScript and the WebView timers run only while the activity is
     * started. pauseTimers and resumeTimers affect all WebViews in the process.
     */
    override fun onStart() {
        super.onStart()
        if (isFinished) return
        mWebSettings.javaScriptEnabled = true
        webView.resumeTimers()
    }

    override fun onResume() {
        super.onResume()
        if (isFinished) return
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (isFinished) return
        webView.onPause()
    }

    override fun onStop() {
        super.onStop()
        if (isFinished) return
        // Turning JavaScript off while stopped keeps page scripts idle in the background; onStart
        // turns it back on.
        mWebSettings.javaScriptEnabled = false
        webView.pauseTimers()
    }

    /**
     * onFinish runs before the superclass teardown, unless close, back or onKeyDown has already
     * run it.
     */
    override fun onDestroy() {
        onFinish()
        super.onDestroy()
    }

    /**
     * Idempotent: the first call empties the page, clears history, detaches the WebView from its
     * parent, removes the "android" bridge and destroys the WebView. Every later call returns at
     * once because isFinished is already true.
     */
    private fun onFinish() {
        if (isFinished) return
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            if (webView.parent != null) {
                (webView.parent as ViewGroup).removeView(webView)
            }
            webView.removeJavascriptInterface("android")
            webView.destroy()
        }

        // Also shuts down the trade SDK, so it is done once per activity teardown together with
        // the WebView.
        AlibcTradeSDK.destory()
        isFinished = true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //点击返回键的时候判断当前页面是否是Y5页面有返回栈，如果有就返回到上一个页面，而不是上个Activity
            webView.goBack()
            return true
        }
        // With no history left, the WebView is torn down here, and the super call then handles
        // back normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinish()
        }
        return super.onKeyDown(keyCode, event)
    }

    @ExperimentalCoroutinesApi
    private val mWebViewClient = object : WebViewClient() {
        // Shows the progress bar and hides the price area early for pages that will not show it.
        // The detail-page test matches onPageFinished, so the bar is not left showing for a page
        // that has no "id" parameter.
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
            // While hintUrl is empty, any URL containing "detail" passes. Once hintUrl holds an
            // item id such as "123", a detail URL containing "123" fails the test, and the price
            // area is hidden.
            if ((url.contains("detail") && (!url.contains(hintUrl) || hintUrl.isEmpty()))) {
                Log.d(TAG, url)
                if (URLParser.getParamByUrl(url, "id") == null) {
                    flPriceArea.setVisibleOrGone(false)
                }
            } else {
                flPriceArea.setVisibleOrGone(false)
            }
        }

        // Routes on the finished URL. A product detail page (not the result page or the getdetail
        // API) with an "id" parameter loads the price bar. The app's own result_detail page
        // extracts an OAuth token. The getdetail API URL returns RESULT_OK and closes the screen.
        // Anything else hides the price bar.
        override fun onPageFinished(view: WebView, url: String) {
            Log.d(TAG, "onPageFinished $url")
            super.onPageFinished(view, url)
            progressBar.visibility = View.INVISIBLE
            ivRefresh.clearAnimation()
            if ((url.contains("detail") && (!url.contains(hintUrl) || hintUrl.isEmpty()))
                    && !url.contains("h5/app/result_detail")
                    && !url.contains("https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdetail/6.0")
            ) {
                Log.d(TAG, url)
                val itemId = URLParser.getParamByUrl(url, "id")
                if (itemId != null) {
                    flPriceArea.setVisibleOrGone(true)
                    getSelfGoodsDetail(itemId)

                } else {
                    flPriceArea.setVisibleOrGone(false)
                }


            } else if (url.startsWith("${HostContext.HTTP_HOST}/h5/app/result_detail")) {
                MainScope().launch {
                    // Replacing "#" with "?" turns fragment parameters into a query string for
                    // URLParser; for example, ".../result_detail/#access_token=abc" becomes
                    // ".../result_detail/?access_token=abc", which yields "abc".
                    val accessToken = URLParser.getParamByUrl(url.replace("#", "?"), "access_token")
                    accessToken?.let {
                        // Posts the token to the server; the result comes back to the page through
                        // onResponseSuccess or onRequestFailed.
                        publishInfoSave(it)
                    } ?: ToastUtils.showShort("授权出错 请重试")
                    logd(this, "移动端发信息  $accessToken ", "Url")
                }

            } else if (url.startsWith("https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdetail/6.0")) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                flPriceArea.setVisibleOrGone(false)
            }
        }

        // Returning false lets the WebView load the URL itself, and returning true means the app
        // handled it. http and https go to the default, which loads them in place.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d(TAG, "shouldOverrideUrlLoading$url")
            if (url == null) {
                return false
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return super.shouldOverrideUrlLoading(view, url)
            }

            // 如果是拼多多的
            if (url.startsWith("pinduoduo://")) {
                if (SystemApplicationUtil.isInstallPinduoduo(this@TaobaoWebViewActivity)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                }
                return true
            }


            // 处理自定义scheme-->开始
            try {
                // Any other scheme is handed to the system as an ACTION_VIEW intent. If no app can
                // handle it, startActivity throws, and the link is still consumed so the WebView
                // does not show an error page.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return true//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
            }

            // 处理自定义scheme-->结束
            return true
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressBar.progress = newProgress
        }

        // Title updates are ignored for ACTION_TEXT. The order-list title is mapped to "我的订单",
        // "about:blank" to "详情", and otherwise the page title is used, unless this screen's title
        // is "获取授权" or the page title contains the fixed address string.
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if(intent.action!= ACTION_TEXT)
            when {
                title == "订单列表" -> {
                    setTitle("我的订单")
                    tvTitle.text = this@TaobaoWebViewActivity.title
                }
                title == "about:blank" -> {
                    setTitle("详情")
                    tvTitle.text = this@TaobaoWebViewActivity.title
                }
                this@TaobaoWebViewActivity.title !="获取授权"&&(title == null || !title.contains("203.0.113.6")) -> {
                    setTitle(title)
                    tvTitle.text = this@TaobaoWebViewActivity.title
                }
            }
        }
    }

    /**
     * Item id of the product last opened from the price bar when the app is not installed;
     * onPageStarted and onPageFinished use it to keep the price bar off that product's page.
     */
    private var hintUrl = ""

    /**
     * The response arrives in onResponseSuccess, which matches the "/goods/detail" path and fills
     * the price bar through showDetailv2.
     */
    fun getSelfGoodsDetail(goodsId: String?) {
        val request = buildRequest("/goods/detail")
        request.addParam("itemId", goodsId)
        request.executeGetRequest()
    }


    //普通网页上通知
    @JavascriptInterface
    @Keep
    fun closeWin() {
        // Both closeWin overloads refresh the user data through userViewModel before closing, so
        // the previous screen sees current values; the overload taking an action string does not
        // read it.
        userViewModel.updateUserBean()
        finish()
    }

    //普通网页上通知
    @JavascriptInterface
    @Keep
    fun closeWin(action: String) {
        userViewModel.updateUserBean()
        finish()
    }

    //普通网页上通知
    @JavascriptInterface
    @Keep
    fun saveImage(url: String) {
        // A toast appears only when the download callback reports status 2.
        downloadRemoteImage(this, url) { url, file, status ->
            if (status == 2) {
                ToastUtils.showShort("保存成功")
            }
        }
    }

    //普通网页上通知
    @JavascriptInterface
    @Keep
    fun copyText(text: String) {
        ClipboardUtils.copyText(text)
        ToastUtils.showShort("复制成功")
    }

    @JavascriptInterface
    @Keep
    fun openNativeAction(action: String) {
        // Only "openPageInvite" is handled, and only after checkLogin passes; any other action
        // string does nothing.
        when (action) {
            "openPageInvite" -> checkLogin {
                ActivityHelper.openInviteActivity(this)
            }
        }
    }


    @JavascriptInterface
    @Keep
    fun openNianHuoJie(url: String) {
        // kzUrl from the intent takes priority over the URL supplied by the page.
        var openUrl = url
        if(kzUrl.isNotEmpty()){
            openUrl = kzUrl
        }
        checkLogin {
            // Without the app installed, a new instance of this activity is started with
            // ACTION_URL on whichever activity is on top; with it installed, the URL opens in this
            // WebView through the trade SDK.
            if (!SystemApplicationUtil.isInstallTaoBao(ActivityUtils.getTopActivity())) {
                ActivityHelper.startTaobaoWebViewActivity(ActivityUtils.getTopActivity(),
                        ACTION_URL,
                        "",
                        "",
                        openUrl,
                        null
                )
            } else {
                AlibcTrade.openByUrl(this, "", openUrl, webView, mWebViewClient, mWebChromeClient,
                        AlibcShowParams(), null, null, object :
                        AlibcTradeCallback {
                    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                        Log.d("SSTag", tradeResult.toString())
                    }

                    override fun onFailure(code: Int, msg: String) {
                        Log.d("SSTag", msg.toString())
                    }
                })
            }
        }

    }


    @JavascriptInterface
    @Keep
    fun openExternalApp(action: String) {
        try {
            // Expects JSON with "type" and "value" fields. Only the three listed types act. A JSON
            // parse failure, and any exception from the calls, is caught and ignored.
            val data = Gson().fromJson(action, WebActionBean::class.java)
            when (data.type) {
                "wxSub" -> WeiXinApi.jumpToBizProfile(this, data.value)
                "qqChat" -> QQApi.openQQchat(this, data.value)
                "qqGroup" -> QQApi.joinQQGroup(this, data.value)
            }
        } catch (e: Exception) {
        }
    }

    //本地图片 分享或保存
    @JavascriptInterface
    @Keep
    fun openData2Native(action: String) {
        // Expects JSON whose "data" is an encoded image string and whose "type" is 3 for save only
        // or a share-platform value. The image is handled only after the STORAGE permission is
        // granted, and the rationale callback asks again.
        val notifyData = Gson().fromJson(action, WebCommonData::class.java)
        PermissionUtils.permission("STORAGE").callback(object :
                PermissionUtils.SimpleCallback {
            override fun onGranted() {
                var bitmap: Bitmap? = null
                if (notifyData.data != null) {
                    bitmap = Utils.stringtoBitmap(notifyData.data)
                }
                if (bitmap != null) {
                    // The file name is the md5 of the current time in milliseconds, so two saves
                    // in the same millisecond would share a path.
                    val savePath = THZApplication.mDirPath + File.separator + "liantao/" + ((System.currentTimeMillis().toString() + "")).md5() + ".jpeg"
                    if (notifyData.type == 3) {
                        Utils.saveImage(mActivity, bitmap, savePath, Bitmap.CompressFormat.JPEG)
                    } else {
                        // For share types the image is saved with the extra false flag and then
                        // passed to ShareUtils by its path.
                        Utils.saveImage(mActivity, bitmap, savePath, Bitmap.CompressFormat.JPEG, false)
                        ShareUtils.shareToPlatform(mActivity, notifyData.type, savePath)
                    }

                    try {
                        // The bitmap is recycled after saving, so it must not be used after this
                        // point.
                        bitmap.recycle()
                    } catch (e: Exception) {
                        Log.e("TaobaoWebhView", "bitmap recycle error,info:" + e.message)
                    }

                }
                // Reached both when "data" is null and when it could not be decoded into a bitmap.
                bitmap ?: ToastUtils.showShort("图片获取失败")
            }

            override fun onDenied() {
                showWarnDialog(this@TaobaoWebViewActivity, "请打开读写手机存储权限", "读写手机存储")
            }
        }).rationale { _, shouldRequest ->
            shouldRequest.again(true)
        }.request()
    }


    /**
     * The user's app token is sent as "state" beside the OAuth access token.
     */
    fun publishInfoSave(access: String) {
        val request = buildRequest("/goods/publisherInfo/save")
        request.addParam("access_token", access)
        request.addParam("state", UserManager.getUser()?.token)
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/goods/detail")) {
            response.code?.let {
                // A 5000 code shows the server message and closes the screen instead of showing
                // the price bar.
                if (it == 5000) {
                    ToastUtils.showShort(response.msg)
                    finish()
                    return
                }
            }
            val detail = response.parseObject(ItemDetailBean::class.java)
            showDetailv2(detail)
        } else if (request.matchGet("/goods/publisherInfo/save")) {
            // Tells the page that the token was saved by calling its WebJs.success function.
            webView.loadUrl("javascript:WebJs.success()")
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        if (request != null && request.matchGet("/goods/publisherInfo/save")) {
            // The message is passed through Gson so it becomes a quoted, escaped JavaScript
            // string; for example, a"b becomes "a\"b", giving WebJs.fail("a\"b").
            webView.loadUrl("javascript:WebJs.fail(${Gson().toJson("${rep?.msg}")})")
        } else {
            super.onRequestFailed(request, rep)
        }
    }

    private fun showDetailv2(detail: ItemDetailBean) {
        // The savings figure comes from PriceCalculateHelper using the final price, the maximum
        // commission rate and the coupon amount, all taken from the item's link info, and is shown
        // with format2.
        val selfEarn = PriceCalculateHelper.getInstance().selfEarn(
                detail.taobaoItemKouLingInfo.zkFinalPrice.toDouble(),
                detail.taobaoItemKouLingInfo.maxCommissionRateValue,
                detail.taobaoItemKouLingInfo.couponAmount.toDouble()
        )
        tvSelfBuyCutPrice.text = "购买省 ¥${selfEarn.format2()}元"
        // The detail is stored on the view so the click handler reads the latest value, since each
        // "/goods/detail" response calls this again and replaces the tag.
        llPriceArea.setTag(R.id.TAG1, detail)
        llPriceArea.setOnClickListener {
            val mUser = UserManager.getUser()
            // A user without a relationId must authorize first; the dialog flow ends on the
            // result_detail page that onPageFinished handles.
            if (mUser?.userBase?.relationId == null) {
                showBindTaobaoDialog()
                return@setOnClickListener
            }

            val detail = it.getTag(R.id.TAG1) as ItemDetailBean
            //switch to native
            val url = detail.taobaoItemKouLingInfo.itemTaokeUrl ?: run {
                ToastUtils.showShort("请稍后重试")
                return@setOnClickListener
            }
            var openByUrlParams = AlibcShowParams()
            // With the app installed, the item opens natively and this screen finishes. Without
            // it, hintUrl is set so the reopened product page in this WebView does not show the
            // price bar again.
            if (SystemApplicationUtil.isInstallTaoBao(this)) {
                openByUrlParams.openType = OpenType.Native
            } else {
                hintUrl = detail.taobaoItemKouLingInfo.itemId
            }
            AlibcTrade.openByUrl(this, "", url, webView, mWebViewClient, mWebChromeClient, openByUrlParams, null, null, object :
                    AlibcTradeCallback {
                override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {}
                override fun onFailure(code: Int, msg: String?) {}
            })
            if (SystemApplicationUtil.isInstallTaoBao(this)) {
                finish()
            }
        }
    }

    /**
     * @Description  授权对话框
     *
     */
    private fun showBindTaobaoDialog() {
        // After the dialog and SDK login succeed, the app token is required; without it, the login
        // screen opens instead. With the token, a new instance is started on the OAuth authorize
        // URL under the title "获取授权", which onReceivedTitle keeps, and the redirect lands on the
        // result_detail page.
        TaobaoAuthDialog.showDialog(this) {
            AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
                override fun onSuccess(p0: Int, p1: String?, p2: String?) {
                    // 授权地址
                    val token = UserManager.getUser()?.token ?: ""
                    if (token.isEmpty()) {
                        ActivityHelper.openLoginActivity(this@TaobaoWebViewActivity)
                        return
                    }
                    val tokenStr = URLEncoder.encode(token)
                    val url = "https://oauth.taobao" +
                            ".com/authorize?response_type=token&redirect_uri=${HostContext.HTTP_HOST}/h5/app/result_detail/&client_id=YOUR_CLIENT_ID&state=121&view=wap"
                    Log.d("TaoBaoAuthUrl", url)
                    ActivityHelper.startTaobaoWebViewActivity(this@TaobaoWebViewActivity, ACTION_TAOBAO_URL, "获取授权", null, url, null)
                }

                override fun onFailure(p0: Int, p1: String?) {
                    logd(this, "p0 $p0 p1 $p1")
                }
            })
        }
    }

}
