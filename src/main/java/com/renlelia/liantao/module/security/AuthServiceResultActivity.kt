/*
 * Shows a fixed confirmation screen after a submission: it sets the layout and toolbar title, and
 * its confirm button only closes the activity. Callers start it through the companion helper,
 * which passes no extras.
 */
package com.renlelia.liantao.module.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class AuthServiceResultActivity : THZBaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AuthServiceResultActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_service_result)
        initToolbar("提交成功")
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            finish()
        }

    }


}
