/*
 * Starts asynchronous initialisation of the Alibaba Baichuan trade SDK with the application
 * instance, and logs the outcome under the AlibcLogin tag.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.module.THZApplication

object TaobaoInitOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    AlibcTradeSDK.asyncInit(THZApplication.instance, object : AlibcTradeInitCallback {
      // Logs the failure code and message; nothing is retried.
      override fun onFailure(p0: Int, p1: String?) {
        logd("阿里百川初始化失败$p0  $p1", "AlibcLogin")
      }

      override fun onSuccess() {
        logd("阿里百川初始化成功", "AlibcLogin")
      }
    })
  }
}
