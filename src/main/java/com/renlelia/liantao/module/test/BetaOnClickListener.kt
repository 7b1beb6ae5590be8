/*
 * Starts the Bugly BetaActivity screen with an explicit intent built from the clicked view's
 * context, on every click.
 */
package com.renlelia.liantao.module.test

import android.content.Intent
import android.view.View

import com.tencent.bugly.beta.ui.BetaActivity

object BetaOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    val intent = Intent(view.context, BetaActivity::class.java)
    view.context.startActivity(intent)
  }
}
