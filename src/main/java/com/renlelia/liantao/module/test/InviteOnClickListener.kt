/*
 * Opens the invite screen via ActivityHelper using the context of the button supplied at
 * construction, not the clicked view.
 */
package com.renlelia.liantao.module.test

import android.view.View
import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

class InviteOnClickListener(private val button: Button) : View.OnClickListener {

  override fun onClick(view: View) {
    ActivityHelper.openInviteActivity(button.context)
  }
}
