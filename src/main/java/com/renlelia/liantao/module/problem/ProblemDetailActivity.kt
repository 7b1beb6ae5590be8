/*
 * Shows one question's title and text on its own screen; startActivity packs the question into the
 * Intent and onCreate reads it back under the same key.
 */
package com.renlelia.liantao.module.problem

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.me.SysCommonQuestionTypeBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class ProblemDetailActivity : THZBaseActivity() {

    companion object {
        private const val KEY_DATA = "data"

        fun startActivity(context: Context, data: SysCommonQuestionTypeBean.SysCommonQuestion) {
            val intent = Intent(context, ProblemDetailActivity::class.java)
            // The question is stored through the Serializable overload, matching
            // getSerializableExtra in onCreate.
            intent.putExtra(KEY_DATA, data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.problem_activity_detail)
        initToolbar("常见问题")

        // The screen expects the extra written by startActivity; if it is absent, the cast to a
        // non-null type throws.
        val data = intent.getSerializableExtra(KEY_DATA) as SysCommonQuestionTypeBean.SysCommonQuestion
        findViewById<TextView>(R.id.tvTitle1).text = data.title
        findViewById<TextView>(R.id.tvContent).text = data.text

    }
}
