/*
 * A screen that only sets tmall_supermarket_activity as its layout after THZBaseActivity's setup.
 */
package com.renlelia.liantao.module.tmall

import android.os.Bundle
import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseActivity

class TmallSupermarketActivity : THZBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The super call must come first, because Android throws if an activity skips it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tmall_supermarket_activity)
    }
}
