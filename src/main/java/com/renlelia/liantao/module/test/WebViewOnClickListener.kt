/*
 * Opens a fixed page in the generic WebViewActivity in URL mode, passing empty strings for the two
 * text arguments.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.WebViewActivity

object WebViewOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    ActivityHelper.startWebViewActivity(view.context, WebViewActivity.ACTION_URL, "", "", "http://test.app.example/h5/web/activity/taobao_11_11")
  }
}
