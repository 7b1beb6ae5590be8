/*
 * Opens a fixed page through ActivityHelper.startTaobaoWebViewActivity in plain URL mode, passing
 * null for every argument except the context, the action and the page URL.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.TaobaoWebViewActivity

object ContactUsOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    ActivityHelper.startTaobaoWebViewActivity(view.context, TaobaoWebViewActivity.ACTION_URL, null, null, "http://192.168.0.113:3000/h5/app/contact_us", null)
  }
}
