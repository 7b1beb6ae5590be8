/*
 * Shows a confirmation screen after a successful staff scan; actionStart opens it without extras,
 * and its only control, the confirm button, closes it.
 */
package com.renlelia.liantao.module.aide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class AssistantScanActivity : THZBaseActivity() {

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, AssistantScanActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assistant_scan)

        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("扫描成功")

        // Confirm only closes this screen and sends nothing back to the caller.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            finish()
        }

    }

}
