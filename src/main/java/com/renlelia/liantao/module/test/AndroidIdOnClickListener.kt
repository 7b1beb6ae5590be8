/*
 * Opens AndroidIdActivity with an explicit intent built from the clicked view's context on every
 * click.
 */
package com.renlelia.liantao.module.test

import android.content.Intent
import android.view.View

object AndroidIdOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    val intent = Intent(view.context, AndroidIdActivity::class.java)
    view.context.startActivity(intent)
  }
}
