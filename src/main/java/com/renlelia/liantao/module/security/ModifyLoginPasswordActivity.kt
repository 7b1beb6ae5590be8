/*
 * Changes the signed-in user's login password using an SMS code sent to their registered number.
 * onCreate reads the user from UserManager and shows the masked number, and the code button and
 * submit button each send a POST. On success the callback either starts a 30-second countdown on
 * the code button or refreshes the user view model and closes the screen. When the user is not
 * signed in, it opens login and returns before any view is wired.
 */
package com.renlelia.liantao.module.security

import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.business.util.getUserViewModel
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.ex.phoneMid
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.md5
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.security_activity_modify_loginpassword.*

class ModifyLoginPasswordActivity : THZBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_modify_loginpassword)
        initToolbar("登录密码")
        BarUtils.setStatusBarLightMode(this, true)
        if (!UserManager.isLogin()) {
            ActivityHelper.openLoginActivity(this)
            finish()
            return
        }
        // The listener reads the user field only when clicked, which happens after the field is
        // assigned below.
        GetCode.setOnClickListener {
            val areaCode = user.areaCode
            val phone = user.mobile
            getCode(areaCode, phone)
        }

        val currentUser = UserManager.getUser()!!
        user = currentUser.userBase
        if (VerificationUtil.isShowAreaCode(user.areaCode)) {
            tvAreaCode.text = "+${user.areaCode}"
        }
        tvMobile.text = user.mobile.phoneMid()
        stSubmit.setOnClickListener {
            val code = etCode.getTextStr()
            val pwd = etPassword.getTextStr()
            updatePassword(code, pwd)
        }
    }

    // lateinit: assigned in onCreate and read by the code button listener, so it must be set
    // before any click.
    private lateinit var user: UserBean
    private fun getCode(areaCode: String, phone: String) {
        buildRequest("/user/smscode")
                .addParam("areaCode", areaCode)
                .addParam("mobile", phone)
                .executeRequest("post")
    }

    private fun updatePassword(code: String, newpassword: String) {
        // A code shorter than 6 characters is rejected, so "12345" fails. The password must have
        // at least 6 characters, and only that lower bound is checked here.
        if (code.length < 6) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        if (newpassword.isNullOrEmpty() || newpassword.length < 6) {
            ToastUtils.showShort("请输入6-16位密码")
            return
        }

        // The same MD5 hash goes into both password and repassword, so the confirmation always
        // matches the new value.
        buildRequest("/user/update/password")
                .addParam("repassword", newpassword.md5())
                .addParam("code", code)
                .addParam("password", newpassword.md5())
                .executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/user/update/password")) {
            Gson().fromJson<Any>(response.data, Any::class.java)
            getUserViewModel().updateUserBean()

            finish()
        } else if (request.matchPost("/user/smscode")) {
            GetCode.setCountDown(30)
        }
    }
}
