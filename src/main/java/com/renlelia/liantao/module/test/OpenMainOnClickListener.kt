/*
 * Opens the main activity via ActivityHelper from the held button's context, always passing false
 * as the second argument.
 */
package com.renlelia.liantao.module.test

import android.view.View
import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

class OpenMainOnClickListener(private val button: Button) : View.OnClickListener {

  override fun onClick(view: View) {
    ActivityHelper.openMainActivity(button.context, false)
  }
}
