/*
 * Shows a screen that only inflates the wallet_activity_ccq_transition_submit layout in onCreate,
 * with no handlers or requests of its own.
 */
package com.renlelia.liantao.module.wallet

import android.os.Bundle
import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseActivity

/**
 * 钱包-提现申请
 */
class WalletCCQTransitionSubmitActivity: THZBaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_activity_ccq_transition_submit)
    }

}
