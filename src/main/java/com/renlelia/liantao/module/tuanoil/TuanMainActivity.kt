/*
 * Shows a web page in an X5 WebView, started from a base URL with the auth code from the launch
 * intent appended, and bridges that page to native features. onCreate wires the toolbar, refresh
 * button and a tap-through guide overlay, then calls setWebViewListener, which configures the
 * settings, exposes a JavaScript object, and installs the chrome and navigation clients. The
 * navigation client hands payment and map schemes to other apps and sets videoFlag, which later
 * decides whether a page file request records video or opens a photo/file chooser. The file
 * callback is held in a field until onActivityResult answers it or clearUploadMessage answers it
 * with null. The back key and toolbar both go through goBack, which skips map pages in history.
 */
package com.renlelia.liantao.module.tuanoil

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.tuanoil.constants.TuanConstants
import com.renlelia.liantao.module.tuanoil.js.WebPageNavigationJsObject
import com.renlelia.liantao.module.tuanoil.util.FileUtils
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.quanetra.common.extension.setVisibleOrGone
import kotlinx.android.synthetic.main.activity_tuanyou_main.*

import java.io.File
import java.util.HashMap

@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
class TuanMainActivity : THZBaseActivity() {
    /**
     * Resolved on first access, which happens in setWebViewListener when the start URL is built.
     */
    val authCode by lazy {
        intent.getStringExtra(AUTH_CODE)
    }
    /**
     * Path of the file the camera is asked to write, set by takePhoto and checked in
     * onActivityResult when the chooser returns no data URI.
     */
    private var mCameraFilePath: String? = null

    /**
     * Pending callback from onShowFileChooser; it is answered once, either with a result or with
     * null by clearUploadMessage, and then reset to null.
     */
    private var mUploadCallBackAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Pending callback from the single-URI openFileChooser path, handled the same way as
     * mUploadCallBackAboveL.
     */
    private var mUploadCallBack: ValueCallback<Uri>? = null
    /**
     * Set in shouldOverrideUrlLoading from the latest non-empty URL; true sends the next file
     * request to recordVideo instead of takePhoto.
     */
    private var videoFlag = false

    /**
     * Request codes that onActivityResult uses to tell the chooser result from the video result.
     */
    private val REQUEST_CODE_FILE_CHOOSER = 100
    private val VIDEO_REQUEST = 120

    companion object {
        const val AUTH_CODE = "auth_code"//授权码
        fun start(context: Context, authCode: String) {
            val intent = Intent(context, TuanMainActivity::class.java)
            intent.putExtra(AUTH_CODE, authCode)
            context.startActivity(intent)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar("一键加油")
        BarUtils.setStatusBarLightMode(this, true)
        setContentView(R.layout.activity_tuanyou_main)

        setWebViewListener()
        // Counts guide taps; the click listener captures it, so it keeps its value across taps.
        var index = 0
        toolBar?.setNavigationOnClickListener {
            goBack()
        }
        ivRefresh?.setOnClickListener {
            x5webView?.reload()
        }
        // The flag defaults to true and is stored as false at once, so the guide overlay is made
        // visible only on the first launch that reads it.
        if (SPUtils.getInstance().getBoolean("TUAN_FIRST_OPEN", true)){
            SPUtils.getInstance().put("TUAN_FIRST_OPEN",false)
            ivGuie.setVisibleOrGone(true)

        }
        // Worked sequence: the first three taps show guide images 2, 3 and 4, and the fourth hides
        // the overlay; later taps also reach the else branch and hide it again.
        ivGuie.setOnClickListener {
            when (index) {
                0 ->{
                    index++
                    ivGuie.setImageResource(R.mipmap.guide_tuan_2)
                }
                1 ->{
                    index++
                    ivGuie.setImageResource(R.mipmap.guide_tuan_3)
                }

                2 ->{
                    index++
                    ivGuie.setImageResource(R.mipmap.guide_tuan_4)
                }
                else -> {
                    index++
                    ivGuie.setVisibleOrGone(false)
                }
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebViewListener() {
        // Shared with the navigation client below, which reads its key and value as a one-time
        // request header and then clears them.
        val webPageNavigationJsObject = WebPageNavigationJsObject(this)
        val webSetting = x5webView?.settings
        if (webSetting != null) {
            webSetting!!.javaScriptEnabled = true
            webSetting!!.domStorageEnabled = true // 开启DOM storage ,localStorage 缓存相关
            // 多窗口
            webSetting!!.setSupportMultipleWindows(true)
            webSetting!!.allowContentAccess = true
            webSetting!!.setDatabaseEnabled(true)
            webSetting!!.setAppCacheEnabled(true)
            webSetting!!.allowFileAccess = true
            webSetting!!.setAllowFileAccessFromFileURLs(true)
            webSetting!!.savePassword = false
            webSetting!!.saveFormData = false
            // 其他细节操作
            webSetting!!.useWideViewPort = true //设置此属性，可任意比例缩放。
            webSetting!!.loadWithOverviewMode = true // 缩放至屏幕大小 自适应
            webSetting!!.textZoom = 100
        }
        // Page scripts reach this object under the name "czb".
        x5webView?.addJavascriptInterface(webPageNavigationJsObject, "czb")
        x5webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, progress: Int) {
                super.onProgressChanged(webView, progress)
                // At 100 the bar is hidden; any lower value shows it and sets its progress.
                if (progress === 100) {
                    progressBar?.visibility = View.GONE
                } else {
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.progress = progress
                }
            }

            // OK grants the origin location access and Cancel or dismissing the dialog denies it;
            // the last argument false means the choice is not retained.
            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissionsCallback) {
                AlertDialog.Builder(this@TuanMainActivity)
                    .setTitle(origin)
                    .setMessage("是否允许获取您的位置信息？")
                    .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                    .setOnCancelListener { callback.invoke(origin, false, false) }
                    .show()
            }

            // The page title replaces the toolbar title text.
            override fun onReceivedTitle(webView: WebView, s: String) {
                super.onReceivedTitle(webView, s)
                loge("标题：$s")
                tvTitle?.text = s
            }

            // Not an override; the three-argument overload below delegates here, and acceptType is
            // not used.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String? = "") {

                openFileChooserImpl(uploadMsg)
            }

            // Returning true tells the WebView the app will answer filePathCallback, which is
            // stored so onActivityResult can deliver the result.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                mUploadCallBackAboveL = filePathCallback
                openFileChooserImplForAndroid5(filePathCallback)
                return true
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                openFileChooser(uploadMsg, acceptType)
            }

            // Stores the single-URI callback before starting the picker so onActivityResult can
            // answer it.
            private fun openFileChooserImpl(uploadMsg: ValueCallback<Uri>) {
                mUploadCallBack = uploadMsg
                if (videoFlag) {
                    recordVideo()
                } else {
                    takePhoto()
                }
            }

            // The caller has already stored the array callback, so this only starts the camera or
            // chooser.
            @SuppressLint("NewApi")
            private fun openFileChooserImplForAndroid5(uploadMsg: ValueCallback<Array<Uri>>) {
                if (videoFlag) {
                    recordVideo()
                } else {
                    takePhoto()
                }
            }
        }
        x5webView?.webViewClient = object : WebViewClient() {


            // Checks run in order: update videoFlag, hand off payment schemes, handle map URLs,
            // apply a one-time header, else default loading.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                loge("url:$url")
                // An empty URL leaves videoFlag unchanged; a URL containing "vedio" sets it true
                // and the next non-empty URL without it sets it false.
                if (!TextUtils.isEmpty(url)) {
                    videoFlag = url.contains("vedio")
                }
                //支付宝支付的页面启动拦截
                if (url.startsWith("weixin://") || isHaveAliPayLink(url)) {
                    // ACTION_VIEW hands the URL to whatever app handles its scheme; if none does,
                    // startActivity throws and the toast is shown instead.
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(this@TuanMainActivity, "未安装相应的客户端", Toast.LENGTH_LONG).show()
                    }

                    // Returning true keeps the WebView from trying to load the non-web scheme
                    // itself.
                    return true
                }
                // These URLs are loaded explicitly in the same WebView.
                if (url.startsWith("http://m.amap.com")) {
                    webView.loadUrl(url)

                    return true
                } else if (url.startsWith("androidamap://") || url.startsWith("amapuri://")) {
                    // If no app handles the map scheme, mark opens the store page for the map
                    // package.
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    } catch (e: Exception) {
                        mark("com.autonavi.minimap")
                    }

                    return true
                } else if (url.startsWith("http://ditu.amap.com") || url.startsWith("https://ditu.amap.com")
                        || url.startsWith("https://wap.amap.com")) {
                    // Returning true without loading drops navigation to these hosts.
                    return true
                }
                // When a key is present, the URL is reloaded with that single header and both
                // fields are cleared, so only this navigation carries it.
                if (webPageNavigationJsObject.key != null) {
                    val header: MutableMap<String, String> = HashMap()
                    header[webPageNavigationJsObject.key] = webPageNavigationJsObject.value
                    webView.loadUrl(url, header)
                    webPageNavigationJsObject.key = null
                    webPageNavigationJsObject.value = null
                    return true
                }
                return super.shouldOverrideUrlLoading(webView, url)
            }


        }
        // The start URL is the base constant followed directly by authCode.
        val url = TuanConstants.tuanMainUrl+authCode
        x5webView!!.loadUrl(url)
    }

    /**
     * Opens the store details page for packageName; if no app handles market links, the exception
     * is caught and a toast is shown.
     */
    fun mark(packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mActivity!!.startActivity(intent)
        } catch (e: java.lang.Exception) {
            Toast.makeText(this, "手机未安装应用商店", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * 判断url是否是支付宝支付链接
     * @param checkUrl
     * @return
     */
    private fun isHaveAliPayLink(checkUrl: String): Boolean {
        return if (TextUtils.isEmpty(checkUrl)) {
            false
        } else checkUrl.startsWith("alipays:") || checkUrl.startsWith("alipay")
    }

    /**
     * The back key is consumed and routed to goBack so it walks page history before leaving.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Example: with history [A, map page, B] and B showing, backUrl is the map page, so goBack
     * runs twice and lands on A; a target containing "login" finishes the activity after the step
     * back.
     */
    fun goBack() {
        if (x5webView?.canGoBack() == true) {
            // Read before goBack so backUrl is the entry being returned to, not the current one.
            val backUrl = x5webView?.copyBackForwardList()?.let { it.getItemAtIndex(it.currentIndex - 1)?.url }
            x5webView?.goBack()
            if (backUrl?.contains("login") == true) {
                finish()
            } else if (backUrl?.startsWith("http://m.amap.com") == true) {
                x5webView?.goBack()
            } else if (backUrl?.startsWith("http://ditu.amap.com/") == true) {
                x5webView?.goBack()
            } else if (backUrl?.startsWith("https://m.amap.com") == true) {
                x5webView?.goBack()
            } else if (backUrl?.startsWith("https://ditu.amap.com/") == true) {
                x5webView?.goBack()
            }
        } else {
            // No history left, so back closes the activity.
            finish()
        }
    }

    /**
     * Builds a chooser offering any openable file, with the camera as an extra option that writes
     * to cacheDir/<millis>.jpg.
     */
    private fun takePhoto() {
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE)
        galleryIntent.type = "*/*"
        val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mCameraFilePath = StringBuilder().append(mActivity!!.cacheDir.path).append(File.separator).append(System.currentTimeMillis()).append(".jpg").toString()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val packageName: String = getPackageName()
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity!!, "$packageName.fileprovider", File(mCameraFilePath)))
        } else {
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mCameraFilePath)))
        }
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent)
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(openCameraIntent))
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER)
    }

    private fun recordVideo() {
        // Asks for quality 1 and a duration limit of 10, which the capture app reads as seconds.
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1) //画质 0低---1高
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10) //限制时长
        startActivityForResult(intent, VIDEO_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // A data URI wins; if there is none, the camera file is used when it exists, which
            // happens only if the camera wrote it.
            var result = if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
            if (result == null && !TextUtils.isEmpty(mCameraFilePath)) {
                val cameraFile = File(mCameraFilePath)
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile)
                    // Asks the media scanner to index the new photo so other apps can find it.
                    this.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result))
                }
            }
            if (result != null) {
                // Only a URI that resolves to an existing regular file is delivered; anything else
                // falls through to clearUploadMessage.
                val realPath = FileUtils.getPath(this, result)
                if (!TextUtils.isEmpty(realPath)) {
                    val file = File(realPath)
                    if (file.exists() && file.isFile) {
                        // On Lollipop and later only the array callback is answered, and below it
                        // only the single-URI one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (mUploadCallBackAboveL != null) {
                                mUploadCallBackAboveL!!.onReceiveValue(arrayOf(result))
                                mUploadCallBackAboveL = null
                                return
                            }
                        } else {
                            if (mUploadCallBack != null) {
                                mUploadCallBack!!.onReceiveValue(result)
                                mUploadCallBack = null
                                return
                            }
                        }
                    }
                }
            }
            // Reached whenever nothing was delivered; answering with null ends the pending request
            // so the page's file input is not left waiting.
            clearUploadMessage()
        } else if (requestCode == VIDEO_REQUEST) {
            // Video results skip the file checks and go to the array callback first, then the
            // single-URI one.
            val result = if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
            if (result != null && mUploadCallBackAboveL != null) {
                mUploadCallBackAboveL!!.onReceiveValue(arrayOf(result))
                mUploadCallBackAboveL = null
            } else if (result != null && mUploadCallBack != null) {
                mUploadCallBack!!.onReceiveValue(result)
                mUploadCallBack = null
            }
            // After a delivery both fields are null and this does nothing; otherwise it cancels
            // the request.
            clearUploadMessage()
        }
    }

    /**
     * Answers every pending callback with null and clears it, so neither is answered twice.
     */
    private fun clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL!!.onReceiveValue(null)
            mUploadCallBackAboveL = null
        }
        if (mUploadCallBack != null) {
            mUploadCallBack!!.onReceiveValue(null)
            mUploadCallBack = null
        }
    }


}
