/*
 * Hosts a full-screen WebView page whose URL arrives as an intent extra, with a toolbar title that
 * follows the page title, a progress bar and a refresh button. Links that are not http or https
 * leave the WebView and open in outside apps. A page's file input opens either a gallery-or-camera
 * chooser or a video recorder through startActivityForResult. The pending page callback sits in
 * one of two fields until onActivityResult answers it with a Uri or with null. Back-key and
 * toolbar navigation step through WebView history before closing the screen.
 */
package com.renlelia.liantao.module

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
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.tuanoil.js.WebPageNavigationJsObject
import com.renlelia.liantao.module.tuanoil.util.FileUtils
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.quanetra.common.utils.SystemApplicationUtil
import kotlinx.android.synthetic.main.activity_browser.*
import java.io.File

/**
 *
 * 描述：浏览器
 */
class BrowserActivity : THZBaseActivity() {
    /**
     * Request codes that onActivityResult uses to tell the chooser result from the video-capture
     * result.
     */
    private val REQUEST_CODE_FILE_CHOOSER = 100
    private val VIDEO_REQUEST = 120
    /**
     * Path the camera was told to write to. It is checked after the chooser returns, because a
     * camera capture often brings back no data Uri.
     */
    private var mCameraFilePath: String? = null

    /**
     * Pending single-Uri callback from the older openFileChooser path. It holds a value only
     * between opening a picker and its result.
     */
    private var mUploadCallBack: ValueCallback<Uri>? = null

    /**
     * Pending array callback from onShowFileChooser. It is answered once and then set back to
     * null.
     */
    private var mUploadCallBackAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * Picks video recording over the photo/file chooser when a page asks for a file.
     */
    private var videoFlag: Boolean = false

    /**
     * Read from the launching intent on first access, which is the loadUrl call at the end of
     * setWebViewListener.
     */
    val pageUrl by lazy {
        intent.getStringExtra(WEB_URL)
    }

    companion object {
        const val WEB_URL = "web_url"
        /**
         * Puts the target URL under WEB_URL so pageUrl can read it after launch.
         */
        fun start(context: Context, webUrl: String) {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(WEB_URL, webUrl)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar("")
        BarUtils.setStatusBarLightMode(this, true)
        setContentView(R.layout.activity_browser)
        // Runs after setContentView, because the WebView, progress bar and title views it touches
        // come from that layout.
        setWebViewListener()

        // The toolbar arrow and the hardware back key both go through goBack, so both step back
        // through page history first.
        toolBar?.setNavigationOnClickListener {
            goBack()
        }
        ivRefresh?.setOnClickListener {
            x5webView?.reload()
        }

    }

    private fun setWebViewListener() {
        // Exposed to page script under the name "czb" further down, so the page can call into this
        // object.
        val web = WebPageNavigationJsObject(this)
        val webSettings = x5webView?.settings
        if (webSettings != null) {
            webSettings.javaScriptEnabled = true       // 启用js
            webSettings.domStorageEnabled = true       // 开启 DOM storage API 功能
            //设置适应Html5 的一些方法
            webSettings.setSupportMultipleWindows(true)
            webSettings.allowContentAccess = true
            webSettings.databaseEnabled = true       // 开启 database storage API 功能
            webSettings.setAppCacheEnabled(true)     // 开启 Application Caches 功能
            webSettings.allowFileAccess = true
            webSettings.setAllowFileAccessFromFileURLs(false)
            webSettings.setAllowUniversalAccessFromFileURLs(false)
            webSettings.savePassword = false
            webSettings.saveFormData = false
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.textZoom = 100
        }
        // The page sees this object as a global named czb once the next load starts.
        x5webView?.addJavascriptInterface(web, "czb")

        x5webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                // The bar stays visible with the current value until loading reaches 100, then it
                // hides.
                if (newProgress == 100) {
                    progressBar?.visibility = View.GONE
                } else {
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.progress = newProgress
                }
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissionsCallback) {
                // Every way out of the dialog answers the callback: OK allows, Cancel or
                // dismissing denies. The third argument false means the choice is not remembered,
                // so the page is asked again next time.
                AlertDialog.Builder(this@BrowserActivity)
                    .setTitle(origin)
                    .setMessage("是否允许获取您的位置信息？")
                    .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                    .setOnCancelListener { callback.invoke(origin, false, false) }
                    .show()
            }

            override fun onReceivedTitle(webView: WebView, s: String) {
                super.onReceivedTitle(webView, s)
                Log.e("标题", s)
                tvTitle?.text = s
            }

            // acceptType is ignored; the choice between video and photo comes only from videoFlag.
            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String? = "") {
                openFileChooserImpl(uploadMsg)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                openFileChooser(uploadMsg, acceptType)
            }

            override fun onShowFileChooser(
                webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {

                // Stores the callback so onActivityResult can answer it. Returning true tells the
                // WebView the app will answer, so it must receive onReceiveValue later, even if
                // only with null.
                mUploadCallBackAboveL = filePathCallback
                openFileChooserImplForAndroid5(filePathCallback)
                return true
            }

            private fun openFileChooserImpl(uploadMsg: ValueCallback<Uri>) {
                mUploadCallBack = uploadMsg
                if (videoFlag) {
                    recordVideo()
                } else {
                    takePhoto()
                }
            }

            private fun openFileChooserImplForAndroid5(uploadMsg: ValueCallback<Array<Uri>>) {
                if (videoFlag) {
                    recordVideo()
                } else {
                    takePhoto()
                }
            }
        }
        //webView设置WebViewClient，非http链接交给外部应用打开
        x5webView?.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                // Web links return to the default handling and load inside the WebView.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(webView, url)
                }
                // For this scheme the app is launched only when the install check succeeds. Either
                // way true is returned, so the WebView never tries to load the custom scheme
                // itself.
                if (url.startsWith("pinduoduo://")) {
                    val isInstall = SystemApplicationUtil.isInstallPinduoduo(this@BrowserActivity)
                    if (isInstall) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    }
                    return true
                }
                // Any other scheme goes to whichever app handles it. If none does, the exception
                // is swallowed and the link is dropped silently.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                }
                return true
            }
        }
        //webView加载正式页面
        x5webView!!.loadUrl(pageUrl)
    }

    //跳转应用市场
    fun mark(packageName: String) {
        // Opens the store page through a market: Uri. If no app handles it, a toast is shown
        // instead of a crash.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mActivity!!.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "手机未安装应用商店", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 判断是否是阿里链接
     * @return true:是 false:不是
     */
    private fun isHaveAliPayLink(checkUrl: String?): Boolean {
        // Null or empty input gives false. Otherwise the result depends only on the prefix.
        return !TextUtils.isEmpty(checkUrl) && (checkUrl!!.startsWith("alipays:") || checkUrl.startsWith("alipay"))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed here, so the screen closes only when there is no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun goBack() {
        if (x5webView?.canGoBack() == true) {
            x5webView?.goBack()
        } else {
            finish()
        }
    }

    private fun takePhoto() {
        // The gallery intent is the chooser's main target and accepts any type. The camera capture
        // is added as an extra entry.
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE)
        galleryIntent.type = "*/*"
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A name made from the current milliseconds, for example <cacheDir>/1234.jpg, gives each
        // capture its own file.
        mCameraFilePath = mActivity!!.cacheDir.path + File.separator + System.currentTimeMillis() + ".jpg"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            camera.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(mActivity!!, "$packageName.fileprovider", File(mCameraFilePath))
            )
        } else {
            // Before N a plain file Uri is passed. The external cache is used when present,
            // otherwise the internal cache.
            mCameraFilePath = (mActivity!!.externalCacheDir ?: mActivity!!.cacheDir).path + File.separator + System.currentTimeMillis() + ".jpg"
            camera.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(File(mCameraFilePath))
            )
        }
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent)
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER)
    }

    private fun recordVideo() {
        val mediaCapture = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // Quality 1 is high quality, and the recording is limited to 10 seconds.
        mediaCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        mediaCapture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
        startActivityForResult(mediaCapture, VIDEO_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_FILE_CHOOSER -> {
                // The data Uri comes first. The camera file is only a fallback when no Uri came
                // back.
                var results: Uri? = null
                //根据系统版本回调不同的方法
                if (data != null && resultCode === Activity.RESULT_OK) {
                    results = data.data
                }

                if (results == null && !TextUtils.isEmpty(mCameraFilePath)) {
                    val cameraFile = File(mCameraFilePath)
                    // The file exists only if the camera actually saved a photo. The scan
                    // broadcast makes the new image visible to media apps.
                    if (cameraFile.exists()) {
                        results = Uri.fromFile(cameraFile)
                        this@BrowserActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, results))
                    }
                }
                if (results != null) {
                    // The Uri is turned into a file path. An empty path, or a path that is not an
                    // existing regular file, ends with the callback being answered with null.
                    val path: String = FileUtils.getPath(this, results)
                    if (TextUtils.isEmpty(path)) {
                        clearUploadMessage()
                        return
                    }
                    val file = File(path)
                    if (!file.exists() || !file.isFile) {
                        clearUploadMessage()
                        return
                    }

                    // On Lollipop and later only the array callback is answered, and before that
                    // only the single one. A result with no matching callback falls through to
                    // clearUploadMessage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mUploadCallBackAboveL != null) {
                            mUploadCallBackAboveL?.onReceiveValue(arrayOf(results))
                            mUploadCallBackAboveL = null
                            return
                        }
                    } else {
                        if (mUploadCallBack != null) {
                            mUploadCallBack?.onReceiveValue(results)
                            mUploadCallBack = null
                            return
                        }
                    }

                }
                // Reached on cancel, on a missing file, or when nothing was delivered, so the
                // page's waiting callback is always released.
                clearUploadMessage()
            }
            VIDEO_REQUEST -> {
                // A cancelled or empty recording gives null, and neither callback is used.
                val results = if (data != null && resultCode == Activity.RESULT_OK) data.data else null
                if (results != null && mUploadCallBackAboveL != null) {
                    mUploadCallBackAboveL?.onReceiveValue(arrayOf(results))
                    mUploadCallBackAboveL = null
                } else if (results != null && mUploadCallBack != null) {
                    mUploadCallBack?.onReceiveValue(results)
                    mUploadCallBack = null
                }
                // Runs after a successful delivery too. The callbacks were already nulled, so it
                // only clears whatever is still pending.
                clearUploadMessage()
            }
        }
    }

    /**
     * Sends null to any pending callback and drops it. The WebView then counts the request as
     * done, and the page can open a new file chooser.
     */
    private fun clearUploadMessage() {
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL?.onReceiveValue(null)
            mUploadCallBackAboveL = null
        }
        if (mUploadCallBack != null) {
            mUploadCallBack?.onReceiveValue(null)
            mUploadCallBack = null
        }
    }


}
