/*
 * Launches PingduoduoHighActivity with an explicit intent from the clicked view's context; as an
 * object, one shared listener serves every view it is set on.
 */
package com.renlelia.liantao.module.test

import android.content.Intent
import android.view.View

import com.renlelia.liantao.module.pingduoduo.PingduoduoHighActivity

object PingduoduoHighOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    val intent = Intent(view.context, PingduoduoHighActivity::class.java)
    view.context.startActivity(intent)
  }
}
