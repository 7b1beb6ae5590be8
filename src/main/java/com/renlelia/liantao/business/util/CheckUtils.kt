/*
 * Runs an action only for a logged-in user bound to Taobao, and otherwise walks them through
 * binding. checkLogin handles the logged-out case and the relationId check decides whether binding
 * is needed. The bind dialog's confirm button starts an AlibcLogin, whose success opens the
 * authorization page in a web view.
 */
package com.renlelia.liantao.business.util

import android.content.Context
import android.util.Log
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.goods.dialog.TaobaoAuthDialog
import com.quanetra.common.HostContext
import com.renlelia.liantao.module.TaobaoWebViewActivity
import java.net.URLEncoder

object CheckUtils {
    //判断登录并绑定淘宝信息
    fun checkloginAndBindTaobao(context: Context, callback: () -> Unit) {
        checkLogin {
            when {
                // A null user, userBase or relationId counts as unbound, because isNullOrEmpty is
                // true for null.
                !UserManager.user?.userBase?.relationId.isNullOrEmpty() -> callback()
                else -> showBindTaobaoDialog(context)
            }
        }
    }

    /**
     * 绑定淘宝信息dialog
     */
    private fun showBindTaobaoDialog(context: Context) {
        TaobaoAuthDialog.showDialog(context, confirmClick = {
            AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
                // A failed Taobao login is only logged, and the callback never runs.
                override fun onFailure(p0: Int, p1: String?) {
                    logd("p0 $p0 p1 $p1")
                }

                override fun onSuccess(p0: Int, p1: String?, p2: String?) {
                    val state = UserManager.user?.token ?: ""
                    // Without an app token the authorization cannot proceed, so the user is sent
                    // to log in again.
                    if (state.isEmpty()) {
                        ActivityHelper.openLoginActivity(context)
                        return
                    }
                    val encodedState = URLEncoder.encode(state)
                    val url =
                        "https://oauth.taobao.com/authorize?response_type=token&redirect_uri=${HostContext.HTTP_HOST}/h5/app/result_detail/&client_id=YOUR_TAOBAO_APP_KEY&state=121&view=wap"
                    Log.d("TaoBaoAuthUrl", url)
                    ActivityHelper.startTaobaoWebViewActivity(context, TaobaoWebViewActivity.ACTION_TAOBAO_URL, "获取授权", null, url, null)
                }
            })
        })
    }
}
