/*
 * Shows a result screen whose toolbar title and body text come from intent extras written by
 * startActivity, and closes when the submit button is pressed. Each time it is created it also
 * asks the user view model to update the user data, so screens that show the user can catch up
 * after the action this result reports.
 */
package com.renlelia.liantao.module.comm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.getUserViewModel
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.getStringExtra
import kotlinx.android.synthetic.main.common_activity_resut.*

class ResultActivity : THZBaseActivity() {
    companion object {
        const val KEY_TITLE = "title"
        const val KEY_CONTENT = "content"

        /**
         * Stores title and content under KEY_TITLE and KEY_CONTENT, the same keys onCreate reads
         * back.
         */
        fun startActivity(context: Context, title: String, content: String) {
            val intent = Intent(context, ResultActivity::class.java)
            intent.putExtra(ResultActivity.KEY_TITLE, title)
            intent.putExtra(ResultActivity.KEY_CONTENT, content)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_resut)
        initToolbar(getStringExtra(KEY_TITLE))
        tvContent.text = getStringExtra(KEY_CONTENT)
        // The button only closes this screen and sets no result.
        stSubmit.setOnClickListener {
            finish()
        }

        //刷新用户信息
        getUserViewModel().updateUserBean()
    }
}
