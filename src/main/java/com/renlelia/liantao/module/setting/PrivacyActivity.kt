/*
 * Shows the user agreement and privacy policy screen, which is opened through actionStart. Each of
 * its two rows hands off to ActivityHelper, which opens the matching document page.
 */
package com.renlelia.liantao.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class PrivacyActivity : THZBaseActivity() {

    companion object {

        /**
         * Callers start this screen through this helper instead of building the Intent themselves.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, PrivacyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        initToolbar("用户协议和隐私政策")

        // Both rows pass this activity as the context, so the document pages are launched from
        // this screen.
        findViewById<LinearLayout>(R.id.llUser).setOnClickListener { v ->
            ActivityHelper.openUuserAgreement(this@PrivacyActivity)
        }

        findViewById<LinearLayout>(R.id.llPrivacy).setOnClickListener { v ->
            ActivityHelper.openPolicy(this@PrivacyActivity)
        }
    }
}
