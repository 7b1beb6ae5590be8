/*
 * Calls logout on the Baichuan AlibcLogin singleton on each click, passing a callback for the
 * success and failure results.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback

object TaobaoLogoutOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    AlibcLogin.getInstance().logout(object : AlibcLoginCallback {
      override fun onSuccess(p0: Int, p1: String?, p2: String?) {

      }

      override fun onFailure(p0: Int, p1: String?) {

      }

    })
  }
}
