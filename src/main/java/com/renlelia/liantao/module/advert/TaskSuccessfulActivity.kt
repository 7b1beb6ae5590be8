/*
 * Shows a task-complete screen that closes when tvComplete is tapped or, if not tapped, by itself
 * 3 seconds after creation through a delayed finish posted on a Handler.
 */
package com.renlelia.liantao.module.advert

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseActivity

class TaskSuccessfulActivity : THZBaseActivity() {

    private var handler: Handler? = null
    /**
     * Milliseconds until the automatic finish, so 3000 means 3 seconds.
     */
    private val SPLASH_DISPLAY_LENGHT = 3000


    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_successful)

        findViewById<TextView>(R.id.tvComplete).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }

        })

        handler = Handler()
        // The finish also runs if the user taps tvComplete first.
        handler?.postDelayed(Runnable { finish() }, SPLASH_DISPLAY_LENGHT.toLong())

    }

}
