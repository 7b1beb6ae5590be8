/*
 * Runs the real-name verification screen. The user enters a name and an 18-character ID number,
 * which is checked locally. The server then says whether the card may be used, the fee is paid
 * through Alipay, the Alibaba face check runs, and the result is sent back together with location
 * data. Every server call goes through buildRequest and returns in onResponseSuccess or
 * onRequestFailed, which branch on the request path, so each response picks the next request.
 * Location arrives later over EventBus, and areaCode, fullAddress, isNextStep and
 * isRequestUserVerifyInfo let that callback resume whichever step was waiting for it.
 */
package com.renlelia.liantao.module.security

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.AliApi
import com.renlelia.liantao.business.config.ProjectEventPostUtils
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.model.user.AppOrderBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.model.user.VerifyInfoResultBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.util.tojsonString
import com.renlelia.liantao.business.view.PermissionDialog
import com.renlelia.liantao.business.view.SelfDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.security.data.CheckRealName
import com.renlelia.liantao.module.security.data.IsContainCardId
import com.renlelia.liantao.module.security.dialog.AuthServiceTips0Dialog
import com.renlelia.liantao.module.security.dialog.AuthServiceTipsDialog
import com.renlelia.liantao.module.security.dialog.IGetTipsDialog
import com.renlelia.liantao.service.LocationService
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.quanetra.common.utils.ViewUtil

import kotlinx.android.synthetic.main.auth_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AuthActivity : THZBaseActivity() {
    /**
     * Holds a single image, and showStatus always shows index 0, whatever the status.
     */
    private val authStatusImages = listOf(R.drawable.authentication_gd_tianxie)
    /**
     * Status 0 means the input form is showing and 2 means the user is already verified; nextStep
     * acts only while this is 0.
     */
    private var status = 0
    /**
     * Wraps highlighted parts of the tip texts in an HTML font tag, which Html.fromHtml in
     * onCreate turns into colored spans.
     */
    private val fontColorStart = "<font color='#CC2439'>"
    private val fontColorEnd = "</font>"
    private val tipsText = "<p>1.实人认证需要支付${fontColorStart}1.8元${fontColorEnd}认证费，此费用由示例公司收取用于第三方公司接口付费及信息费等，与支付宝等第三方公司无关。</p>" +
            "<p>2.认证过程中，请确保全程网络顺畅，请务必填写真实姓名和身份证号并确保信息准确。</p>" +
            "<p>3.认证前系统将申请获取您的位置权限，请同意。</p>" +
            "<p>4.请确保刷脸的为身份证本人，且年满16周岁。" +
            "${fontColorStart}一个身份证${fontColorEnd}只能认证本平台${fontColorStart}一个账号${fontColorEnd}，超出无效。" +
            "</p><p>5.仅支持大陆身份证进行实名认证，港台澳或海外同胞需要认证，或者在实名认证过程中碰到其他疑问，请联系平台客服。" +
            "</p><p>$fontColorStart" +
            "6.认证费支付后无法退回。如不同意，请勿支付认证；如您继续支付，将视为同意上述所有约定。$fontColorEnd</p>"

    private val tipsAuthSuccessText = "<p>您已通过实名认证，稍后系统将赠送您一张“初学乍到”任务券。${fontColorStart}" +
            "如果您超过一天都没有收到,请联系我们的客服进行处理。${fontColorEnd}</p>"

    /**
     * Receives the Alipay result that AliApi.alipay posts back after the order string from
     * /order/new is paid.
     */
    @SuppressLint("HandlerLeak")
    private var mhandle: Handler =  Handler1()
    inner class Handler1:Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Assumes every message comes from AliApi.alipay with a PayResult in obj; any other
            // message would fail this cast.
            val result = msg?.obj as AliApi.PayResult
            // "9000" is the Alipay status for a successful payment
            if ("9000" == result.resultStatus) {
                // After a successful payment the order check is asked again, and its success
                // starts the face check with the stored token.
                requestGetAuthentica()
            }
        }
    }

    /**
     * Shared by both input fields, so the submit button is re-evaluated on every change to either
     * one.
     */
    private val verifyWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val tvSubmit = findViewById<TextView>(R.id.tvSubmit)
            tvSubmit.isEnabled = isVerify()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity)
        initToolbar("实名认证")
        setStatusBarTranslucent()
        EventBus.getDefault().register(this)
        locationService = Intent(this, LocationService::class.java)
        BarUtils.setStatusBarLightMode(this, true)
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24, so older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.text = Html.fromHtml(tipsText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            tvContent.text = Html.fromHtml(tipsText)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSuccessTips.text = Html.fromHtml(tipsAuthSuccessText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            tvSuccessTips.text = Html.fromHtml(tipsAuthSuccessText)
        }

        findViewById<TextView>(R.id.tvTutorial).setOnClickListener {
            ActivityHelper.openAppRealNameActivity(it.context)
        }
        // rejects any input containing whitespace or line breaks
        etName.filters = arrayOf<InputFilter>(object : InputFilter {
            private val blankRegex = Regex("[\n\\s*\r]")
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                // An empty source, as happens on deletion, always passes.
                if (start < end && source != null) {
                    if (source.contains(blankRegex)) {
                        return ""
                    }
                }
                return null
            }
        })
        // Users who are not logged in leave at once. Users who are already verified get the
        // success panel, and submit re-requests their verification info so the masked name and ID
        // can be shown.
        if (UserManager.isLogin()) {
            if (UserManager.user?.userBase?.isAuthBoolean == true) {
                showStatus(2)
                submit()
            } else {
                tvSubmit.isEnabled = isVerify()
                showStatus(0)
            }
        } else {
            finish()
        }

        // This only switches to the success panel when the user becomes verified; it never
        // switches back.
        UserManager.userEvent.observe(this,  Observer {
            if (it?.user?.isAuthBoolean == true) {
                showStatus(2)
            }
        })
        tvSubmit.setOnClickListener {
            nextStep()
        }
        tvBackHome.setOnClickListener {
            ActivityHelper.openMainActivity(this, true)
        }
        etName.addTextChangedListener(verifyWatcher)
        etIDCard.addTextChangedListener(verifyWatcher)

        // Asks the server for any earlier real-name state; onResponseSuccess handles codes 101,
        // 102 and 103.
        requestcheckRealNameStatus()

        // Requests location early so that areaCode is likely set before the user submits.
        PermissionDialog.permision(this,friendlyTip,"LOCATION") {
            startService(Intent(this, LocationService::class.java))
        }
    }

    lateinit var locationService: Intent

    /**
     * Clearing isRequestUserVerifyInfo and setting isNextStep means a later location event reruns
     * this method and not the final submission.
     */
    private fun nextStep() {
        isRequestUserVerifyInfo = false
        isNextStep = true
        // The rest runs only when ViewUtil.isFastClick() returns true.
        if (ViewUtil.isFastClick()) {
            tvSubmit.isEnabled = isVerify()

            if (status == 0) {
                // The format check runs before the age check, so a malformed number only shows the
                // format toast.
                val isIDCard = VerificationUtil.isIDCard(etIDCard.text.toString())

                val isAdult = VerificationUtil.isAdult(etIDCard.text.toString())
                if (!isIDCard) {
                    ToastUtils.showShort("身份证号码格式不正确")
                    return
                }

                if (!isAdult) {
                    ToastUtils.showShort("未满16周岁，不能实名认证")
                    return
                }
                // Without a location no request is made. The location service starts, and because
                // isNextStep stays true, locationResponse calls nextStep again once an area code
                // arrives.
                if (areaCode != null) {
                    if (isIDCard && isAdult) {
                        requestIsContainCardID()
                    }
                } else {
                     ToastUtil.showToast(this, "获取位置...")
                    PermissionDialog.permision(this,friendlyTip,"LOCATION") {
                        startService(Intent(this, LocationService::class.java))
                    }
                }
            }
        }
    }

    private var isNextStep = false
    private var isRequestUserVerifyInfo = false

    /**
     * Enables submit only for exactly 18 characters plus a non-empty name, so 17 digits keep it
     * disabled; the number's format and age are checked later in nextStep.
     */
    internal fun isVerify(): Boolean {
        val idCardVerify = etIDCard.text.toString().length == 18
        val nameVerify = !TextUtils.isEmpty(etName.text.toString())
        return idCardVerify && nameVerify
    }

    /**
     * Set from the /user/isContainCardId response and null until then; a null token makes a
     * successful order check do nothing.
     */
    private var token: String? = null

    /**
     * Null input is ignored. The card number is masked by replacing indices 5 to 13 with ten
     * asterisks, so "123456789012345678" shows as "12345**********5678".
     */
    private fun showUserInfo(user: VerifyInfoResultBean?) {
        if (user == null) {
            return
        }
        llContent.setVisibleOrGone(false)
        llSuccessfulArea.setVisibleOrGone(true)
        tvName.text = "姓名：${user.userAuthInfo?.realName}"
        tvIdCard.text = "身份证：${user.userAuthInfo.cardId.replaceRange(5, 14, "**********")}"
    }

    /**
     * Status 2 hides the form and the submit button and shows the success panel; any other value
     * does the reverse.
     */
    private fun showStatus(status: Int) {
        this.status = status
        findViewById<ImageView>(R.id.ivStatus).setImageResource(authStatusImages[0])
        llContent.setVisibleOrGone(status != 2)
        llSuccessfulArea.setVisibleOrGone(status == 2)
        tvSubmit.setVisibleOrGone(status != 2)
    }

    /**
     * The reply decides between starting the face check and creating a payment order; see the
     * /order/user/authentica branch of onResponseSuccess.
     */
    private fun requestGetAuthentica() {
        val request = buildRequest("/order/user/authentica")
        request.executeGetRequest()
    }

    private fun requestcheckRealNameStatus() {
        val request = buildRequest("/user/repair/checkRealNameStatus")

        // If the user or its base is null, the string "null" is sent as userId.
        request.addParam("userId", UserManager.user?.userBase?.userId.toString())

        request.executeGetRequest()
    }

    private fun requestGetToken() {
        val request = buildRequest("/user/verify/token")

        request.executeGetRequest()
    }

    /**
     * Code 888 asks whether an earlier payment went through. "未成功" creates a new order. "已成功"
     * opens a second dialog whose "人工实名" opens the manual channel and closes this screen, while
     * "先等等" does nothing. All other codes go to the base class.
     */
    override fun onRequestFailed(request: THZRequest, rep: Response) {
        when (rep.code) {
            888 -> {
                showAuthServiceDialog("支付提醒", "系统检测到您此前曾经尝试过支付，请问您是否支付成功了？", "未成功", "已成功", {
                    requestAuthPlay()
                }, {
                    showAuthServiceDialog("实名提醒", "由于第三方支付系统的原因，我们暂未收到您的付款信息，您可以选择等待1小时，或直接进入我们的人工实名通道。", "人工实名", "先等等", {
                        ActivityHelper.openAuthServiceActivity(this, etName.text.toString(), etIDCard.text.toString())
                        finish()
                    }, {})
                })
            }
            else -> super.onRequestFailed(request, rep)
        }
    }

    /**
     * Both buttons dismiss the dialog before running their callbacks; note that the cancel label
     * and callback come before the confirm ones.
     */
    internal fun showAuthServiceDialog(title: String, message: String, cancel: String, confirm: String, cancelCallback: () -> Unit, confirmCallback: () -> Unit) {
        val dialog = AuthServiceTipsDialog(this);
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setConfirm(confirm)
        dialog.setCancel(cancel)
        dialog.setConfirmCallback {
            dialog.dismiss()
            confirmCallback.invoke()
        }
        dialog.setCancelCallback {
            dialog.dismiss()
            cancelCallback.invoke()

        }
        dialog.show()
    }

    /**
     * The base class runs first, then this dispatches on method and path. Requests that match no
     * branch, such as /user/updateIsAuthToUnRealName, get only the base handling. Each parse
     * failure is reported to the crash reporter and replaced by a reflectively built default
     * object, so the flow continues with empty fields.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchGet("/user/repair/checkRealNameStatus")) {
            val checkRealName : CheckRealName = try {
                Gson().fromJson(response.data, CheckRealName::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // newInstance needs a public no-argument constructor on CheckRealName.
                CheckRealName::class.java.newInstance()
            }

            // Code 101 refreshes the user and closes the screen, 102 just closes it, and 103
            // offers a checkbox whose "no more tips" confirm marks the user as unverified on the
            // server. Any other code leaves the form as it is.
            when (checkRealName.code) {
                101 -> {
                    val dialog = AuthServiceTips0Dialog(this);
                    dialog.setTitle("温馨提醒")
                    dialog.setMessage(checkRealName.message)
                    dialog.setConfirm("我知道了")
                    dialog.setConfirmCallback {
                        dialog.dismiss()

                        UserViewModel.updateUserBean()


                        finish()
                    }

                    dialog.show()

                }
                102 -> {
                    val dialog = AuthServiceTips0Dialog(this);
                    dialog.setTitle("温馨提醒")
                    dialog.setMessage(checkRealName.message)
                    dialog.setConfirm("我知道了")
                    dialog.setConfirmCallback {
                        dialog.dismiss()

                        finish()
                    }

                    dialog.show()
                }
                103 -> {
                    val dialog = AuthServiceTips0Dialog(this);
                    dialog.setTitle("温馨提醒")
                    dialog.setMessage(checkRealName.message)
                    dialog.setConfirm("我知道了")
                    dialog.setCheckBox(true)
                    dialog.setConfirmCallback {
                        dialog.dismiss()

                    }
                    dialog.setNoTipsConfirmCallback {
                        dialog.dismiss()

                        requestAuthUnRealname()

                    }

                    dialog.show()
                }
            }

        } else if (request.matchGet("/user/isContainCardId")) {
            val isContainCardId: IsContainCardId = try {
                Gson().fromJson(response.data, IsContainCardId::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                IsContainCardId::class.java.newInstance()
            }

            // The token is stored before any branch, so it is present even when the flow stops
            // here.
            token = isContainCardId.token

            // Null or non-numeric counts read as 0. For example, fiveNum "3" with threeNum "1"
            // shows the dialog, and "继续扫脸" then asks for the order check, while "人工认证" opens the
            // manual channel.
            if ((isContainCardId.fiveNum?.toIntOrNull() ?: 0) >= 3) {

                showAuthServiceDialog("温馨提醒", isContainCardId.fiveMessage ?: "", "继续扫脸", "人工认证", {
                    if ((isContainCardId.threeNum?.toIntOrNull() ?: 0) >= 3) {
                        ToastUtils.showShort(isContainCardId.threeMessage ?: "")
                    } else {
                        requestGetAuthentica()
                    }
                }, {
                    ActivityHelper.openAuthServiceActivity(this, etName.text.toString(), etIDCard.text.toString())
                    finish()
                })

                return
            }

            // A threeNum of 3 or more blocks with the server's message. Otherwise only code "1003"
            // continues to the order check, and any other code shows the server message.
            if ((isContainCardId.threeNum?.toIntOrNull() ?: 0) >= 3) {
                ToastUtils.showShort(isContainCardId.threeMessage ?: "")
            } else if (isContainCardId.code == "1003") {
                requestGetAuthentica()
            } else {
                ToastUtils.showShort(isContainCardId.message)
            }

        } else if (request.matchGet("/order/user/authentica")) {
            // A non-null order starts the face check with the stored token. When parsing yields
            // null, which Gson does for JSON null, a payment order is created instead.
            val appOrderBean: AppOrderBean? = try {
                Gson().fromJson(response.data, AppOrderBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                AppOrderBean::class.java.newInstance()
            }

            if (appOrderBean != null) {
                token?.let {
                    verify(it)
                }
            } else {
                requestAuthPlay()
            }

        } else if (request.matchGet("/user/repair/authentication")) {
            // Shows the masked name and ID and refreshes the user bean, whose change lets the
            // observer in onCreate switch to the success panel.
            val verify: VerifyInfoResultBean = try {
                Gson().fromJson(response.data, VerifyInfoResultBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                VerifyInfoResultBean::class.java.newInstance()
            }
            showUserInfo(verify)
            UserViewModel.updateUserBean()
        } else if (request.matchPost("/order/new")) {
            // The data is a JSON string holding the Alipay order info, and an empty string is used
            // if parsing fails. The result comes back to mhandle.
            val str: String = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                String::class.java.newInstance()
            }

            AliApi.alipay(this, str, mhandle)

        }
    }

    /**
     * Needs both camera and storage. A rationale always re-requests, a denial shows a warning
     * dialog, and only a grant starts the native face check with the server token.
     */
    private fun verify(token: String) {
        PermissionUtils
                .permission("CAMERA", "STORAGE")
                .callback(object:PermissionUtils.SimpleCallback{
                    override fun onDenied() {
                        showWarnDialog("请打开读写手机存储和相机权限", "读写手机存储和相机")
                    }

                    override fun onGranted() {
                        RPVerify.startByNative(this@AuthActivity, token, object : RPEventListener() {
                            override fun onFinish(audit: RPResult?, code: String?, msg: String?) {
                                Log.d("实名认证=-------", "" + audit?.tojsonString() + "====audit?.code: ${audit?.code}====audit?.name: ${audit?.name}=====code:${code}")

                                tvSubmit.isEnabled = isVerify()
                                // Code -2 shows the tips dialog in addition to the outcome
                                // handling below.
                                if (audit?.code == -2) {
                                    val iGetTipsDialog = IGetTipsDialog(this@AuthActivity)
                                    iGetTipsDialog.show()
                                }
                                // Pass, fail and not-audited all call submit, so the server is
                                // asked for the outcome in each case; a failure also shows a
                                // dialog on the UI thread. A null or other result leads to no
                                // submit.
                                when (audit) {
                                    RPResult.AUDIT_PASS -> {
                                        submit()
                                    }
                                    RPResult.AUDIT_FAIL -> {
                                        runOnUiThread {
                                            showDialog("认证不通过,请核实信息！", "确定")
                                        }
                                        submit()
                                    }
                                    RPResult.AUDIT_NOT -> {
                                        submit()
                                    }
                                }
                            }
                        })
                    }
                })
                .rationale { _, shouldRequest ->
                    shouldRequest.again(true)
                }
                .request()
    }

    private fun showDialog(content: String, ytext: String) {
        val selfDialog = SelfDialog(this)
        selfDialog.setTitleStr("提示")
        selfDialog.setMessage(content, false)
        selfDialog.setYesOnclickListener(ytext) {
            selfDialog.dismiss()
        }
        selfDialog.setYesTextColor(R.color.color499BFF)
        selfDialog.show()
    }

    /**
     * The reply is an order string that onResponseSuccess hands to Alipay.
     */
    private fun requestAuthPlay() {
        val request = buildRequest("/order/new")
        request.addParam("payType", "2")
        request.executePostRequest()
    }

    /**
     * Called from the code 103 "no more tips" confirm; its reply gets only the base handling.
     */
    private fun requestAuthUnRealname() {
        val request = buildRequest("/user/updateIsAuthToUnRealName")

        request.executeGetRequest()
    }

    /**
     * Sends the fields as typed, after nextStep has validated the ID number.
     */
    private fun requestIsContainCardID() {

        val request = buildRequest("/user/isContainCardId")

        request.addParam("cardId", etIDCard.text.toString())
        request.addParam("realname", etName.text.toString())

        request.executeGetRequest()

    }

    companion object {
        const val AUTH_IS_NO_TIPS = "auth_is_no_tips"
    }

    /**
     * Sends the analytics event before the request, so each submission, including ones for
     * already-verified users, is counted.
     */
    internal fun submit() {
        postEventAuthSubmit()
        requestUserVerifyInfoPlus()
    }

    private var areaCode: String? = null
    private var fullAddress: String? = null

    /**
     * This sets the flags in the opposite way to nextStep, so at most one step is pending at a
     * time. Without areaCode, the next location event calls this method again.
     */
    private fun requestUserVerifyInfoPlus() {
        isRequestUserVerifyInfo = true
        isNextStep = false
        if (areaCode != null) {
            val request = buildRequest("/user/repair/authentication")

            request.addParam("areaCode", areaCode)
            request.addParam("fullAddress", Uri.encode(fullAddress))

            request.executeGetRequest()
        } else {
            ToastUtil.showToast(this, "获取位置...")
            PermissionDialog.permision(this,friendlyTip,"LOCATION") {
                startService(Intent(this, LocationService::class.java))
            }
        }

    }

    /**
     * Shown by PermissionDialog each time location permission is requested.
     */
    private var friendlyTip = "为了更好的保护您的资产安全，必须获取位置信息才能进行实名，请同意授权。"


    /**
     * A missing mobile or token becomes the string "null" through toString.
     */
    private fun postEventAuthSubmit() {
        val param = if (UserManager.isLogin()) {
            mapOf(
                    "userId" to UserManager.user?.userBase?.userId.toString(),
                    "userMobile" to (UserManager.user?.userBase?.mobile ?: null).toString(),
                    "token" to token.toString()
            )
        } else {
            mapOf(
                "userId" to "null",
                "userMobile" to "null",
                    "token" to token.toString()
            )
        }
        ProjectEventPostUtils.onCountEvent(this, ProjectEventPostUtils.EVENT_ID_AUTH_FAILED, param)
    }

    /**
     * With EventBus's default thread mode this runs on the thread that posted the
     * LocationResponse.
     */
    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        // Neither flag is cleared here, so every later successful location event repeats the
        // pending step.
        if (locationResponse.errorCode == 0) {
            locationResponse.location?.let {
                areaCode = it.adCode
                it.loge("areaCode a:${areaCode}>${it.adCode}>${it.cityCode}")
                fullAddress = it.address

                if (isRequestUserVerifyInfo) {
                    requestUserVerifyInfoPlus()
                }
                if (isNextStep) {
                    nextStep()
                }
            } ?: ToastUtils.showShort(locationResponse.location?.locationDetail
            ?: "获取位置信息失败，请稍后重试")
        } else {
            ToastUtils.showShort(locationResponse.location?.locationDetail
            ?: "获取位置信息失败，请稍后重试")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so no more location events reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
