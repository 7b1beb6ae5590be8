/*
 * Runs the second step of the phone change, which binds a new number to the account. The user
 * types a new mobile and an SMS code and may pick a country through CountryInfoActivity. The
 * chosen country code is stored in the areaCode field, and both the code request and the bind
 * request send it. A successful bind returns login data, which replaces the current session. A
 * result page then opens, and every activity except MainActivity is finished.
 */
package com.renlelia.liantao.module.security

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.common.CountryInfoBean
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.comm.CountryInfoActivity
import com.renlelia.liantao.module.home.activity.MainActivity
import com.quanetra.common.extension.textStr
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.security_activity_modify_phone2.*

class ModifyPhoneActivity2 : THZBaseActivity() {

    lateinit var textWatcher: TextWatcher
    // Country calling code sent with both requests. It starts as "86" and changes only when a
    // country comes back in onActivityResult.
    var areaCode = "86"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_modify_phone2)
        initToolbar("修改手机号")
        BarUtils.setStatusBarLightMode(this, true)
        if (!UserManager.isLogin()) {
            finish()
        }
        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Submit needs both a code of six or more characters and a non-empty mobile.
                // "123456" with an empty mobile field keeps it disabled.
                stSubmit.isEnabled = (s.toString().length >= 6) and !TextUtils.isEmpty(etMobile.textStr)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        etMobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Repeats the same rule from the mobile field, so editing either field updates the
                // button.
                stSubmit.isEnabled = (etCode.textStr.length >= 6) and !TextUtils.isEmpty(etMobile.textStr)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        GetCode.setOnClickListener {
            val phone = etMobile.textStr
            // The typed number is sent as is, with no local format check.
            getCode(phone)
        }
        stSubmit.setOnClickListener {
            bindMobile(etMobile.textStr, etCode.textStr)
        }
        tvCountryCode.setOnClickListener {
            CountryInfoActivity.startForResult(this)
        }
    }

    private fun bindMobile(mobile: String, code: String) {
        buildRequest("/user/bmobile").apply {
            addParam("areaCode", areaCode)
            addParam("mobile", mobile)
            addParam("code", code)
            executePostRequest()
        }
    }

    private fun getCode(phone: String) {
        buildRequest("/user/smscode").apply {
            addParam("mobile", phone)
            addParam("areaCode", areaCode)
            executeRequest("post")
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/user/smscode")) {
            // The 30-second countdown on the send button starts only once the SMS request
            // succeeds.
            GetCode.setCountDown(30)
        } else if (request.matchAPI("post", "/user/bmobile")) {
            // The bind reply is parsed as LoginResultBean and passed to UserManager.login, so the
            // new number's session replaces the old one before the push token is uploaded.
            val result = response.parseObject(LoginResultBean::class.java)
            UserManager.login(result)
            UserViewModel.upJpushToken(this)
            ActivityHelper.openResultActivity(this, "绑定成功", "恭喜你，手机号修改成功啦!")
            // Clears the navigation stack down to MainActivity, so Back from the result page
            // cannot return to either phone-change step.
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == CountryInfoActivity.COUNTRY_SUCCESS_CODE) {
            if (data != null) {
                val info = data.getStringExtra(CountryInfoActivity.COUNTRY_INFO)
                if (info != null) {
                    // The selected country arrives as JSON. Its numeric code becomes the string
                    // sent in requests, for example 852 becomes "852" and is shown as "+852".
                    areaCode = Gson().fromJson<CountryInfoBean>(info, CountryInfoBean::class.java).code.toString()
                    tvCountryCode.text = "+$areaCode"
                }
            }
        }
    }

}
