/*
 * Lets a signed-in user view and submit a bank card number and account holder name. On creation it
 * wires the submit button and sends a GET for the stored card info. The shared success callback
 * checks each request's method and path: the GET result fills the two fields, and the POST result
 * opens a result screen and closes this one. Failures of the GET are swallowed, so only other
 * requests reach the base failure handling.
 */
package com.renlelia.liantao.module.security

import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.SignInfoBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_bind_bank_card.*

class BindBankCardActivity : THZBaseActivity() {

    private lateinit var mUser: UserBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bind_bank_card)
        initToolbar("绑定银行卡")
        BarUtils.setStatusBarColor(this, Color.WHITE)
        if (!UserManager.isLogin()) {
            finish()
            ToastUtils.showShort("请先登录")
        }
        // Both fields are checked in order, card number first, so an empty form shows only the
        // card-number prompt. No request is sent unless both are non-empty.
        stSubmit.setOnClickListener {
            val account = etCardNum.getTextStr()
            val realName = etCardUser.getTextStr()
            if (account.isNullOrEmpty()) {
                ToastUtils.showShort("请输入银行卡卡号")
                return@setOnClickListener
            }
            if (realName.isNullOrEmpty()) {
                ToastUtils.showShort("请输入开户人姓名")
                return@setOnClickListener
            }
            bindCard(account, realName)
        }
        // Sent after the listener is set, so the form is already usable; when the reply arrives,
        // setText replaces whatever the user has typed.
        requestSignInfoAndBankCard()
    }

    private fun bindCard(account: String, realName: String) {
        buildRequest("/bill/editAliPayInfo")
                .addParam("bankCardNo", account)
                .addParam("bankCardUsername", realName)
                .executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        // The base handler is called before the per-path branches below.
        super.onResponseSuccess(request, response)
        if (request.matchPost("/bill/editAliPayInfo")) {
            ActivityHelper.openResultActivity(this, "绑定成功", "恭喜你，银行卡绑定成功啦！")
            finish()
        } else if (request.matchGet("/bill/getAliPayInfo")) {
            // A parse failure is reported to Bugly with the response code, message, raw data and
            // cause. It then falls back to a default-constructed bean, so showBankStatus still
            // runs and the callback does not throw.
            val signInfoBean = try {
                Gson().fromJson<SignInfoBean>(response.data, SignInfoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))

                e.printStackTrace()
                 SignInfoBean::class.java.newInstance()
            }
            showBankStatus(signInfoBean)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        when {
            request?.matchGet("/bill/getAliPayInfo") == true -> {
                // failures of this request are not reported
            }
            else -> super.onRequestFailed(request, rep)
        }
    }

    private fun showBankStatus(signInfoBean: SignInfoBean) {
        etCardNum.setText(signInfoBean.bankCardNo)
        etCardUser.setText(signInfoBean.bankCardUsername)
    }

    private fun requestSignInfoAndBankCard() {
        buildRequest("/bill/getAliPayInfo")
                .executeGetRequest()
    }
}
