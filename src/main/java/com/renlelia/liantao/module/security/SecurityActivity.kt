/*
 * Renders the account-security screen: masked phone with optional area code, login and manager
 * password status, real-name auth status, team WeChat binding and Alipay binding, with each row
 * opening its own screen. User fields come from UserManager at creation and again whenever
 * userEvent emits a user. Alipay status is fetched with GET /user/alipay/info, and the result
 * arrives through the onResponseSuccess and onRequestFailed overrides into showAliPayStatus. A
 * /user/verify/token response starts RPSDK verification, and a passing audit sends
 * /user/verify/info.
 */
package com.renlelia.liantao.module.security

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.security.rp.RPSDK
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.me.VerifyTokenResultVerifyTokenResultBean
import com.renlelia.liantao.business.model.user.UserAlipayBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.openAuthActivity
import com.renlelia.liantao.business.util.openBindAlipayActivity
import com.renlelia.liantao.business.util.openModifyManagerPassword
import com.renlelia.liantao.business.util.openModifyPhoneActivity
import com.renlelia.liantao.business.util.openSecurityTeamActivity
import com.renlelia.liantao.business.util.openeModifyLoginPassword
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.ex.phoneMid
import com.quanetra.common.network.THZRequest

class SecurityActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity)
        initToolbar("账号安全")
        BarUtils.setStatusBarLightMode(this, true)
        // The observer is bound to this activity's lifecycle and only acts when the event carries
        // a non-null user.
        UserManager.userEvent.observe(this, Observer {
            it?.user?.let {
                showUserData(it)
            }
        })
        if (UserManager.isLogin()) {
            val user = UserManager.getUser()
            if (user != null) {
                val userBean = user.userBase
                showUserData(userBase = userBean)
            }
        } else {
            // finish() does not return from onCreate, so the listeners and the Alipay request
            // below are still set up for a logged-out user.
            finish()
        }


        this.findViewById<LinearLayout>(R.id.llAliPayBind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openBindAlipayActivity()
            }
        })
        this.findViewById<LinearLayout>(R.id.llModifyLoginPassword).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openeModifyLoginPassword()
            }
        })
        this.findViewById<LinearLayout>(R.id.llManagerPassword).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openModifyManagerPassword()
            }
        })
        this.findViewById<LinearLayout>(R.id.llModifyPhone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openModifyPhoneActivity()
            }
        })
        this.findViewById<LinearLayout>(R.id.llTeamWechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openSecurityTeamActivity()
            }
        })
        this.findViewById<LinearLayout>(R.id.llAuth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null user or null auth flag fails the == true check, so that user is sent to
                // the auth screen rather than shown the toast.
                if (UserManager.getUser()?.userBase?.getIsAuthBoolean() == true) {
                    ToastUtils.showShort("已认证")
                } else {
                    openAuthActivity()
                }
            }
        })

        UserManager.userEvent.observe(this, Observer {
            it?.user?.let {
                showUserData(it)
            }
        })

        // onResume runs right after onCreate on first start, so aliPayInfo is issued twice on
        // launch and once more on every later resume.
        aliPayInfo()
    }


    override fun onResume() {
        super.onResume()
        aliPayInfo()
    }


    private fun showUserData(userBase: UserBean) {
        val mobile = userBase.mobile
        // With an area code that passes isShowAreaCode, say "86", the prefix becomes "+86" plus
        // two spaces, followed by phoneMid() of the mobile; otherwise only the phoneMid() result
        // is shown.
        var mobileStr = if (VerificationUtil.isShowAreaCode(userBase.areaCode)) {
            "+${userBase.areaCode}" + "  "
        } else {
            ""
        }
        mobileStr += mobile.phoneMid()
        findViewById<TextView>(R.id.tvMobile).text = mobileStr

        findViewById<TextView>(R.id.tvLoginPasswordStatus).text =
            if (userBase.isHasPassword) "修改" else "未设置"
        findViewById<TextView>(R.id.tvManagerPasswordStatus).text =
            if (userBase.isHasAdminPassword) "修改" else "未设置"

        // Auth text and icon read UserManager's current user, not the userBase argument, so they
        // follow the stored user even when another bean is passed in.
        findViewById<TextView>(R.id.tvAuthStatus).text =
            if (UserManager.getUser()?.userBase?.getIsAuthBoolean() == true) "已认证" else "未认证"

        findViewById<TextView>(R.id.tvAuthStatus).setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (UserManager.getUser()?.userBase?.getIsAuthBoolean() == true)
                R.drawable.mine_set_icon_black else 0, 0
        )

        // A null or empty wxAccount has length 0 and shows the bind prompt; any non-empty account
        // shows it as bound.
        findViewById<TextView>(R.id.tvTeamWechatStatus).text = if ((userBase.wxAccount?.length
                ?: 0) > 0
        ) "已绑定" else "绑定"
    }


    override fun onRequestFailed(request: THZRequest?, response: Response?) {
        // A failed Alipay lookup is shown as unbound and skips the base failure handling; every
        // other failure is passed to the superclass.
        if (request?.matchGet("/user/alipay/info") == true) {
            showAliPayStatus(null)
        } else {
            super.onRequestFailed(request, response)
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        // The base handler runs first for every successful response, before the path-specific
        // handling below.
        super.onResponseSuccess(request, response)
        if (request.matchGet("/user/verify/token")) {
            // The token from the verify-token response is handed straight to verify, which opens
            // the RPSDK flow.
            var data =
                response.parseObject(VerifyTokenResultVerifyTokenResultBean::class.java)
            val token = data.token
            verify(token)
        } else if (request?.matchGet("/user/alipay/info") == true) {
            // On a parse failure the response code, msg, exception message and raw data are
            // reported to Bugly, and a bean from the no-argument constructor is used so the Alipay
            // status row is still refreshed.
            val bean = try {
                Gson().fromJson<UserAlipayBean>(response.data, UserAlipayBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                UserAlipayBean::class.java.newInstance()
            }
            showAliPayStatus(bean)
        }
    }

    private fun showAliPayStatus(bean: UserAlipayBean?) {
        // The safe call makes a null bean count the same as a null or empty account, so both show
        // unbound.
        findViewById<TextView>(R.id.tvBindAlipayStatus).text =
            if (bean?.account.isNullOrEmpty()) {
                "未绑定"
            } else {
                "已绑定"
            }
    }

    private fun getToken() {
        // The response is handled in onResponseSuccess, which turns it into a verify call.
        var request = buildRequest("/user/verify/token")
        request.executeGetRequest()
    }

    private fun aliPayInfo() {
        val request = buildRequest("/user/alipay/info")
        request.executeGetRequest()
    }


    private fun verify(token: String) {
        // Only AUDIT_PASS leads to submit; AUDIT_FAIL is ignored and AUDIT_NOT only shows a cancel
        // toast.
        RPSDK.start(token, this@SecurityActivity, object : RPSDK.RPCompletedListener {
            override fun onAuditResult(audit: RPSDK.AUDIT?, nativeCode: String?) {
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    submit()
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                    //认证失败时不做处理
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                    ToastUtils.showShort("取消认证")
                }
            }
        })
    }

    private fun submit() {
        // Its response matches neither branch in onResponseSuccess, so only the base handler
        // processes it.
        var request = buildRequest("/user/verify/info")
        request.executeGetRequest()
    }

}
