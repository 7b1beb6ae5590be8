/*
 * Creates a new WithdrawalPasswordDialog with the clicked view's context and shows it on every
 * click.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.renlelia.liantao.module.withdrawal.WithdrawalPasswordDialog

object WithdrawalPasswordOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    WithdrawalPasswordDialog(view.context).show()
  }
}
