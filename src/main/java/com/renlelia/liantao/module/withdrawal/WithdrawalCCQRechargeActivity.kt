/*
 * Recharge screen with a light status bar and a titled toolbar. Tapping the history text opens the
 * wallet list activity with argument 3, and tapping the QR text shows a new CCQQrCodeDialog tied
 * to this activity.
 */
package com.renlelia.liantao.module.withdrawal

import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class WithdrawalCCQRechargeActivity : THZBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ccq_activity_recharge)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("淘豆积分充值")
        findViewById<TextView>(R.id.tvHistory).setOnClickListener {
            ActivityHelper.openWalletListActivity(it.context, 3)
        }
        findViewById<TextView>(R.id.tvQrCode).setOnClickListener {
            CCQQrCodeDialog(this@WithdrawalCCQRechargeActivity).show()
        }
    }


}
