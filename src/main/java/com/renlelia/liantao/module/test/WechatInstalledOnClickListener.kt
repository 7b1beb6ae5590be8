/*
 * Toasts the string form of SystemApplicationUtil.isInstallWechat for the clicked view's context,
 * which shows the result of the check.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.quanetra.common.utils.SystemApplicationUtil

object WechatInstalledOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    ToastUtils.showShort(SystemApplicationUtil.isInstallWechat(view.context).toString())
  }
}
