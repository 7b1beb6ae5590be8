/*
 * Opens the settings screen via ActivityHelper with the stored button's context; the nullable view
 * argument is never read.
 */
package com.renlelia.liantao.module.test

import android.view.View
import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

class OpenSettingOnClickListener(private val button: Button) : View.OnClickListener {
    override fun onClick(view: View?) {
        ActivityHelper.openSettingActivity(button.context)
    }
}
