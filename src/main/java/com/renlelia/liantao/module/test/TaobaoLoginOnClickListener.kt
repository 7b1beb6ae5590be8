/*
 * Shows the Baichuan login first and, only in its success callback, reads the current user from
 * UserManager and opens the Taobao OAuth authorize URL in the Taobao web view. Because the user is
 * read inside the callback, the token is taken after login finishes, not at click time.
 */
package com.renlelia.liantao.module.test

import android.util.Log
import android.view.View
import android.widget.Button

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.TaobaoWebViewActivity

/**
 * 授权页面
 */
class TaobaoLoginOnClickListener(private val button: Button) : View.OnClickListener {
  override fun onClick(view: View) {
    AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
      override fun onSuccess(p0: Int, p1: String?, p2: String?) {
        val user = UserManager.getUser()
        val url = "https://oauth.taobao.com/authorize?response_type=token&redirect_uri=https://app.example/h5/app/result_detail/&client_id=YOUR_CLIENT_ID&state=${user?.token}&view=wap"
        // the state carries the user token, so it is left out of the log
        Log.d("URL", url.substringBefore("&state="))
        // Uses the button context kept since construction, because this callback runs after
        // onClick has returned.
        ActivityHelper.startTaobaoWebViewActivity(button.context, TaobaoWebViewActivity.ACTION_TAOBAO_URL, "获取授权", null, url, null)
      }

      override fun onFailure(p0: Int, p1: String?) {

      }
    })
  }
}
