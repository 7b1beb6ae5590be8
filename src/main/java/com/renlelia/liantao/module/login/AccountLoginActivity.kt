/*
 * Runs a phone-and-password login screen that can also finish a WeChat OAuth login, both ending in
 * the same success handler. A password login is checked in onClickLogin, limited to one request
 * every two seconds, and posted by requestLogin. A WeChat login starts from a local broadcast that
 * carries an auth code, then runs getWxAccessToken, getWxUserinfo and wechatLogin in turn. Both
 * server replies reach onResponseSuccess, which calls UserManager.login, uploads the push token
 * and runs LoginCheckUtil.checkLogin. countryCode is set by onActivityResult and read by
 * requestLogin; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.renlelia.liantao.module.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.common.CountryInfoBean
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.model.weixin.WXAccessTokenBean
import com.renlelia.liantao.business.model.weixin.WXUserinfoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.view.PhoneNumberTextWatcher
import com.renlelia.liantao.helper.LoginUniHelper
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.comm.CountryInfoActivity
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setSimpleClickListner
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import kotlinx.android.synthetic.main.login_activity_account_login.*

class AccountLoginActivity : THZBaseActivity() {

  // Time of the last login click that was let through; starting at 0 lets the first click always
  // pass the 2000 ms gap check.
  private var clickMills: Long = 0
  // Sent as areaCode with the password login and replaced when a country is picked in
  // CountryInfoActivity.
  var countryCode: String = "86"
  // Acts only on the WeChat auth action, and only while WeiXinApi.WX_CURRENT_INTENT is "LOGIN", so
  // auth results started for other purposes are ignored here.
  private val mBroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      when (intent.action) {
        "com.renlelia.liantaoaction_wx_auth_succes" -> {
          if (WeiXinApi.WX_CURRENT_INTENT == "LOGIN") {
            val code = intent.getStringExtra("com.renlelia.liantaoextra_wx_auth_token")
            getWxAccessToken(code)
          }
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.login_activity_account_login)
    setStatusBarTranslucent()
    tvLogin.setSimpleClickListner { onClickLogin() }
    // Uses LocalBroadcastManager, so only broadcasts sent inside this process arrive; this
    // registration is paired with the unregister in onDestroy.
    val filter = IntentFilter("com.renlelia.liantaoaction_wx_auth_succes")
    LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter)

    ivClose.setOnClickListener { finish() }
    etMobile.addTextChangedListener(PhoneNumberTextWatcher(etMobile))

    // Both text watchers apply the same enable rule, so typing in either field updates the login
    // button. The clear icon shows for any text, even only spaces, but the button needs a phone
    // number that is not empty once spaces are removed.
    etMobile.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        ivClearEdit.setVisibleOrGone(s.toString().length > 0)
        tvLogin.isEnabled =
          !TextUtils.isEmpty(s.toString().replace(" ", "")) && etPassword.getTextStr().isNotEmpty()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

    })
    ivClearEdit.setOnClickListener { etMobile.setText("") }

    etPassword.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        tvLogin.isEnabled =
          !TextUtils.isEmpty(etMobile.getTextStr().replace(" ", "")) && etPassword.getTextStr().isNotEmpty()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

    })
    ivClearEdit.setOnClickListener { etMobile.setText("") }
    // Flips the eye icon's selected state and switches the password field between two input types.
    // Moving the selection to the end keeps the cursor after the text once the input type changes.
    ivSeePassword.setOnClickListener {
      it.isSelected = !it.isSelected
      if (etPassword.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
        etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
      } else {
        etPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
      }
      etPassword.setSelection(etPassword.text.length)
    }
    tvUserAgreement.setOnClickListener {
      ActivityHelper.openUuserAgreement(it.context)
    }
    tvPolicy.setOnClickListener {
      ActivityHelper.openPolicy(it.context)
    }
    // The chosen country comes back through onActivityResult.
    tvCountryCode.setOnClickListener {
      CountryInfoActivity.startForResult(this)
    }
  }

  // Checks run in order: empty phone, empty password, then a length from 6 to 16 inclusive, so a
  // 5-character password is refused and a 16-character one is accepted. Next the agreement box
  // must be ticked. clickMills moves only when a request is sent: after a login at 10000 ms, a
  // click at 11500 is refused (gap 1500) and one at 12001 goes through; a gap of exactly 2000 is
  // also refused.
  private fun onClickLogin() {
    val phone = etMobile.getTextStr().replace(" ", "")
    val pwd = etPassword.getTextStr()
    if (phone.isEmpty()) {
      ToastUtils.showShort("帐号密码不能为空")
      return
    }
    if (pwd.isEmpty()) {
      ToastUtils.showShort("请输入密码")
      return
    }
    if (pwd.length < 6 || pwd.length > 16) {
      ToastUtils.showShort("请输入6-16位密码")
      return
    }
    KeyboardUtils.hideSoftInput(this)
    if (cb_check.isChecked) {
      if (System.currentTimeMillis() - clickMills > 2000) {
        clickMills = System.currentTimeMillis()
        requestLogin()
      } else {
        ToastUtils.showShort("请稍等")
      }

    } else {
      ToastUtils.showShort("请勾选同意后再登录哦～")
    }
  }

  // Spaces are stripped from the phone, so "138 0000 0000" is sent as "13800000000"; the password
  // is sent as the md5 of the typed text.
  private fun requestLogin() {
    val request = buildRequest("/user/login")
    request.addParam("areaCode", countryCode)
    request.addParam("mobile", etMobile.getTextStr().replace(" ", ""))
    request.addParam("password", etPassword.getTextStr().md5())
    request.executePostRequest()
  }

  // Both server logins end the same way: store the user, upload the push token, then run the
  // post-login check, in that order.
  override fun onResponseSuccess(request: THZRequest, response: Response) {
    super.onResponseSuccess(request, response)
    if (request.matchPost("/user/login")) {
      val loginBean = response.parseObject(LoginResultBean::class.java)
      // A non-empty lastBindCount shows an error dialog and stops before UserManager.login, so the
      // user is not logged in.
      if (loginBean.lastBindCount != null && !TextUtils.isEmpty(loginBean.lastBindCount)) {
        LoginUniHelper.showErrorDialog(mActivity, true, loginBean.lastBindCount)
        return
      }
      UserManager.login(loginBean)
      UserViewModel.upJpushToken(this)
      LoginCheckUtil.checkLogin(this,loginBean)
    } else if (request.matchPost("/user/wxlogin")) {
      val bean = response.parseObject(LoginResultBean::class.java)
      UserManager.login(bean)
      UserViewModel.upJpushToken(this)
      LoginCheckUtil.checkLogin(this,bean)
    }
  }

  override fun onError(request: THZRequest?, e: Exception?) {
    super.onError(request, e)
    if (request!!.matchPost("/user/login")) {

    }
  }

  override fun interceptByDestroy(request: THZRequest, response: Response): Boolean {
    return false
  }

  // Unregisters before super.onDestroy, pairing with the registration in onCreate.
  override fun onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
    super.onDestroy()
  }

  //===============================   微信登录，获取 token 和 用户信息 Start  ================================//
  private fun getWxAccessToken(code: String) {
    // Trades the auth code for a token using grant_type authorization_code, parses the reply with
    // Gson into WXAccessTokenBean, and passes its access_token and openid to getWxUserinfo.
    // onStart and onError are forwarded to the activity's own handlers.
    val params = mutableMapOf<String, String>()
    params["appid"] = "YOUR_WX_APP_ID"
    params["secret"] = "YOUR_WX_APP_SECRET"
    params["code"] = code
    params["grant_type"] = "authorization_code"
    val request = THZRequestImpl("https://api.weixin.qq.com", "/sns/oauth2/access_token", params, THZApplication.getInstance())
    request.setRequestListener(object : THZRequestListener {
      override fun onResponse(request: THZRequest?, response: THZResponse?) {
        var bean = Gson().fromJson(response?.result, WXAccessTokenBean::class.java)
        getWxUserinfo(bean.access_token, bean.openid)
      }

      override fun onStart(request: THZRequest?) {
        this@AccountLoginActivity.onStart(request)
      }

      override fun onError(request: THZRequest, e: Exception?) {
        this@AccountLoginActivity.onError(request, e)
      }
    })
    request.executePostRequest()
  }

  // Second WeChat step: looks up the profile with the token and openid, then passes openid,
  // nickname and headimgurl on to wechatLogin.
  private fun getWxUserinfo(accessToken: String, openid: String) {
    val request = THZRequestImpl("https://api.weixin.qq.com", "/sns/userinfo", THZApplication.getInstance())
    request.addParam("appid", "YOUR_WX_APP_ID")
    request.addParam("secret", "YOUR_WX_APP_SECRET")
    request.addParam("access_token", accessToken)
    request.addParam("openid", openid)
    request.setRequestListener(object : THZRequestListener {
      override fun onResponse(request: THZRequest?, response: THZResponse?) {
        var bean = Gson().fromJson(response?.result, WXUserinfoBean::class.java)
        wechatLogin(bean.openid, bean.nickname, bean.headimgurl)
      }

      override fun onStart(request: THZRequest?) {
        this@AccountLoginActivity.onStart(request)
      }

      override fun onError(request: THZRequest, e: Exception?) {
        this@AccountLoginActivity.onError(request, e)
      }
    })
    request.executePostRequest()
  }

  // Built with buildRequest, unlike the two WeChat calls, so its reply arrives in the
  // "/user/wxlogin" branch of onResponseSuccess.
  private fun wechatLogin(openId: String, username: String, headIcon: String) {
    val request = buildRequest("/user/wxlogin")
    request.addParam("openid", openId)
    request.addParam("username", username)
    request.addParam("head_ico", headIcon)
    request.executePostRequest()
  }

  // Returns early unless the result is RESULT_OK for COUNTRY_SUCCESS_CODE and data is not null.
  // The COUNTRY_INFO extra is a CountryInfoBean JSON string, so a code of 852 sets countryCode to
  // "852" and the label to "+852". If the extra is absent, nothing changes.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode != Activity.RESULT_OK || requestCode != CountryInfoActivity.COUNTRY_SUCCESS_CODE
      || data == null) {
      return
    }
    val info = data.getStringExtra(CountryInfoActivity.COUNTRY_INFO)
    info?.let {
      val countryBean = Gson().fromJson(it, CountryInfoBean::class.java);
      countryCode = countryBean.code.toString()
      tvCountryCode?.let {
        it.text = "+" + countryCode
      }
    }
  }
}
