/*
 * Screen for entering a withdrawal, with a titled toolbar, a translucent status bar and three
 * clickable views. The QR icon starts a scanner activity with REQUESTCODE. onActivityResult then
 * reads the scanned text from the "data" extra. It writes that text into the address field when it
 * is a positive integer, and shows a short toast otherwise. The submit and address-list taps call
 * ToastUnrealized with a label, and request() sends a GET to /user/give whose success callback is
 * matched against the same path.
 */
package com.renlelia.liantao.module.withdrawal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.user.GiveHomeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.ToastUnrealized
import com.quanetra.common.network.THZRequest

class WithdrawalCCQEditAmountActivity : THZBaseActivity() {
    companion object {
        /**
         * Request code sent with the QR activity launch; onActivityResult compares against it to
         * pick out the scan result.
         */
        const val REQUESTCODE = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawal_ccq_edit_amount)
        initToolbar("提取")
        setStatusBarTranslucent()
        findViewById<ImageView>(R.id.ivQrCode).setOnClickListener {
            ActivityHelper.openQRCodeActivity(this@WithdrawalCCQEditAmountActivity, REQUESTCODE)
        }
        findViewById<SuperTextView>(R.id.stSubmit).setOnClickListener {
            ToastUnrealized(this@WithdrawalCCQEditAmountActivity, "提交")

        }
        findViewById<ImageView>(R.id.ivOpenAddress).setOnClickListener {
            ToastUnrealized(this@WithdrawalCCQEditAmountActivity, "打开地址列表")
        }
    }


    /**
     * Built through the base activity for the /user/give path; the onResponseSuccess override
     * below compares finished requests with this same path.
     */
    private fun request() {
        buildRequest("/user/give").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        request.matchGet("/user/give")
    }

    fun showData(bean: GiveHomeBean) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A different request code, a cancelled scan or a missing Intent each skip the block,
        // leaving the address field unchanged.
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
            val stringExtra = data.getStringExtra("data")
            // Accepts a positive integer with no leading zero: "1024" is written to the address
            // field, while "0123" or "12a" show the toast.
            if (RegexUtils.isMatch("^[1-9]\\d*$", stringExtra)) {
                val tvAddress = findViewById<TextView>(R.id.tvAddress)
                tvAddress.text = stringExtra
            } else {
                ToastUtils.showShort("无效")
            }
        }

    }
}
