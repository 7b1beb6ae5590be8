/*
 * Result-details screen that shows the common_activity_resut layout under a titled toolbar, with
 * no data binding or click handling of its own.
 */
package com.renlelia.liantao.module.withdrawal

import android.os.Bundle

import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class WithdrawalCCQResultActivity : THZBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_resut)
        initToolbar("结果详情")
    }
}
