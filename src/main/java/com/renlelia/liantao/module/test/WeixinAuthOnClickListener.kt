/*
 * Requests WeChat authorization through WeiXinApi, passing two comma-separated scopes and a
 * package-name string as the second argument.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.renlelia.liantao.business.config.WeiXinApi

object WeixinAuthOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    WeiXinApi.wxAuth("snsapi_login,snsapi_userinfo", "com.renlelia.liantao")
  }
}
