/*
 * Lets a logged-in user set or clear the WeChat account and QR code image kept for their team. The
 * screen fills its fields from the cached user. After a storage permission check, the user picks
 * one image through Matisse, sees a preview, and the image is compressed with Luban and uploaded
 * to "/uploadFile". The URL from that reply is kept in remoteImageUrl. Submitting posts that URL
 * and the typed account to "/user/team/qr/code", removing posts empty strings there, and a success
 * reply from that path refreshes the user data and closes the screen.
 */
package com.renlelia.liantao.module.security

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.FileUrlBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.FileUtil
import com.renlelia.liantao.business.util.Glide4Engine
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import com.tencent.bugly.crashreport.CrashReport
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.security_activity_team.*
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class SecurityTeamActivity : THZBaseActivity() {
    private lateinit var user: UserBean
    /**
     * Starts as the saved QR code and changes only when an upload reply arrives, so a submit made
     * before the upload finishes sends the earlier URL.
     */
    private var remoteImageUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_team)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("微信二维码")

        // finish() does not leave onCreate, so the code below still runs; the fields and listeners
        // are set up only when getUser() returns a user.
        if (!UserManager.isLogin()) {
            finish()
        }

        UserManager.getUser()?.let {
            user = it.userBase
            remoteImageUrl = user.qrCode
            // The null-safe check treats a null and an empty value alike, and both skip loading.
            if (user.qrCode?.isNotEmpty() == true) {
                ivQrCode.loadImage(user.qrCode)
            }
            if (user.wxAccount?.isNotEmpty() == true) {
                etAccount.setText(user.wxAccount)
                // Puts the cursor after the prefilled account, e.g. index 8 for an 8-character
                // account.
                etAccount.setSelection(user.wxAccount.length)
            }
            tvUPImage.setOnClickListener {
                showPhotos()
            }

            ivQrCode.setOnClickListener {
                showPhotos()
            }

            stSubmit.setOnClickListener {
                val wechat = etAccount.getTextStr()
                if (wechat.isNullOrEmpty()) {
                    ToastUtils.showShort("请输入微信账号")
                    return@setOnClickListener
                }
                // With no saved or uploaded image, an empty string is sent rather than null.
                val qrCodeUrl = remoteImageUrl ?: ""
                request(qrCodeUrl, etAccount.getTextStr().let { if (it.isEmpty()) null else it })
            }

            // Removal sends empty strings for both fields, and only when an account or QR code was
            // saved before; otherwise the tap does nothing.
            tvRemove.setOnClickListener {
                //has submit
                if (user.wxAccount?.isNotEmpty() == true
                        || user.qrCode?.isNotEmpty() == true) {
                    request("", "")
                }
            }
        }
    }

    companion object {
        /**
         * Request code for choose pics
         */
        private const val REQUEST_CODE_CHOOSE = 777
    }

    /**
     * Submit and remove both go through here; the reply is handled in onResponseSuccess, matched
     * by this same path.
     */
    private fun request(qrCodeUrl: String, wxAccount: String?) {
        val request = buildRequest("/user/team/qr/code")
        request.addParam("qrCodeUrl", qrCodeUrl)
        request.addParam("wxAccount", wxAccount)
        request.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/user/team/qr/code")) {
            ToastUtils.showShort("提交成功")
            userViewModel.updateUserBean()
            finish()
        } else if (request.matchPost("/uploadFile")) {
            // If the data does not parse, the failure is sent to Bugly with the code, message and
            // raw data, and a reflectively created FileUrlBean is used instead, so remoteImageUrl
            // takes its default fileUrl.
            val fileBean = try {
                Gson().fromJson(response.data, FileUrlBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                FileUrlBean::class.java.newInstance()
            }
            remoteImageUrl = fileBean.fileUrl
        }
    }

    private fun upImage(path: File) {
        // Files under the 100 KB ignoreBy threshold are not compressed, and the filter leaves out
        // empty paths and GIFs.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                // skip compression for gif images
                .filter { it.isNotEmpty() && !it.toLowerCase().endsWith(".gif") }
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                    }

                    // The upload reply reaches onResponseSuccess under "/uploadFile", where its
                    // URL is stored.
                    override fun onSuccess(file: File?) {
                        buildRequest("/uploadFile").uploadFile(file)
                    }

                    override fun onError(e: Throwable?) {
                        // If compression fails, the picked file is uploaded as it is.
                        buildRequest("/uploadFile").uploadFile(path)
                    }

                })
                .launch()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result for another request code, leaves the preview and
        // remoteImageUrl unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            val uris = Matisse.obtainResult(data)
            // The picker allows one image, so only the first URI is read.
            val realFilePath = FileUtil.getRealFilePath(this, uris[0])
            val picFile = File(realFilePath)

            // The preview shows before the upload completes, so until its reply arrives the image
            // on screen can differ from remoteImageUrl.
            Glide.with(ivQrCode).load(picFile).into(ivQrCode)

            upImage(picFile)
        }
    }

    @SuppressLint("WrongConstant")
    private fun showPhotos() {
        PermissionUtils.permission("android.permission.READ_EXTERNAL_STORAGE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // The picker's result comes back in onActivityResult under
                        // REQUEST_CODE_CHOOSE.
                        Matisse.from(this@SecurityTeamActivity)
                                .choose(MimeType.ofImage()) // 选择 mime 的类型
                                .countable(true)
                                .theme(R.style.Matisse_Dracula)
                                .maxSelectable(1) // 图片选择的最多数量
                                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                                .restrictOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(Glide4Engine()) // 加载方式
                                .forResult(REQUEST_CODE_CHOOSE) // 请求码
                    }

                    override fun onDenied() {
                        // A denied permission only shows a warning dialog; no picker opens.
                        showWarnDialog("请打开读写手机存储权限", "读写手机存储")
                    }
                })
                .rationale { _, request -> request.again(true) }
                .request()
    }
}
