/*
 * Runs a two-step manual identity check: the first panel collects a name, an ID number and a
 * cropped face photo, and the second collects photos of both sides of the ID card. Each photo is
 * taken with the camera into a file whose path is kept in a field, compressed, and uploaded to
 * /uploadFile tagged with its request code. onResponseSuccess uses that tag to store the returned
 * URL in the matching field. The final POST also needs areaCode, which arrives only through the
 * EventBus LocationResponse subscription, registered in onCreate and unregistered in onDestroy.
 * Back navigation first returns from the second panel to the first.
 */
package com.renlelia.liantao.module.security

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.support.v4.content.FileProvider
import android.support.v4.os.EnvironmentCompat
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.FileUrlBean
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.view.PermissionDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.service.LocationService
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.network.THZRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.annotations.NotNull
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Network results come back through the overridden onResponseSuccess and onError, which tell calls
 * apart by request path and by the requestCode parameter.
 */
class AuthServiceActivity : THZBaseActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @NotNull
    lateinit var locationService : Intent

    companion object {
        /**
         * Keys shared by startActivity and onCreate, so the two must stay in step.
         */
        private const val INTENT_NAME = "intent_name"
        private const val INTENT_ID_CARD = "intent_id_cart"

        /**
         * Passes the prefilled name and ID number as extras; onCreate writes them into the two
         * EditTexts.
         */
        fun startActivity(context: Context, name: String, idCard: String) {
            val intent = Intent(context, AuthServiceActivity::class.java)
            intent.putExtra(INTENT_NAME, name)
            intent.putExtra(INTENT_ID_CARD, idCard)
            context.startActivity(intent)
        }


        /**
         * These codes are both activity request codes and, as strings, the upload tag matched in
         * onResponseSuccess, for example 668 becomes "668" and routes to the back image.
         */
        private const val REQUEST_CODE_CHOOSE = 666

        private const val REQUEST_CODE_CHOOSE_FRONT = 667

        private const val REQUEST_CODE_CHOOSE_BACK = 668

        private const val REQUEST_CODE_CHOOSE_CROP = 669
    }

    /**
     * Absolute paths written by createImageFile before the camera starts and read again in
     * onActivityResult; AVATAR_PATH is both the crop input and output.
     */
    private var AVATAR_PATH: String? = null

    private var FRONT_PATH: String? = null

    private var BACK_PATH: String? = null

    private var name: String? = null

    private var idCard: String? = null

    /**
     * Server URLs returned by /uploadFile; each stays null until its upload succeeds, and they
     * gate both submit steps.
     */
    private var headImg: String? = null

    private var idCardObverseImg: String? = null

    private var idCardReverseImg: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must happen before any location result can be posted, or locationResponse never runs.
        EventBus.getDefault().register(this)
        locationService = Intent(this, LocationService::class.java)
        setContentView(R.layout.activity_auth_service)

        // The toolbar back arrow shares the panel logic, so from the second panel it goes back to
        // the first instead of finishing.
        initToolbar(this, "人工实名", View.OnClickListener {
            onBackPressedMethod {
                finish()
            }
        })
        name = intent.getStringExtra(INTENT_NAME)
        idCard = intent.getStringExtra(INTENT_ID_CARD)

        findViewById<EditText>(R.id.etName).setText(name)
        findViewById<EditText>(R.id.etIDCard).setText(idCard)


        BarUtils.setStatusBarLightMode(this, true)

        // All three avatar views start the same capture flow, which leads to cropping and then
        // upload.
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            setBoxImage(REQUEST_CODE_CHOOSE)
        }

        findViewById<TextView>(R.id.tvTakePhotoAvatar).setOnClickListener {
            setBoxImage(REQUEST_CODE_CHOOSE)
        }

        findViewById<TextView>(R.id.tvTakePhotoAvatarBox).setOnClickListener {
            setBoxImage(REQUEST_CODE_CHOOSE)
        }

        // Clearing the text fires verifyWatcher, so the first submit button is re-evaluated.
        findViewById<ImageView>(R.id.ivClearName).setOnClickListener {
            findViewById<EditText>(R.id.etName).setText("")
        }

        findViewById<ImageView>(R.id.ivClearNo).setOnClickListener {
            findViewById<EditText>(R.id.etIDCard).setText("")
        }

        findViewById<EditText>(R.id.etName).addTextChangedListener(verifyWatcher)

        findViewById<EditText>(R.id.etIDCard).addTextChangedListener(verifyWatcher)

        findViewById<ImageView>(R.id.ivFront).setOnClickListener {
            setBoxImage(REQUEST_CODE_CHOOSE_FRONT)
        }

        findViewById<TextView>(R.id.tvTakePhotoFront).setOnClickListener {
            setBoxImage(REQUEST_CODE_CHOOSE_FRONT)
        }


        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            setBoxImage(REQUEST_CODE_CHOOSE_BACK)
        }

        findViewById<TextView>(R.id.tvTakePhotoBack).setOnClickListener {
            setBoxImage(REQUEST_CODE_CHOOSE_BACK)
        }

        // Checks run in order: ID format, age, face URL, blank name, blank ID; only the first
        // failure is toasted. Passing swaps panels locally and sends nothing.
        findViewById<TextView>(R.id.stvInfoSubmit).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val idCard = findViewById<EditText>(R.id.etIDCard).text.toString()
            val isIDCard = VerificationUtil.isIDCard(findViewById<EditText>(R.id.etIDCard).text.toString())
            val isAdult = VerificationUtil.isAdult(findViewById<EditText>(R.id.etIDCard).text.toString())
            if (!isIDCard) {
                ToastUtils.showShort("身份证号码格式不正确")
            } else if (!isAdult) {
                ToastUtils.showShort("未满16周岁，不能实名认证")
            } else if (headImg == null || headImg.isNullOrBlank()) {
                ToastUtils.showShort("请上传人脸照片")
            } else if (name.isNullOrBlank()) {
                ToastUtils.showShort("请输入真实姓名")
            } else if (idCard.isNullOrBlank()) {
                ToastUtils.showShort("请输入身份证号")
            } else {
                findViewById<ConstraintLayout>(R.id.llInfo).setVisibleOrGone(false)
                findViewById<ConstraintLayout>(R.id.llCertInfo).setVisibleOrGone(true)
            }
        }

        // The real network submission happens only from the second panel.
        findViewById<TextView>(R.id.stvCertInfoSubmit).setOnClickListener {
            request()
        }
    }

    override fun onBackPressed() {
        onBackPressedMethod {
            super.onBackPressed()
        }
    }

    /**
     * When llInfo is GONE the second panel is showing, so it is swapped back and the callback is
     * skipped. Only a VISIBLE llInfo runs the callback, and any other visibility does nothing.
     */
    private fun onBackPressedMethod(callback: () -> Unit) {
        if (findViewById<ConstraintLayout>(R.id.llInfo).visibility == View.GONE) {
            findViewById<ConstraintLayout>(R.id.llInfo).setVisibleOrGone(true)
            findViewById<ConstraintLayout>(R.id.llCertInfo).setVisibleOrGone(false)
        } else if (findViewById<ConstraintLayout>(R.id.llInfo).visibility == View.VISIBLE) {
            callback()
        }
    }

    /**
     * Results other than RESULT_OK are ignored. The face photo is cropped first and uploaded only
     * on the crop result, while the card photos are uploaded straight from the capture file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_CHOOSE -> {
                    cropImage(REQUEST_CODE_CHOOSE_CROP)
                }
                REQUEST_CODE_CHOOSE_FRONT -> {
                    upImage(requestCode.toString(), File(FRONT_PATH))
                }
                REQUEST_CODE_CHOOSE_BACK -> {
                    upImage(requestCode.toString(), File(BACK_PATH))
                }
                REQUEST_CODE_CHOOSE_CROP -> {
                    upImage(requestCode.toString(), File(AVATAR_PATH))
                }
            }
        }
    }

    /**
     * Needs both card URLs and areaCode. If areaCode is still null it asks for location permission
     * and starts LocationService; nothing retries, so the user has to tap submit again after
     * locationResponse has stored a code.
     */
    private fun request() {
        val realName = findViewById<EditText>(R.id.etName).text.toString()
        val idCard = findViewById<EditText>(R.id.etIDCard).text.toString()
        if (idCardObverseImg == null || idCardObverseImg.isNullOrBlank()) {
            ToastUtils.showShort("请上传身份证人像面")
        } else if (idCardReverseImg == null || idCardReverseImg.isNullOrBlank()) {
            ToastUtils.showShort("请上传身份证国徽面")
        } else {
            if(areaCode!=null){
                val request = buildRequest("/user/auth/artificial/createArtificial")
                request.addParam("realName", realName)
                request.addParam("headImg", headImg)
                request.addParam("idCard", idCard)
                request.addParam("idCardObverseImg", idCardObverseImg)
                request.addParam("idCardReverseImg", idCardReverseImg)
                request.addParam("areaCode", areaCode)
                request.executePostRequest()
            }else{
                ToastUtils.showShort("获取位置...")
                PermissionDialog.permision(this, friendlyTip, "LOCATION"){
                    startService(Intent(this@AuthServiceActivity, LocationService::class.java))
                }
            }
        }
    }

    /**
     * Set only by locationResponse when errorCode is 0 and a location is present.
     */
    private var areaCode: String? = null

    /**
     * Explanation text shown by PermissionDialog when location permission is requested.
     */
    private var friendlyTip = "为了更好的保护您的资产安全，必须获取位置信息才能进行实名，请同意授权。"

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/user/auth/artificial/createArtificial")) {
            // The data field is parsed as a JSON string. If parsing fails, the error is reported
            // and an empty String is used instead, so the check below fails and the screen stays
            // open.
            val parseResult = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                String::class.java.newInstance()
            }
            // Only the exact value "success" opens the result screen and finishes this one.
            if (parseResult == "success") {
                //识别完成
                ActivityHelper.openAuthServiceResultActivity(this)
                finish()
            }
        } else if (request.matchPost("/uploadFile")) {
            val parseResult = try {
                Gson().fromJson(response.data, FileUrlBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // Fallback empty bean so the branch below still runs after a parse failure.
                FileUrlBean::class.java.newInstance()
            }

            // The requestCode parameter set in upImage decides which image slot and preview the
            // URL fills.
            when (request.getParam("requestCode")) {
                REQUEST_CODE_CHOOSE_CROP.toString() -> {
                    findViewById<CardView>(R.id.llAvatar).setVisibleOrGone(true)
                    headImg = parseResult.fileUrl
                    findViewById<ImageView>(R.id.ivAvatar).setVisibleOrINVISIBLE(false)
                    findViewById<ImageView>(R.id.ivAvatarBox).loadImage(parseResult.fileUrl)
                    // Re-evaluated after each upload because isInfoVerify depends on the avatar
                    // preview.
                    findViewById<TextView>(R.id.stvInfoSubmit).isEnabled = isInfoVerify()
                }
                REQUEST_CODE_CHOOSE_FRONT.toString() -> {
                    findViewById<CardView>(R.id.llFront).setVisibleOrGone(true)
                    idCardObverseImg = parseResult.fileUrl
                    findViewById<ImageView>(R.id.ivFront).setVisibleOrINVISIBLE(false)
                    findViewById<ImageView>(R.id.ivFrontBox).loadImage(parseResult.fileUrl)
                    findViewById<TextView>(R.id.stvCertInfoSubmit).isEnabled = isCertInfoVerify()
                }
                REQUEST_CODE_CHOOSE_BACK.toString() -> {
                    findViewById<CardView>(R.id.llBack).setVisibleOrGone(true)
                    idCardReverseImg = parseResult.fileUrl
                    findViewById<ImageView>(R.id.ivBack).setVisibleOrINVISIBLE(false)
                    findViewById<ImageView>(R.id.ivBackBox).loadImage(parseResult.fileUrl)
                    findViewById<TextView>(R.id.stvCertInfoSubmit).isEnabled = isCertInfoVerify()
                }
            }
        }
    }

    /**
     * Only upload failures are toasted here; every other error is left to the base class.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        if (request != null) {
            if (request.matchPost("/uploadFile")) {
                ToastUtils.showShort(e?.message)
            }
        }
    }

    /**
     * for photograph
     */
    fun dispatchCaptureIntent(context: Context, requestCode: Int) {
        // Nothing is launched when no camera app resolves or when createImageFile throws or
        // returns null; the IOException is only printed.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(context.packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile(requestCode)
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            if (photoFile != null) {
                // The authority string must match a FileProvider declared by the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                val photoURI = FileProvider.getUriForFile(this,
                    "com.renlelia.liantao.fileProvider", photoFile)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // Below Lollipop, grant flags on the intent do not reach the camera app for
                // EXTRA_OUTPUT, so each matching package gets an explicit read/write grant.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    for (resolveInfo in resInfoList) {
                        context.grantUriPermission(resolveInfo.activityInfo.packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }
                }
                startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Sends the captured avatar to a crop activity that writes back over the same file as a 1:1,
     * 200×200 JPEG.
     */
    private fun cropImage(requestCode: Int) {
        val intent = Intent("com.android.camera.action.CROP")
        val fileAvatar = File(AVATAR_PATH)

        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            FileProvider.getUriForFile(this, "com.renlelia.liantao.fileProvider", fileAvatar)
        } else {
            Uri.fromFile(fileAvatar)
        }

        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
        intent.putExtra("outputX", 200)
        intent.putExtra("outputY", 200)

        intent.putExtra("scale", true)
        // With return-data false the crop result goes into the EXTRA_OUTPUT file and not into the
        // result intent, which is why onActivityResult reads AVATAR_PATH.
        intent.putExtra("return-data", false)
        intent.putExtra("noFaceDetection", true)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Builds a name such as Image667_JPEG_ followed by a yyyyMMdd_HHmmss timestamp and .jpg,
     * placed in the public Pictures directory. The path field is recorded even when null is
     * returned because storage is not mounted.
     */
    private fun createImageFile(requestCode: Int): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "Image" + requestCode + "_JPEG_%s.jpg"
        val name = String.format(imageFileName, timeStamp)
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        val image = File(storageDir, name)

        when (requestCode) {
            REQUEST_CODE_CHOOSE -> AVATAR_PATH = image.absolutePath
            REQUEST_CODE_CHOOSE_FRONT -> FRONT_PATH = image.absolutePath
            REQUEST_CODE_CHOOSE_BACK -> BACK_PATH = image.absolutePath
        }
        val state = EnvironmentCompat.getStorageState(image)
        return if (Environment.MEDIA_MOUNTED == state) image else null

    }

    /**
     * ignoreBy(100) leaves files under 100 KB uncompressed, and the filter skips empty paths and
     * GIFs. Once compressed, the file is uploaded with requestCode attached so the response can be
     * routed.
     */
    private fun upImage(requestCode: String, path: File) {
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .filter { path -> path.isNotEmpty() && !path.toLowerCase().endsWith(".gif") }
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    val request = buildRequest("/uploadFile")
                    request.addParam("requestCode", requestCode)
                    request.uploadFile(file)
                }

                override fun onStart() {
                }

                override fun onError(e: Throwable?) {
                    ToastUtils.showShort("文件上传失败，请重试")
                }
            }).launch()
    }

    /**
     * Asks for the STORAGE and CAMERA permission groups, re-requesting after every rationale. Once
     * granted, only the three capture codes launch the camera; a denial shows a warning dialog.
     */
    private fun setBoxImage(requestCode: Int) {
        PermissionUtils.permission("STORAGE", "CAMERA")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    when (requestCode) {
                        REQUEST_CODE_CHOOSE -> dispatchCaptureIntent(this@AuthServiceActivity,requestCode)
                        REQUEST_CODE_CHOOSE_FRONT -> dispatchCaptureIntent(this@AuthServiceActivity,requestCode)
                        REQUEST_CODE_CHOOSE_BACK -> dispatchCaptureIntent(this@AuthServiceActivity,requestCode)
                    }
                }

                override fun onDenied() {
                    showWarnDialog("请打开读写手机存储和相机权限", "读写手机存储和相机")
                }
            }).rationale(PermissionUtils.OnRationaleListener { _, shouldRequest ->
                shouldRequest.again(true)
            })
            .request()
    }

    /**
     * Depends on the avatar preview's tag rather than on headImg, and requires an ID number of
     * exactly 18 characters plus a non-empty name.
     */
    private fun isInfoVerify(): Boolean {
        val avatar = findViewById<ImageView>(R.id.ivAvatarBox).tag != null && findViewById<ImageView>(R.id.ivAvatarBox).tag.toString().isNotEmpty()
        val cardNo = findViewById<EditText>(R.id.etIDCard).text.toString().length == 18
        val name = !TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text.toString())
        return avatar && cardNo && name
    }

    /**
     * True only when both card URLs are non-blank; it enables the second submit button.
     */
    private fun isCertInfoVerify(): Boolean {
        return !(idCardObverseImg == null || idCardObverseImg.isNullOrBlank()) && !(idCardReverseImg == null || idCardReverseImg.isNullOrBlank())
    }

    /**
     * With the default EventBus thread mode this runs on the thread that posted the event. A zero
     * errorCode with a null location falls through to the same toast as a failure.
     */
    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        if (locationResponse.errorCode == 0) {
            locationResponse.location?.also { location ->
                areaCode = location.adCode
                location.loge("areaCode b:$areaCode>${location.adCode}>${location.cityCode}")
            } ?: run {
                ToastUtils.showShort(locationResponse.location?.locationDetail ?: "获取位置信息失败，请稍后重试")
            }
        } else {
            ToastUtils.showShort(locationResponse.location?.locationDetail ?: "获取位置信息失败，请稍后重试")
        }
    }

    /**
     * Only onTextChanged does work; it recomputes whether the first submit button is enabled after
     * each edit.
     */
    private val verifyWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            findViewById<TextView>(R.id.stvInfoSubmit).isEnabled = isInfoVerify()
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }
    /**
     * Returns false for every request; what that means is decided by THZBaseActivity.
     */
    override fun interceptByDestroy(request: THZRequest, response: Response) = false

    /**
     * Unregisters so EventBus keeps no reference to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
