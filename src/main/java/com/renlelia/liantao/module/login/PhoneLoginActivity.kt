/*
 * Collects a phone number and dial code, then passes them to the verification-code screen.
 * onCreate wires the views, and two text watchers format the input and toggle the submit button
 * and clear icon. submit needs the agreement checkbox ticked and a two-second throttle to pass
 * before it calls ActivityHelper.openVerificationCode. The title text also sets the mode: when it
 * reads 绑定手机, closing or going back logs the user out, and the verification call is flagged as
 * binding. The country picker returns its choice through onActivityResult, which updates the
 * countryCode field that submit reads.
 */
package com.renlelia.liantao.module.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.common.CountryInfoBean
import com.renlelia.liantao.business.model.login.BindingStatusBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.view.PhoneNumberTextWatcher
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.comm.CountryInfoActivity
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.login_activity_writer_phone.*

class PhoneLoginActivity : THZBaseActivity() {
    // Dial code without the plus sign, sent with each submit and replaced when a country is
    // picked.
    var countryCode = "86"

    companion object {

        private const val KEY_TITLE: String = "title"

        /**
         * The title is optional, and a null falls back to the default heading in onCreate.
         */
        fun startActivity(context: Context, title: String?) {
            val intent = Intent(context, PhoneLoginActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getStringExtra(KEY_TITLE)
        setContentView(R.layout.login_activity_writer_phone)
        setStatusBarTranslucent()
        // The close button, back press, submit and response handling all compare against this
        // text, so a caller must pass exactly 绑定手机 to get binding behaviour.
        tvTitle.text = title ?: "请输入手机号"

        ivClearEditPhone.setOnClickListener {
            etPhone.setText("")
        }

        tvUserAgreement.setOnClickListener {
            ActivityHelper.openUuserAgreement(this)
        }

        tvPolicy.setOnClickListener {
            ActivityHelper.openPolicy(this)
        }

        ivClose.setOnClickListener {
            // In binding mode, leaving the screen ends the session through UserManager.logout
            // before finishing.
            if (tvTitle.text == "绑定手机") {
                UserManager.logout()
            }
            finish()
        }

        tvSubmit.setOnClickListener {
            submit()
        }

        tvCountryCode.setOnClickListener {
            CountryInfoActivity.startForResult(this)
        }

        etPhone.addTextChangedListener(PhoneNumberTextWatcher(etPhone))

        //用于控制确定按钮是否可用和输入框末尾清除按钮是否显示
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Spaces are stripped because the formatting watcher inserts them, so "138 0013"
                // counts as "1380013" and a field of only spaces leaves the button disabled.
                val phone = s?.toString()?.replace(" ", "") ?: ""
                tvSubmit.isEnabled = !TextUtils.isEmpty(phone)
                ivClearEditPhone.setVisibleOrGone(!phone.isNullOrEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }
    // Time of the last accepted submit in milliseconds; the starting zero lets the first tap
    // through.
    var clickMills = 0L

    private fun submit() {
        if (cb_check.isChecked) {
            // A tap within 2000 ms of the last accepted one only shows a wait toast. If the last
            // was at 10000, a tap at 11500 gives 1500 and is rejected, while one at 12100 passes
            // and resets the stamp.
            if (System.currentTimeMillis() - clickMills > 2000) {
                clickMills = System.currentTimeMillis()
                // Sends the number with spaces removed, a binding flag taken from the title, and
                // the current dial code.
                ActivityHelper.openVerificationCode(
                    this,
                    etPhone.getTextStr().replace(" ", ""),
                    tvTitle.text.toString() == "绑定手机",
                    countryCode
                )
            } else {
                ToastUtils.showShort("请稍等")
            }
        } else {
            ToastUtils.showShort("请勾选同意后再登录哦～")
        }
    }

    private fun checkphone(phone: String) {
        val request = this.buildRequest("/user/phone/check")
        request.addParam("phoneNumber", phone)
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only the phone-check GET is handled here, after the base class has seen the response.
        if (request.matchGet("/user/phone/check")) {
            val result = Gson().fromJson(response.data, BindingStatusBean::class.java)
            if (tvTitle.text.toString() == "手机号登录") {
                tvSubmit.isEnabled = true
            } else {
                if (result.isBinding == 0) {
                    changeAttention(false, "")
                }
                tvSubmit.isEnabled = true
            }
            tvSubmit.isEnabled = true
        }
    }

    private fun changeAttention(isShow: Boolean, text: String) {
        tvAttention.setVisibleOrGone(false)
        tvAttention.text = text
    }

    override fun onBackPressed() {
        if (tvTitle.text == "绑定手机") {
            UserManager.logout()
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the picker's request code must match, and a missing extra
        // leaves the previous dial code unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == CountryInfoActivity.COUNTRY_SUCCESS_CODE ) {
            if (data != null) {
                data.getStringExtra(CountryInfoActivity.COUNTRY_INFO)?.let {
                    // The picker returns the country as JSON, and its code field becomes the new
                    // dial code, shown with a plus prefix.
                    countryCode = Gson().fromJson(it, CountryInfoBean::class.java).code.toString()
                    tvCountryCode.text = "+" + countryCode
                }
            }
        }
    }

}
