/*
 * Builds a Taobao OAuth authorize URL that asks for a token response and opens it in the Taobao
 * web view, with the current user's token read from UserManager at click time.
 */
package com.renlelia.liantao.module.test

import android.util.Log
import android.view.View
import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.TaobaoWebViewActivity

/**
 * 授权页面
 */
class TaobaoAuthOnClickListener(private val button: Button) : View.OnClickListener {
  override fun onClick(view: View) {
    val user = UserManager.getUser()
    val url = "https://oauth.taobao.com/authorize?response_type=token&redirect_uri=https://app.example/h5/app/result_detail/&client_id=YOUR_CLIENT_ID&state=${user?.token}&view=wap"
    // the state carries the user token, so it is left out of the log
    Log.d("URL", url.substringBefore("&state="))
    // Uses the Taobao URL action, a fixed title text and the button's context, so the page opens
    // from the screen that hosts the button.
    ActivityHelper.startTaobaoWebViewActivity(button.context, TaobaoWebViewActivity.ACTION_TAOBAO_URL, "获取授权", null, url, null)
  }
}
