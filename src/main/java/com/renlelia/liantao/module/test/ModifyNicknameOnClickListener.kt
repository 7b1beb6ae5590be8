/*
 * Stateless singleton that opens the modify-nickname screen via ActivityHelper from the clicked
 * view's context.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.renlelia.liantao.business.util.ActivityHelper

object ModifyNicknameOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    ActivityHelper.openModifyNicknameActivity(view.context)
  }
}
