/*
 * Shows the screen that follows a saved feedback, titled through initToolbar, and closes when
 * stSubmit is tapped.
 */
package com.renlelia.liantao.module.feedback

import android.os.Bundle
import android.view.View

import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class FeedbackResultActivity:THZBaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_resut_activity)

        initToolbar("反馈结果")

        // The form finished itself when it opened this screen, so closing here returns past it.
        findViewById<SuperTextView>(R.id.stSubmit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }

        })
    }
}
