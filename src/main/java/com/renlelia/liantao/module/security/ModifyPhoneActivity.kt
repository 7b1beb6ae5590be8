/*
 * Runs the first step of changing the account's phone number, which proves the user still owns the
 * current number with an SMS code. onCreate leaves at once if nobody is logged in. Otherwise it
 * takes the UserBean from UserManager into the shared user field and shows that number masked. The
 * send and submit buttons start network requests through buildRequest. All replies come back to
 * onResponseSuccess, which tells them apart by method and path. A correct code opens
 * ModifyPhoneActivity2 and closes this screen.
 */
package com.renlelia.liantao.module.security

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.CommonResultBean
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.login.LoginCheckUtil
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.ex.phoneMid
import com.quanetra.common.extension.textStr
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.security_activity_modify_phone.*

class ModifyPhoneActivity : THZBaseActivity() {

    // Holds the logged-in user's base profile. It is filled from UserManager.user and read by the
    // display code and both click handlers.
    private lateinit var user: UserBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_modify_phone)
        initToolbar("修改手机号")
        BarUtils.setStatusBarLightMode(this, true)
        if (!UserManager.isLogin()) {
            finish()
            return
        }
        // Refreshes user whenever UserManager publishes a user event, so later clicks send the
        // latest mobile and area code.
        UserManager.userEvent.observe(this, Observer {
            UserManager.user?.let {
                user = it.userBase
            }
        })
        UserManager.user?.let {
            user = it.userBase
        }
        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Submit stays disabled until at least six characters are typed. For example
                // "12345" leaves it off and "123456" turns it on.
                stSubmit.isEnabled = s.toString().length >= 6
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The country prefix is only written when VerificationUtil accepts this area code;
        // otherwise the label keeps its layout text.
        if (VerificationUtil.isShowAreaCode(user.areaCode)) {
            tvCountryCode.text = "+${user.areaCode}"
        }
        tvMobile.text = user.mobile.phoneMid()
        GetCode.setOnClickListener {
            val phone = user.mobile
            val areaCode = user.areaCode
            // With no stored mobile there is no number to text. The profile is reloaded through
            // UserViewModel and the user is asked to try again.
            if (!phone.isNullOrEmpty()) {
                getCode(areaCode, phone!!)
            } else {
                UserViewModel.updateUserBean()
                ToastUtils.showShort("请稍后重试")
            }
        }
        stSubmit.setOnClickListener {
            // Sends the stored number with the typed code, so this step can only check the number
            // already on the account.
            verifyCode(user.areaCode, user.mobile, etCode.textStr)
        }
    }

    private fun verifyCode(areaCode: String, mobile: String, code: String) {
        buildRequest("/user/verify/code").apply {
            addParam("areaCode", areaCode)
            addParam("mobile", mobile)
            addParam("code", code)
            executeGetRequest()
        }
    }

    private fun getCode(areaCode: String, phone: String) {
        buildRequest("/user/smscode").apply {
            addParam("mobile", phone)
            addParam("areaCode", areaCode)
            executeRequest("post")
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/user/smscode")) {
            // The 30-second countdown starts only after the server has accepted the SMS request.
            GetCode.setCountDown(30)
        } else if (request.matchAPI("post", "/user/bmobile")) {
            val result = response.parseObject(LoginResultBean::class.java)
            UserManager.login(result)
            UserViewModel.upJpushToken(this)
            LoginCheckUtil.checkLogin(this, result)
        } else if (request.matchGet("/user/verify/code")) {
            // If the reply cannot be parsed, the error is posted to Bugly with the response code,
            // message and data. A default-built CommonResultBean then stands in, and its isOk
            // decides the branch below.
            val info = try {
                Gson().fromJson(response.data, CommonResultBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                CommonResultBean::class.java.newInstance()
            }
            if (info.isOk) {
                ActivityUtils.startActivity(ModifyPhoneActivity2::class.java)
                finish()
            } else {
                ToastUtils.showShort("验证码错误")
            }
        }
    }

    // Returns false for every request and response it is given.
    override fun interceptByDestroy(request: THZRequest, response: Response): Boolean {
        return false
    }

}
