/*
 * Shows the certification upload screen: it inflates the layout, adds a toolbar with a fixed
 * title, then switches the status bar to light mode.
 */
package com.renlelia.liantao.module.store

import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class CertificationActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certification)
        initToolbar("上传认证资料")
        // Passing true asks for dark status-bar icons, meant for a light bar background.
        BarUtils.setStatusBarLightMode(this,true)
    }
}
