/*
 * Shows a web page or an HTML snippet chosen by the launching Intent, and registers this activity
 * with the page's scripts under the name "android" so pages can call native features. init reads
 * the Intent extras, colors the toolbar, wires the clients and the share dialog, then loads
 * content according to the Intent action. Bridge calls such as copyTaobaoHongbaoKl or
 * acceptProtocolPartner send requests through buildRequest, and onResponseSuccess picks a branch
 * by request path and by the "action" param sent with it. A page file upload runs through
 * onShowFileChooser, the Matisse picker, onActivityResult and Luban compression, with
 * uploadMessageAboveL carrying the page's callback across those steps. onFinish blanks and
 * detaches the WebView before the activity goes away.
 */
package com.renlelia.liantao.module

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.graphics.ColorUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.WebActionBean
import com.renlelia.liantao.business.model.goods.ItemConfigBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.Glide4Engine
import com.renlelia.liantao.business.util.WebViewUtils
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.downloadRemoteImage
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.classroom.ShareDialog
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SignBuilder
import com.quanetra.common.utils.SystemApplicationUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import kotlinx.android.synthetic.main.activity_webview.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class WebViewActivity : THZBaseActivity() {

    private lateinit var mShareDialog: ShareDialog
    private lateinit var mWebSettings: WebSettings

    /**
     * 图库选择图片
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until a result is
     * known; every path below that answers it with a value or null also sets it back to null, so a
     * later chooser request starts with a fresh callback.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * URL handed to the QQ and WeChat share calls; it is filled from EXTRA_WEB_URL only when
     * EXTRA_SHOW_SHARE is true, so otherwise it stays an empty string.
     */
    private var mUrl: String = ""


    private val mWebViewClient = object : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            Log.d(TAG, url)
            super.onPageFinished(view, url)
            progressBar.visibility = View.INVISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d(TAG, "shouldOverrideUrlLoading$url")

            if (url == null) return false
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // The default WebViewClient implementation returns false here, meaning the WebView
                // loads the URL in place.
                return super.shouldOverrideUrlLoading(view, url)
            }
            if (url.startsWith("pinduoduo://")) {
                if (SystemApplicationUtil.isInstallPinduoduo(this@WebViewActivity)) {
                    var intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                }
                // Returning true even when the app is not installed means the link is dropped
                // rather than loaded as a page.
                return true
            }
            // If no activity can handle the scheme, startActivity throws and the exception is
            // caught; the link is still reported as handled.
            try {
                var intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
            }

            return true
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {


        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {

            // The dialog cannot be cancelled, so the callback is always answered by one of the two
            // buttons; the third argument false means the choice is not kept for later requests
            // from the same origin.
            AlertDialog.Builder(this@WebViewActivity)
                .setMessage("$origin 请求获取您的位置信息")
                .setCancelable(false)
                .setPositiveButton("允许") { _, _ -> callback?.invoke(origin, true, false) }
                .setNegativeButton("拒绝") { _, _ -> callback?.invoke(origin, false, false) }
                .show()

            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }


        override fun onShowFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Stored before asking for permissions because the chosen file only arrives later, in
            // onActivityResult, after the picker activity returns.
            uploadMessageAboveL = filePathCallback
            PermissionUtils
                .permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // The picker allows exactly one image and no camera capture; its result
                        // comes back to onActivityResult under REQUEST_CODE_CHOOSE.
                        Matisse.from(this@WebViewActivity)
                            .choose(MimeType.ofImage())
                            .countable(false)
                            .capture(false)
                            .showSingleMediaType(true)
                            .captureStrategy(
                                CaptureStrategy(true, "com.renlelia.liantao.fileProvider")
                            )
                            .maxSelectable(1)
                            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(Glide4Engine())
                            .forResult(REQUEST_CODE_CHOOSE)
                    }

                    override fun onDenied() {
                        // Answering with null releases the page's file input so it can open the
                        // chooser again.
                        uploadMessageAboveL?.onReceiveValue(null)
                        uploadMessageAboveL = null
                        showWarnDialog(this@WebViewActivity, "请打开读写手机存储和相机权限", "读写手机存储和相机")
                    }
                })
                .rationale { _, shouldRequest ->
                    shouldRequest.again(true)
                }
                .request()

            // Returning true tells WebView the app has taken over the chooser and will call
            // filePathCallback itself.
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress runs from 0 to 100 and feeds the bar that onPageStarted shows and
            // onPageFinished hides.
            progressBar.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // In text mode the title set from EXTRA_WEB_TITLE in init is kept, so page titles are
            // ignored.
            if (ACTION_TEXT == intent.action) {
                return
            }
            // Page title "订单列表" is shown as "我的订单", and "about:blank" is shown as "详情"; each case
            // returns so the generic rule below does not override it.
            if (title == "订单列表") {
                setTitle("我的订单")
                tvTitle.text = this@WebViewActivity.title
                return
            }

            if (title == "about:blank") {
                setTitle("详情")
                tvTitle.text = this@WebViewActivity.title
                return
            }
            // Otherwise the page title is adopted unless the current title is "获取授权" or the page
            // title contains that address string. A null title also passes, because null?.contains
            // yields null, which is not true.
            if (this@WebViewActivity.title != "获取授权" && title?.contains("203.0.113.6") != true) {
                setTitle(title)
                tvTitle.text = this@WebViewActivity.title
            }
            return
        }

    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getActivityLayoutId())
        val toolBar = findViewById<RelativeLayout>(R.id.toolBar)
        // After layout, reads the measured height of the status bar placeholder and writes it into
        // its layout params, then removes the listener.
        toolBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val statusBarView = findViewById<View>(R.id.layout_status_bar)
                val layoutParams = statusBarView.layoutParams
                layoutParams.height = statusBarView.height
                statusBarView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            }
        })
        // Runs after setContentView because init reaches views through synthetic accessors, which
        // look them up by id in the content view.
        init()
    }

    @JavascriptInterface
    @Keep
    fun closeWin() {
        // Lets the page close this screen from script.
        finish()
    }
    @JavascriptInterface
    @Keep
    fun openNativeAction(action: String) {
        // Action strings other than the two below are ignored.
        when (action) {
            // 跳转到邀请页面
            "openPageInvite" -> {

                checkLogin {
                    ActivityHelper.openInviteActivity(this)
                }
            }
            // 跳转淘宝app领取城市红包
            "openPageTaobaoHongbao" -> {
                // The reply is handled by the "hongbao" branch of onResponseSuccess.
                requestHongBao("hongbao")
            }
        }
    }

    @JavascriptInterface
    @Keep
    fun openExternalApp(action: String) {
        try {
            // Expects JSON with type and value, e.g. {"type":"qqGroup","value":"12345"} calls
            // joinQQGroup(this, "12345"). Unknown types do nothing, and any exception from parsing
            // or from the calls is caught and dropped.
            val data = Gson().fromJson(action, WebActionBean::class.java)
            when (data.type) {

                //跳转到QQ 聊天 value=qq号
                "qqChat" -> {
                    QQApi.openQQchat(this, data.value)
                }
                //加入QQ群 value=qq群号
                "qqGroup" -> {
                    QQApi.joinQQGroup(this, data.value)
                }
                //唤起微信公众号 value=公众号名称
                "wxSub" -> {
                    WeiXinApi.jumpToBizProfile(this, data.value)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 复制淘宝城市红包口令
     */
    @JavascriptInterface
    @Keep
    fun copyTaobaoHongbaoKl() {
        // The reply takes the "kouling" branch of onResponseSuccess, which copies a fixed message
        // plus the returned kouling to the clipboard.
        requestHongBao("kouling")
    }

    /**
     * 复制文案
     */
    @JavascriptInterface
    @Keep
    fun copyText(text: String) {
        ClipboardUtils.copyText(text)
        ToastUtils.showShort("复制成功")
    }

    /**
     * 同意协议，成为城市合伙人
     */
    @JavascriptInterface
    @Keep
    fun acceptProtocolPartner() {
        // When the POST succeeds, onResponseSuccess sets RESULT_OK and finishes, so the launching
        // screen learns of the acceptance through its activity result.
        requestCityPartnerSetUserSign()
    }

    /**
     * js 交互
     * 给h5刷新用户信息
     */
    @JavascriptInterface
    @Keep
    fun getUserInfoNotice() {
        // The token is read on the bridge thread; the WebView itself is touched only inside
        // runOnUiThread, because WebView methods must run on the UI thread.
        val realToken = SignBuilder.TOKEN
        runOnUiThread(object : Runnable {
            override fun run() {
                val wv = findViewById<WebView>(R.id.webView)
                val startHost = Uri.parse(intent.getStringExtra(EXTRA_WEB_URL) ?: "").host
                if (startHost != null && Uri.parse(wv.url ?: "").host == startHost) {
                    // Calls the page's global setUserInfo function with the token as a
                    // single-quoted string argument.
                    wv.loadUrl("javascript:setUserInfo('$realToken')")
                }
            }
        })
    }

    /**
     * 做完任务 点击完成跳回任务中心
     */
    @JavascriptInterface
    @Keep
    fun goTaskCenter() {
        // Same effect as closeWin; returning to the previous screen is left to the activity back
        // stack.
        finish()
    }

    /**
     * 做完任务回调给服务器
     */
    @JavascriptInterface
    @Keep
    fun goTaskSuccess() {
        // ViewModelProviders.of(this) returns the TaskViewModel scoped to this activity, creating
        // it on first use, so repeated calls share one instance.
        var taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)
        taskViewModel.performTask("1")
    }

    /**
     * js 交互 保存图片
     */
    @JavascriptInterface
    @Keep
    fun saveImage(url: String) {
        PermissionUtils
            .permission(PermissionConstants.STORAGE)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    downloadRemoteImage(this@WebViewActivity, url)
                    { _, file, taskId ->
                        if (taskId == 1) {
                            val uri = Uri.fromFile(file)
                            // The media scanner broadcast makes the saved file show up in gallery
                            // apps.
                            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                            ToastUtils.showShort("保存成功")
                        }
                    }
                }

                override fun onDenied() {
                    showWarnDialog(this@WebViewActivity, "请打开读写手机存储权限", "读写手机存储")
                }
            })
            .rationale { _, shouldRequest ->
                shouldRequest.again(true)
            }
            .request()

    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    fun init() {
        val title = intent.getStringExtra(WebViewActivity.EXTRA_WEB_TITLE)
        setTitle(title ?: "")
        //点击退出
        ivBack.setOnClickListener {

            // The back arrow steps back through page history first; only with no history does it
            // tear down the WebView and close. onDestroy calls onFinish again, but by then the
            // WebView has been removed, so findViewById finds nothing and only the SDK teardown
            // runs a second time.
            if (null != webView && webView.canGoBack()) {
                webView?.goBack()
            } else {

                onFinish()
                finish()

            }
        }
        /*增加关闭按钮*/
        ivClose?.setOnClickListener {

            onFinish()
            finish()


        }
        /*增加刷新按钮 */
        ivRefresh?.setOnClickListener {
            webView?.reload()
        }
        //加载字体
        val typeface = ResourcesCompat.getFont(this, R.font.oswald_medium)
        tvTitle.typeface = typeface

        //获取扩展传过来的颜色
        val toolBarColor = getStringExtra(EXTRA_TOOLBAR_COLOR)
        // With no color given, the status bar is set to light mode, meaning dark status icons.
        if (toolBarColor.isNullOrEmpty()) {
            BarUtils.setStatusBarLightMode(this, true)
        }
        if (toolBarColor != null && toolBarColor.isNotEmpty()) {
            val color = Color.parseColor(toolBarColor)
            toolBar.setBackgroundColor(color)
            // Luminance picks the contrast: "#FFFFFF" gives 1.0, above 0.5, so black icon, black
            // title and dark status icons; "#000000" gives 0.0, so white title and light status
            // icons. Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB".
            if (ColorUtils.calculateLuminance(color) > 0.5) {
                ivBack.setImageResource(R.drawable.global_icon_black)
                tvTitle.setTextColor(Color.BLACK)
                BarUtils.setStatusBarLightMode(this, true)
            } else {
                ivBack.setImageResource(R.drawable.home_share_icon_black)
                tvTitle.setTextColor(Color.WHITE)
                BarUtils.setStatusBarLightMode(this, false)
            }
        }
        mShareDialog = ShareDialog(this, false)
        mShareDialog.setShareDialogCallBack(object : ShareDialog.ShareDialogCallBack {
            override fun shareDialogCallBack(dialog: Dialog, onClick: Int) {
                // Passes 0 for the friend target and 1 for the circle or zone target, for both
                // share services.
                when (onClick) {
                    ShareDialog.CLICK_WX_FRIEND -> {
                        shareImgToWx(0)
                    }
                    ShareDialog.CLICK_WX_CIRCLE -> {
                        shareImgToWx(1)
                    }
                    ShareDialog.CLICK_QQ_FRIEND -> {
                        shareImgToQQ(0)
                    }
                    ShareDialog.CLICK_QQ_CIRCLE -> {
                        shareImgToQQ(1)
                    }
                }
            }
        })
        setStatusBarTranslucent()
        //WebView加载web资源
        webView.webViewClient = mWebViewClient
        webView.webChromeClient = mWebChromeClient
        mWebSettings = webView.settings
        mWebSettings.javaScriptEnabled = true
        // Exposes this activity to page scripts as window.android; only methods annotated with
        // @JavascriptInterface are callable, and the @Keep annotations keep them from being
        // stripped or renamed by code shrinking.
        webView.addJavascriptInterface(this, "android")

        /*优化webview*/
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        mWebSettings.domStorageEnabled = true

        //让webview加载图片
        //重点：WebView加载https 与http接口时，若页面不能正常显示，可能是https访问httpps。解决方法如下：
        //支持http,https协议混合模式,解决无法加载非https图片的问题


        mWebSettings.blockNetworkImage = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources such as images;
            // before Lollipop this setting does not exist, so the call is skipped.
            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mWebSettings.setGeolocationEnabled(true)     //启用地理定位

        mWebSettings.javaScriptCanOpenWindowsAutomatically = true          //允许JS弹窗


        mWebSettings.builtInZoomControls = true
        val isShowShare = intent.getBooleanExtra(EXTRA_SHOW_SHARE, false) //分享按钮显示

        // The share button is hidden with GONE unless EXTRA_SHOW_SHARE is true; mUrl is only
        // filled in that case.
        ivShare.setVisibleOrGone(isShowShare)
        if (isShowShare) {
            mUrl = intent.getStringExtra(EXTRA_WEB_URL) ?: ""
        }

        ivShare.setOnClickListener { mShareDialog.show() }

        // Without an action nothing is loaded. Only ACTION_URL and ACTION_TEXT are handled here;
        // the ACTION_TAOBAO_* codes load nothing in this method.
        val action = intent.action ?: return
        when (action) {
            //加载传过来的地址
            ACTION_URL -> {
                val url = intent.getStringExtra(EXTRA_WEB_URL) ?: ""
                webView.loadUrl(url)
                // Shows the EXTRA_WEB_TITLE value right away; onReceivedTitle may replace it once
                // the page reports its own title.
                tvTitle.text = this@WebViewActivity.title
            }
            ACTION_TEXT -> {
                val text = intent.getStringExtra(EXTRA_WEB_TEXT) ?: ""
                val content = WebViewUtils.scale(text)
                // With a null base URL the content loads as about:blank; the title stays the
                // extra's value because onReceivedTitle returns early for ACTION_TEXT.
                webView.loadDataWithBaseURL(null, WebViewUtils.scale(content), "text/html", "UTF-8", null)
            }

        }
    }

    /**
     * Shares mUrl with the current activity title and empty summary and image arguments; the
     * listener does nothing on completion, cancel or error.
     */
    private fun shareImgToQQ(shareType: Int) {
        QQApi.qqWebShare(
            this,
            shareType,
            mUrl,
            this@WebViewActivity.title.toString(),
            "",
            "",
            object : IUiListener {
                override fun onComplete(p0: Any?) {
                }

                override fun onCancel() {
                }

                override fun onError(p0: UiError?) {
                }

            })
    }

    private fun shareImgToWx(wxSceneSession: Int) {
        val title = this@WebViewActivity.title.toString()
        // The launcher icon is decoded and used as the share thumbnail.
        val bitmap = BitmapFactory.decodeResource(this@WebViewActivity.resources, R.mipmap.ic_launcher)
        WeiXinApi.wxWebShare(wxSceneSession, mUrl, title, "", bitmap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                val pictures = Matisse.obtainPathResult(data)
                // 处理单图的情况
                if (pictures == null || pictures.isEmpty()) {
                    uploadMessageAboveL?.onReceiveValue(null)
                    uploadMessageAboveL = null
                    return
                }
                //pictures.get(0) 不带 file://
                val file = File(pictures[0])

                // Luban returns files under 100 KB without compressing them; the filter excludes
                // empty paths and .gif files from compression.
                Luban.with(this)
                    .load(file.path)// 传人要压缩的图片
                    .ignoreBy(100)//小于100kb 不需要压缩
                    .filter { it.isNotEmpty() && !it.toLowerCase().endsWith(".gif") }
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {
                            // 压缩开始前调用
                        }

                        // The compressed file is wrapped in a one-element Uri array, the shape the
                        // chooser callback expects.
                        override fun onSuccess(file: File?) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            val uri = Uri.fromFile(file)
                            if (uploadMessageAboveL != null) {
                                val uriS = Array(1) { uri }
                                uploadMessageAboveL!!.onReceiveValue(uriS)
                            }
                            uploadMessageAboveL = null

                        }

                        override fun onError(e: Throwable?) {
                            // 当压缩过程出现问题时调用
                            uploadMessageAboveL?.onReceiveValue(null)
                            uploadMessageAboveL = null
                        }
                    }).launch()
            } else {
                // Any result other than RESULT_OK, such as backing out of the picker, answers the
                // page with null.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL!!.onReceiveValue(null)
                }
                uploadMessageAboveL = null

            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onStart() {

        super.onStart()
        // JavaScript is switched on again at each start.
        mWebSettings.javaScriptEnabled = true

    }

    override fun onDestroy() {
        onFinish()
        super.onDestroy()
    }

    /**
     * Loads an empty document, clears history, then detaches and destroys the WebView. The WebView
     * documentation advises removing it from its parent before calling destroy.
     */
    private fun onFinish() {
        if (findViewById<WebView>(R.id.webView) != null) {
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)

            findViewById<WebView>(R.id.webView).clearHistory()
            if (findViewById<WebView>(R.id.webView).parent != null) {

                (findViewById<WebView>(R.id.webView).parent as ViewGroup).removeView(findViewById<WebView>(R.id.webView))

                findViewById<WebView>(R.id.webView).destroy()

            }
        }

        // Runs on every call, even when the WebView was already gone.
        AlibcTradeSDK.destory()

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When page history exists, the back key is consumed here and goes back a page; otherwise
        // the key falls through to the default handling, which ends in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        if (null != webView && webView.canGoBack()) {

            webView?.goBack()

        } else {
            super.onBackPressed()
        }

    }

    private fun requestHongBao(action: String) {
        // The action value travels as a request param and is read back with getParam in
        // onResponseSuccess to pick the "hongbao" or "kouling" branch.
        checkLogin {
            val request = buildRequest("/goods/11/hongbao")
            request.addParam("action", action)
            request.executeGetRequest()
        }
    }

    private fun requestCityPartnerSetUserSign() {
        checkLogin {
            buildRequest("/city/partner/setUserSign")
                .executePostRequest()
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Replies are routed by method and path: a GET to the hongbao path, or a POST to the
        // partner sign path.
        if (request.matchGet("/goods/11/hongbao")) {
            val result = try {
                Gson().fromJson(response.data, ItemConfigBean::class.java)
            } catch (e: Exception) {
                // On a parse failure the error and raw reply are sent to the crash reporter under
                // a scene tag, and a default ItemConfigBean from newInstance is used so the
                // branches below still run with its default field values.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ItemConfigBean::class.java.newInstance()
            }
            when (request.getParam("action")) {
                "hongbao" -> {
                    // Without the app that isInstallTaoBao checks for, kuaiZhanUrl opens in
                    // TaobaoWebViewActivity; otherwise AlibcTrade.openByUrl reuses this screen's
                    // WebView and both clients, and its callback only logs the outcome.
                    if (!SystemApplicationUtil.isInstallTaoBao(ActivityUtils.getTopActivity())) {
                        val activity = ActivityUtils.getTopActivity()
                        ActivityHelper.startTaobaoWebViewActivity(activity, TaobaoWebViewActivity.ACTION_URL, "", "", result.kuaiZhanUrl, null)
                    } else {
                        AlibcTrade.openByUrl(this@WebViewActivity, "", result.kuaiZhanUrl, findViewById<WebView>(R.id.webView), mWebViewClient, mWebChromeClient,
                            AlibcShowParams(), null, null, object : AlibcTradeCallback {
                                override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                                    Log.d("SSTag", tradeResult.toString())
                                }

                                override fun onFailure(code: Int, msg: String) {
                                    Log.d("SSTag", msg.toString())
                                }
                            })

                    }
                }
                "kouling" -> {
                    // The returned kouling is appended to a fixed message before copying.
                    ClipboardUtils.copyText("上亿红包天天领，每日3次机会，复制口令邀请好友一起拆红包，打开手机淘♂宝，最高领取1111元红包" + result.kouling)
                    ToastUtils.showShort("复制口令成功")
                }
            }
        } else if (request.matchPost("/city/partner/setUserSign")) {
            // Reports acceptance to the caller and closes.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Intent extra keys and action codes; init compares intent.action against the ACTION_ codes.
     */
    companion object {
        const val EXTRA_WEB_URL = "url"
        const val EXTRA_WEB_TITLE = "title"
        const val EXTRA_TOOLBAR_COLOR = "toolBarColor"
        const val EXTRA_SHOW_SHARE = "showShare"

        private val TAG = "WEBURL"
        const val EXTRA_WEB_TEXT = "text"
        const val ACTION_URL = "100"
        const val ACTION_TEXT = "200"
        const val ACTION_TAOBAO_OREDER_DETIALS = "300"
        const val ACTION_TAOBAO_CART = "400"
        const val ACTION_TAOBAO_OLIST = "500"
        const val ACTION_TAOBAO_URL = "600"

        /**
         * Links the Matisse launch in onShowFileChooser to its result in onActivityResult.
         */
        private const val REQUEST_CODE_CHOOSE = 666

    }

    /**
     * Called by onCreate to pick the content view.
     */
    fun getActivityLayoutId(): Int {
        return R.layout.activity_webview
    }


}
