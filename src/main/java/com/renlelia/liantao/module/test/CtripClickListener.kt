/*
 * Opens an activity through ActivityHelper; the context comes from the held button, not the
 * clicked view.
 */
package com.renlelia.liantao.module.test

import android.view.View
import android.widget.Button
import com.renlelia.liantao.business.util.ActivityHelper

class CtripClickListener(private val button: Button) : View.OnClickListener {
    override fun onClick(v: View) = ActivityHelper.openCtripActivity(button.context)
}
