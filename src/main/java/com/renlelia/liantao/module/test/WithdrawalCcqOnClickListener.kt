/*
 * Launches WithdrawalCCQListActivity with an explicit intent from the clicked view's context; no
 * extras are passed.
 */
package com.renlelia.liantao.module.test

import android.content.Intent
import android.view.View

import com.renlelia.liantao.module.withdrawal.WithdrawalCCQListActivity

object WithdrawalCcqOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    val intent = Intent(view.context, WithdrawalCCQListActivity::class.java)
    view.context.startActivity(intent)
  }
}
