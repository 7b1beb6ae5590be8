/*
 * Shows the Baichuan login UI and only logs the callback arguments under the AlibcLogin tag, three
 * values on success and two on failure; no screen is opened afterwards.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.renlelia.liantao.business.util.logd

object TaobaoLoginLogOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
      override fun onSuccess(p0: Int, p1: String?, p2: String?) {
        logd(" p0 $p0  p1 $p1   p2  $p2", "AlibcLogin")

      }

      override fun onFailure(p0: Int, p1: String?) {
        logd(" p0 $p0  p1 $p1", "AlibcLogin")
      }

    })
    AlibcLogin.getInstance()
  }
}
