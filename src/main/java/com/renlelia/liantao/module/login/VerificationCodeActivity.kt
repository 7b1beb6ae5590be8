/*
 * Runs the SMS verification screen for a phone number, either to log in or to bind the number to
 * an account, depending on the flag passed in the launch intent. onCreate reads the intent extras,
 * wires the views and requests a code at once; six typed digits then post either the login or the
 * bind request. onResponseSuccess dispatches each reply by its path, and a successful check can
 * open a WeChat-bind dialog that starts WeChat authorization. The authorization result comes back
 * as a local broadcast, and the receiver reads the shared WeiXinApi.WX_CURRENT_INTENT value to
 * choose the next request. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.renlelia.liantao.module.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import com.google.gson.Gson
import com.kenny.separatededittext.SeparatedEditText
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.helper.LoginUniHelper
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.ex.phoneMid
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.quanetra.common.view.CountDownButton
import kotlinx.android.synthetic.main.login_activity_verify.*

class VerificationCodeActivity : THZBaseActivity() {

    // Chosen once in onCreate from the intent; decides whether a completed code posts to the bind
    // path or the SMS-login path.
    private var isBindPhone = false
    private var areaCode = ""
    private var mobile = ""
    // Stays empty until textCompleted stores exactly six characters; both loginNoteRequest and
    // bindPhone send this value.
    private var verificationCode = ""

    companion object {
        private const val KEY_AREA_CODE = "area_code"
        private const val KEY_PHONE = "phone"
        private const val KEY_ISBINDPHONE = "isBindPhone"

        /**
         * areacode may be null, and onCreate then turns the missing area code into an empty
         * string.
         */
        fun startActivity(context: Context, phone: String, isBindPhone: Boolean, areacode: String?) {
            val intent = Intent(context, VerificationCodeActivity::class.java)
            intent.putExtra(KEY_AREA_CODE,  areacode)
            intent.putExtra(KEY_PHONE,  phone)
            intent.putExtra(KEY_ISBINDPHONE,  isBindPhone)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_verify)
        setStatusBarTranslucent()
        val phone = getStringExtra(KEY_PHONE)
        mobile = phone.toString()
        // A missing area code becomes "", which is what VerificationUtil.isShowAreaCode is given
        // below.
        areaCode = getStringExtra(KEY_AREA_CODE) ?: ""
        isBindPhone = intent.getBooleanExtra(KEY_ISBINDPHONE, false)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mBroadcastReceiver,
            IntentFilter("com.renlelia.liantaoaction_wx_auth_succes")
        )

        if (VerificationUtil.isShowAreaCode(areaCode)) {
            // For area code "86" the label reads "+86 " followed by the result of phoneMid;
            // otherwise only the phoneMid result is shown.
            tvPhone.text = "+$areaCode ${phone.phoneMid()}"
        } else {
            tvPhone.text = phone.phoneMid()
        }
        tvGetCode.setOnClickListener {
            getCode()
        }
        tvUserAgreement.setOnClickListener {
            ActivityHelper.openUuserAgreement(it.context)

        }
        tvPolicy.setOnClickListener {
            ActivityHelper.openPolicy(it.context)
        }
        vcView.setTextChangedListener(object : SeparatedEditText.TextChangedListener {
            override fun textChanged(text: CharSequence?) {
                // Any input made while the agreement box is unticked is wiped and a toast is
                // shown, so a full code can only be entered after ticking it.
                if (!cb_check.isChecked) {
                    vcView.text?.clear()
                    ToastUtil.showToast(
                        this@VerificationCodeActivity,
                        "请先阅读并勾选同意《用户协议》和《隐私政策》"
                    )
                }
            }

            override fun textCompleted(text: CharSequence?) {
                // Only a complete six-character entry triggers a request; shorter or null text
                // does nothing.
                if (text != null && text.length == 6) {
                    verificationCode = text.toString()
                    if (isBindPhone) {
                        bindPhone()
                    } else {
                        loginNoteRequest()
                    }
                }

            }
        })
        ivClose.setOnClickListener {
            // Closing calls UserManager.logout() before finish(), whichever flow the screen was
            // opened for.
            UserManager.logout()
            finish()
        }
        // A code is requested as soon as the screen opens, so the user does not need to tap
        // tvGetCode first.
        getCode()
    }

    /**
     * 短信验证码登录
     */
    private fun loginNoteRequest() {
        buildRequest("/user/login/note").apply {
            addParam("areaCode", areaCode)
            addParam("code", verificationCode)
            addParam("mobile", mobile)
            executePostRequest()
        }
    }

    /**
     *绑定手机号
     */
    private fun bindPhone() {
        buildRequest("/user/bmobile").apply {
            addParam("areaCode", areaCode)
            addParam("code", verificationCode)
            addParam("mobile", mobile)
            executePostRequest()
        }
    }

    /**
     *绑定微信
     */

    private fun bindWechat(code:String) {
        buildRequest("/user/binding/wechat").apply {
            addParam("code", code)
            executePostRequest()
        }
    }


    /**
     *获取验证码
     */
    private fun getCode() {
        buildRequest("/user/smscode").apply {
            addParam("areaCode", areaCode)
            addParam("mobile", mobile)
            executeRequest("post")
        }
    }

    // The base handler runs first, then the reply is matched by its POST path; replies to other
    // paths get no extra handling here.
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/user/smscode")) {
            // The 60-second countdown on tvGetCode starts only after the code request succeeds.
            tvGetCode.setCountDown(60)
        } else if (request.matchPost("/user/bmobile")) {
            val fromJson = Gson().fromJson(response.data, LoginResultBean::class.java)
            // The WeChat-bind dialog is offered only when LoginCheckUtil.checkLogin returns true
            // for the parsed result.
            if (LoginCheckUtil.checkLogin(this, fromJson)) {
                val bindWechatDialog = BindWechatDialog(this)
                bindWechatDialog.setOnClickListener {
                    // The marker "BINd" has to be set before wxAuth, because the broadcast
                    // receiver reads it to send the returned token to bindWechat.
                    WeiXinApi.WX_CURRENT_INTENT = "BINd"
                    WeiXinApi.wxAuth("snsapi_login,snsapi_userinfo", "com.renlelia.liantao")
                }
                bindWechatDialog.show()
            }

        } else if (request.matchPost("/user/binding/wechat")) {
            var fromJson = Gson().fromJson(response.data, LoginResultBean::class.java)
            LoginCheckUtil.checkLogin(this, fromJson)
        } else if (request.matchPost("/user/login/note")) {
            val fromJson = Gson().fromJson(response.data, LoginResultBean::class.java)
            // A non-empty lastBindCount shows an error dialog whose callback closes the screen,
            // and the early return skips checkLogin and the bind dialog.
            if (!TextUtils.isEmpty(fromJson.lastBindCount)) {
                LoginUniHelper.showErrorDialog(
                    mActivity,
                    true,
                    fromJson.lastBindCount!!
                ) {
                    finish()
                }
                return
            }
            if (LoginCheckUtil.checkLogin(this, fromJson)) {

                val bindWechatDialog = BindWechatDialog(this)
                bindWechatDialog.setOnClickListener {
                    WeiXinApi.WX_CURRENT_INTENT = "BINd"
                    WeiXinApi.wxAuth("snsapi_login,snsapi_userinfo", "com.renlelia.liantao")
                }
                bindWechatDialog.show()
            }


        } else if (request.matchPost("/user/wxlogin")) {
            // This reply is parsed with response.parseObject rather than Gson. The user is stored,
            // the push token is uploaded, and only then is checkLogin run.
            val loginBean = response.parseObject(LoginResultBean::class.java)
            UserManager.login(loginBean)
            UserViewModel.upJpushToken(this)
            LoginCheckUtil.checkLogin(this, loginBean)
        }
    }


    private fun touch(targetView: View?) {
        val downEvent = MotionEvent.obtain(
            System.currentTimeMillis(),
            System.currentTimeMillis(),
            MotionEvent.ACTION_DOWN,
            0f,
            0f, 0
        )
        targetView?.onTouchEvent(downEvent)
        downEvent.recycle()
    }



    override fun onDestroy() {
        // This matches the registration in onCreate and comes before super.onDestroy().
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        super.onDestroy()
    }
    // The property initializer runs at construction, so the receiver already exists when onCreate
    // registers it.
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.renlelia.liantaoaction_wx_auth_succes" -> {
                    // The token extra goes to bindWechat for "BINd" or to wechatLogin for "LOGIN";
                    // any other value leaves the broadcast unused. This class itself only ever
                    // assigns "BINd".
                    if (WeiXinApi.WX_CURRENT_INTENT == "BINd") {
                        var msg = intent.getStringExtra("com.renlelia.liantaoextra_wx_auth_token")
                        bindWechat(msg)
                    } else if (WeiXinApi.WX_CURRENT_INTENT == "LOGIN") {
                        wechatLogin(intent.getStringExtra("com.renlelia.liantaoextra_wx_auth_token"))
                    }
                }
            }
        }
    }

    // The reply to this request is handled by the "/user/wxlogin" branch of onResponseSuccess.
    private fun wechatLogin(code: String) {
        buildRequest("/user/wxlogin").apply {
            addParam("code", code)
            executePostRequest()
        }
    }
}
