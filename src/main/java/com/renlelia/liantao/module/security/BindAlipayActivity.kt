/*
 * Binds an Alipay account to the logged-in user after SMS verification. onCreate fills the phone
 * fields from the current user, wires the code and submit buttons, and requests any Alipay info
 * already saved. Each request goes out through buildRequest, and its result comes back to
 * onResponseSuccess or onRequestFailed, which choose a branch by method and path. mUser supplies
 * the area code and mobile for both the SMS request and the bind request, so showUserData must set
 * it before either button is used.
 */
package com.renlelia.liantao.module.security

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.UserAlipayBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.login.LoginCheckUtil
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.ex.phoneMid
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.network.THZRequest

import kotlinx.android.synthetic.main.security_activity_alipay_bind.*

class BindAlipayActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_alipay_bind)
        initToolbar("支付宝绑定")
        BarUtils.setStatusBarColor(this, Color.WHITE)
        if (!UserManager.isLogin()) {
            finish()
            ToastUtils.showShort("请先登录")
        }

        // Refreshes the shown phone whenever a user event reports status 1; user is then taken as
        // non-null.
        UserManager.getUserEvent().observe(this, Observer {
            it?.apply {
                if (status == 1) {
                    showUserData(user!!)
                }
            }
        }
        )
        // Fills the fields at once from the user already held, without waiting for an event.
        UserManager.getUser()?.apply {
            showUserData(userBase)

        }

        GetCode.setOnClickListener {

            getCode(mUser.areaCode, mUser.mobile)
        }

        stSubmit.setOnClickListener {

            // The fields are checked in the order account, name, code. The first empty one shows a
            // toast and stops the submit, so only one message appears.
            val acount = etAlipayAcount.getTextStr()
            if (acount.isNullOrEmpty()) {
                ToastUtils.showShort("请输入支付宝账号")
                return@setOnClickListener
            }
            val name = etName.getTextStr()
            if (name.isNullOrEmpty()) {
                ToastUtils.showShort("请输入真实姓名")
                return@setOnClickListener
            }
            val code = etCode.getTextStr()

            if (code.isNullOrEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            bindAlipay(acount, code, mUser.areaCode, mUser.mobile, name)
        }
        aliPayInfo()

    }

    // A lateinit property, so reading it before showUserData has run throws
    // UninitializedPropertyAccessException.
    private lateinit var mUser: UserBean
    private fun showUserData(user: UserBean) {
        mUser = user
        if (VerificationUtil.isShowAreaCode(user.areaCode)) {
            tvAreaCode.text = "+" + user.areaCode
        }
        tvMobile.text = user.mobile.phoneMid()
    }

    private fun bindAlipay(
            account: String,
            code: String,
            areaCode: String,
            mobile: String,
            real_name: String
    ) {
        buildRequest("/user/bindling/alipay").apply {
            addParam("account", account)
            addParam("code", code)
            addParam("areaCode", areaCode)
            addParam("mobile", mobile)
            addParam("realName", real_name)
        }.executePostRequest()
    }


    private fun getCode(areaCode: String, phone: String) {
        buildRequest("/user/smscode").apply {
            addParam("mobile", phone)
            addParam("areaCode", areaCode)
        }.executeRequest("post")
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/user/smscode")) {
            // A successful SMS request starts the button's countdown from 30.
            GetCode.setCountDown(30)
        } else if (request.matchAPI("post", "/user/bmobile")) {
            // A success on this path parses the login result, logs the user in, uploads the push
            // token and runs the post-login check, in that order.
            val loginResultBean = response.parseObject(LoginResultBean::class.java)
            UserManager.login(loginResultBean)
            UserViewModel.upJpushToken(this)
            LoginCheckUtil.checkLogin(this, loginResultBean)
        } else if (request.matchPost("/user/bindling/alipay")) {
            // After a successful bind, opens the shared result screen and closes this one.
            ActivityHelper.openResultActivity(this, "绑定成功", "恭喜你，支付宝绑定成功啦！")
            finish()
        } else if (request.matchGet("/user/alipay/info")) {
            // If parsing fails, the error is reported to Bugly with the response code, message and
            // data. A default-constructed bean then takes its place, so showAliPayStatus still
            // runs.
            val obj = try {
                Gson().fromJson(response.data, UserAlipayBean::class.java)
            } catch (e: Exception) {
              CrashReport.setUserSceneTag(THZApplication.instance,201308)
              CrashReport.postCatchedException(
                    ResponseParseException(
                            "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e
                    )
            )
                  e.printStackTrace()
                  UserAlipayBean()
            }
            showAliPayStatus(obj)

        }

    }


    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
      // Failures of the Alipay info request skip the base handling, so the form simply keeps its
      // current text. All other failures, and a null request, go to super.
      if (request?.matchGet("/user/alipay/info") != true) {
        super.onRequestFailed(request, rep)
      }
    }

    private fun showAliPayStatus(obj: UserAlipayBean) {
        etName.setText(obj.realName)
        // Puts the cursor after the name; a null name gives position 0.
        etName.setSelection(obj.realName?.length ?: 0)
        etAlipayAcount.setText(obj.account)

    }

    private fun aliPayInfo() {
        //支付宝信息
       buildRequest("/user/alipay/info")
               .executeGetRequest()
    }


}
