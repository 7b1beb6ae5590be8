/*
 * Opens a fixed Taobao mobile page in the Taobao web view using the Taobao URL action, with empty
 * strings for both text arguments and null for the last one.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.TaobaoWebViewActivity

object TaobaoSquareOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    ActivityHelper.startTaobaoWebViewActivity(view.context, TaobaoWebViewActivity.ACTION_TAOBAO_URL, "", "", "https://mos.m.taobao.com/taokeapp/wishes/square.html?wh_alimama=true&pid=YOUR_PID&relationId=null", null)
  }
}
