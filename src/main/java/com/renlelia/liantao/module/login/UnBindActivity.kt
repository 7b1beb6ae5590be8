/*
 * Runs the screen that unbinds a device from a phone number after SMS verification. The user picks
 * an area code, requests a code, then submits the phone number and code. Both requests are built
 * with buildRequest and sent as POSTs, and their replies arrive in the shared onResponseSuccess
 * and onRequestFailed callbacks, which tell them apart by path. The first unbind attempt sends
 * isBind=false, and a 1078 failure lets the user confirm a second attempt with isBind=true. A
 * 60-second timer starts only after a code request succeeds and blocks further requests until it
 * finishes.
 */
package com.renlelia.liantao.module.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.common.CountryInfoBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.comm.CountryInfoActivity
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import android.content.Context
import kotlinx.android.synthetic.main.activity_un_bind.*

class UnBindActivity : THZBaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UnBindActivity::class.java))
        }
    }

    private val mUnbindServiceUrl = "/user/disarmDevice"
    private val mGetSmsCode = "/user/smscode"
    // Runs 60 s with a tick every second. onTick truncates to whole seconds (59999 ms shows
    // "59S后重发") and keeps the button disabled. onFinish re-enables it with a retry label. The
    // views are touched only inside the callbacks, so creating the timer before the layout is set
    // is harmless.
    private val mCountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            tvGetVerificationCode.text = "重新获取"
            tvGetVerificationCode.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            tvGetVerificationCode.text = "${(millisUntilFinished / 1000)}S后重发"
            tvGetVerificationCode.isEnabled = false
        }
    }

    //国家编号
    var countryCode = "86"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_un_bind)

        initToolbar("解除设备绑定")
        // Must run after setContentView, because the synthetic view references need the inflated
        // layout.
        initEvent()
    }

    private fun initEvent() {

        tvCountryCode.setOnClickListener {
            CountryInfoActivity.startForResult(this)
        }

        tvGetVerificationCode.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            getCode()
        }

        tvUnbind.setOnClickListener {
            unbind(false)
        }

        // The selected state of tvUnbind is only a visual hint that both fields are filled. unbind
        // still runs its own checks on click. Both watchers compute the same expression, so
        // editing either field refreshes it.
        editPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ivClearEdit.setVisibleOrGone(s.toString().isNotEmpty())
                tvUnbind.isSelected = editCode.getTextStr().isNotEmpty() && editPhone.getTextStr().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        editCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tvUnbind.isSelected = editCode.getTextStr().isNotEmpty() && editPhone.getTextStr().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        ivClearEdit.setOnClickListener {
            editPhone.text.clear()
        }
    }

    // 解绑用户
    private fun unbind(isBind: Boolean) {
        val phone = editPhone.text.toString()
        // The length check needs exactly 11 characters whatever area code is chosen, so a 10-digit
        // entry is rejected before any request is sent.
        if (TextUtils.isEmpty(phone)) {
            showMessage("请输入手机号")
            return
        }
        if (phone.length != 11) {
            showMessage("手机号码异常，请确认您的手机号")
            return
        }
        if (TextUtils.isEmpty(editCode.text)) {
            showMessage("请输入验证码")
            return
        }
        KeyboardUtils.hideSoftInput(this)
        val request = buildRequest(mUnbindServiceUrl)
        request.addParam("phoneNumber", phone)
        request.addParam("code", editCode.text.toString())
        // Sent as the string "false" or "true"; true comes only from the confirm action of the
        // 1078 dialog.
        request.addParam("isBind", isBind.toString())
        request.executeRequest("post")
    }

    // 获取验证码
    private fun getCode() {
        val mobile = editPhone.text.toString()
        if (TextUtils.isEmpty(mobile)) {
            showMessage("请输入手机号")
            return
        }
        if (mobile.length != 11) {
            showMessage("手机号码异常，请确认您的手机号")
            return
        }
        val request = buildRequest(mGetSmsCode)
        request.addParam("areaCode", countryCode)
        request.addParam("mobile", mobile)
        // The countdown does not start here. It starts only when onResponseSuccess sees this path
        // succeed, so a failed request leaves the button enabled.
        request.executeRequest("post")
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Both requests share these callbacks, so the POST path decides whether to start the
        // countdown or to close the screen.
        if (request.matchPost(mGetSmsCode)) {
            loge("获取验证码成功")
            getSmsSuccess()
        } else if (request.matchPost(mUnbindServiceUrl)) {
            loge("解绑成功")
            showMessage("账号解绑成功")
            finish()
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        loge("请求返回失败：${rep?.code} >${rep?.message} >${rep?.data} >${rep?.msg} ?>>$rep")
        // Only unbind failures get a dialog. Code 1077 shows the server message with a confirm
        // button that does nothing. Code 1078 also shows a cancel label, and confirming retries
        // the unbind. Any other code shows no dialog from this method.
        if (request?.matchPost(mUnbindServiceUrl) == true) {
            when (rep?.code) {
                1077 -> showErrorDialog(rep.msg, false)
                1078 -> showErrorDialog(rep.msg, true)
            }
        }
    }

    private fun showErrorDialog(msg: String, isCanRebind: Boolean) {
        // The retry calls unbind(true), which reads and validates the fields again, so text edited
        // while the dialog is open is what gets sent.
        CommonDialog.showDialog(mActivity, "温馨提示",
            msg,
            if (isCanRebind) "取消" else null,
            "确定", { if (isCanRebind) unbind(true) }, {}, cancelable = true)
    }

    private fun getSmsSuccess() {
        mCountDownTimer.start()
    }

    override fun onDestroy() {
        // Cancels before destruction, so a running countdown stops writing to the views of a
        // finished activity.
        mCountDownTimer.cancel()
        super.onDestroy()
    }

    private fun showMessage(msg: String) {
        ToastUtil.showToast(mActivity, msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reads the picker's JSON extra into CountryInfoBean and keeps its code as a string. A
        // code of 86 shows as "+86" and is sent as "86" with the next code request.
        if (resultCode == Activity.RESULT_OK && requestCode == CountryInfoActivity.COUNTRY_SUCCESS_CODE && data != null) {
            val countryInfo = data.getStringExtra(CountryInfoActivity.COUNTRY_INFO)
            if (countryInfo != null) {
                val countryBean = Gson().fromJson(countryInfo, CountryInfoBean::class.java)
                countryCode = countryBean.code.toString()
                tvCountryCode?.text = "+$countryCode"
            }
        }
    }
}
