/*
 * Run as a plain function, it shows the Baichuan Taobao login and, once that succeeds, sends the
 * user either to an in-app web view for Taobao authorization or, without an app token, to the
 * app's login screen.
 */
package com.renlelia.liantao.module.goods

import android.text.TextUtils
import android.util.Log

import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.module.UserManager
import com.quanetra.common.HostContext

import java.net.URLEncoder
import com.renlelia.liantao.module.TaobaoWebViewActivity

internal class BindTaobaoDialogAction(private val activity: GoodsDetailActivity) : () -> Unit {
    override fun invoke() {
        AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
            override fun onSuccess(p0: Int, p1: String?, p2: String?) {
                // A missing user and a null token both become an empty string, which picks the
                // login branch below.
                val token = UserManager.getUser()?.token ?: ""
                if (!TextUtils.isEmpty(token)) {
                    val encode = URLEncoder.encode(token)
                    // The OAuth redirect points at the result page under HostContext.HTTP_HOST,
                    // and the web view opens with the title 获取授权.
                    val url = "https://oauth.taobao.com/authorize?response_type=token&redirect_uri=${ HostContext.HTTP_HOST}/h5/app/result_detail/&client_id=YOUR_CLIENT_ID&state=121&view=wap"
                    Log.d("TaoBaoAuthUrl", url)
                    ActivityHelper.startTaobaoWebViewActivity(activity, TaobaoWebViewActivity.ACTION_TAOBAO_URL, "获取授权", null, url, null)
                } else {
                    ActivityHelper.openLoginActivity(activity)
                }
            }

            // A failed Taobao login is only logged with its code and message.
            override fun onFailure(p0: Int, p1: String?) {
                logd("p0 $p0 p1 $p1")
            }
        })
    }
}
