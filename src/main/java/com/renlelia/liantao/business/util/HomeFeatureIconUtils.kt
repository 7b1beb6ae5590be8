/*
 * Turns home-page link entries into rows of icons and sends a tapped icon to its screen.
 * getDatasByType filters the flat link list by linkType, and the two groupByNumber overloads pack
 * links into HomeIconBean rows, either by slicing a flat list or by trimming rows that are already
 * built. A tap goes to iconAreaClick, which runs inside checkLogin. It either handles certain
 * skipType "3" targets itself or passes the link to openActivity, which picks a screen from
 * skipType and targetTypeName. Taobao-family targets first go through openNeedTaoBaoAuth, which
 * opens them directly only for a logged-in user with a relationId and otherwise starts a Baichuan
 * login followed by a Taobao OAuth page.
 */
package com.renlelia.liantao.business.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.HomeIconBean
import com.renlelia.liantao.business.model.home.HomeLinksBean
import com.renlelia.liantao.business.view.SelfDialog
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.MainTabBean
import com.renlelia.liantao.module.entitlementcard.EntitlementCardActivity
import com.renlelia.liantao.module.goods.dialog.TaobaoAuthDialog
import com.renlelia.liantao.module.seckill.GoodsSeckillListActivity
import com.renlelia.liantao.module.tuanoil.TuanMainActivity
import com.renlelia.liantao.module.tuanoil.util.TuanNetUtils
import com.quanetra.common.HostContext
import com.quanetra.common.utils.Utils
import com.renlelia.liantao.module.TaobaoWebViewActivity
import com.renlelia.liantao.module.WebViewActivity
import org.greenrobot.eventbus.EventBus
import java.net.URLEncoder

class HomeFeatureIconUtils {
    companion object {
        //按照linkType 获取数据
        fun getDatasByType(lists: List<HomeLinksBean>, linkType: String): List<HomeLinksBean> {
            val list = mutableListOf<HomeLinksBean>()
            lists.forEach {
                // TextUtils.isEmpty covers both null and "", so entries without a linkType are
                // never kept and an empty linkType argument returns an empty list. Matches keep
                // their input order.
                if (!TextUtils.isEmpty(it.linkType) && it.linkType == linkType) {
                    list.add(it)
                }
            }
            return list
        }

        /**
         * 分组 按照展示icon数量，saveRemainder 为 true 时保留末位不足一行的
         */
        fun groupByNumber(
            list: List<HomeLinksBean>?,
            number: Int,
            saveRemainder: Boolean
        ): MutableList<HomeIconBean>? {

            // A null or empty input gives null rather than an empty list, so callers must handle
            // null.
            return if (list.isNullOrEmpty()) {
                null
            } else {
                // Integer division counts the full rows, and number must be positive because zero
                // makes this division throw. For 10 links and number 4, group is 2, giving rows of
                // links 0-3 and 4-7.
                val group = list.size / number
                val homeIconBean = mutableListOf<HomeIconBean>()
                for (i in 0 until group) {
                    val rowLinks = mutableListOf<HomeLinksBean>()
                    for (j in 0 until number) {
                        rowLinks.add(list[i * number + j])
                    }
                    homeIconBean.add(HomeIconBean(rowLinks))
                }

                //小于number 的最后一行
                val left = list?.size?.rem(number)!!
                // In the same example, left is 2. With saveRemainder true, a shorter third row
                // holds links 8 and 9; with false, those two links are dropped.
                if (saveRemainder && left > 0) {
                    //余数有几个，左面就有几个
                    val rowLinks = mutableListOf<HomeLinksBean>()
                    for (k in 0 until left) {
                        rowLinks.add(list[group * number + k])
                    }
                    homeIconBean.add(HomeIconBean(rowLinks))
                }
                return homeIconBean
            }
        }


        /**
         * 分组 每组最多取number个icon
         */
        fun groupByNumber(list: List<List<HomeLinksBean>>?, number: Int): MutableList<HomeIconBean>? {

            // Same null-on-empty rule as the other overload.
            return if (list.isNullOrEmpty()) {
                null
            } else {
                val homeIconBean = mutableListOf<HomeIconBean>()

                for (i in 0..list.size - 1) {
                    val rowLinks = mutableListOf<HomeLinksBean>()
                    // Each inner list keeps only its first number entries and is never padded. For
                    // inner sizes 5 and 3 with number 4, the rows hold 4 and 3 links, and an empty
                    // inner list still produces an empty row.
                    for (j in 0..list.get(i).size - 1) {
                        if (j < number) {
                            rowLinks.add(list[i][j])
                        }
                    }
                    homeIconBean.add(HomeIconBean(rowLinks))
                }


                return homeIconBean
            }
        }

        /**
         * All work happens inside the checkLogin block, and a null skipType does nothing. For
         * skipType "3", Taobao, Tmall and TmallGlobal go through openNeedTaoBaoAuth. Tuanyou
         * fetches a secret code before starting TuanMainActivity, and Lianjie posts a store-tab
         * MainTabBean on EventBus. Each of these returns without reaching openActivity, and a null
         * targetTypeName also stops here. Any other target name, and every other skipType, falls
         * through to openActivity, whose fallback callback runs callBack inside a further
         * checkLogin.
         */
        fun iconAreaClick(mContext: Activity, bean: HomeLinksBean, callBack: (HomeLinksBean) -> Unit) {
                checkLogin {
                    if (bean.skipType == null) return@checkLogin
                    if (bean.skipType == "3") {
                        if (bean.targetTypeName == null) return@checkLogin
                        when (bean.targetTypeName) {
                            "Taobao", "TmallGlobal", "Tmall" -> return@checkLogin openNeedTaoBaoAuth(mContext, bean, callBack)
                            "Tuanyou" -> return@checkLogin checkLogin {
                                TuanNetUtils.getSecretCode(mContext) {
                                    TuanMainActivity.start(mContext, it)//去团油
                                }
                            }
                            "Lianjie" -> return@checkLogin checkLogin {
                                EventBus.getDefault().post(MainTabBean(MainTabBean.TAB_STORE))
                            }
                        }
                    }
                    openActivity(mContext, bean) { checkLogin { callBack(bean) } }
                }

        }


        internal fun openActivity(mContext: Context, bean: HomeLinksBean, callBack: (HomeLinksBean) -> Unit) {
            // skipType "0" opens linkUrl in the in-app web view titled with linkName, "1" hands it
            // to the external browser, and "3" picks a screen by targetTypeName. A missing linkUrl
            // or an unknown skipType is only logged.
            when (bean.skipType) {
                null -> {}
                "0" -> bean.linkUrl?.apply {
                    ActivityHelper.startWebViewActivity(
                        mContext,
                        shareType = WebViewActivity.ACTION_URL,
                        title = bean.linkName, content = null, url = this
                    )
                } ?: Log.d("导航跳转", "linkUrl未配置")
                "1" -> {
                    bean.linkUrl?.apply {
                        Utils.openBrowser(mContext, this)
                    } ?: Log.d("导航跳转", "linkUrl未配置")
                }
                "3" -> when (bean.targetTypeName) {
                    null -> {}
                    "Taobao" -> ActivityHelper.openTaobaoActivity(mContext)
                    "Tmall" -> ActivityHelper.openTmallSupermarketActivity(mContext)
                    "TmallGlobal" -> ActivityHelper.openTmallInternationalActivity(mContext)
                    "Pinduoduo" -> ActivityHelper.openPingduoduoActvity(mContext)
                    "Ctrip" -> ActivityHelper.openCtripActivity(mContext)
                    "Jingdong" -> ActivityHelper.openJingdongActvity(mContext)
                    "GoodsGroups" -> GoodsSeckillListActivity.start(mContext, "1")
                    "LimitedTimeSpike" -> GoodsSeckillListActivity.start(mContext, "2")
                    "Invite" -> ActivityHelper.openInviteActivity(mContext)
                    "Benefit" -> ActivityHelper.openRightsActivity(mContext)
                    "HotSale" -> ActivityHelper.openEveryDayHotActivity(mContext)
                    "GoodStuff" -> ActivityHelper.openCommissionActivity(mContext)
                    "EntitlementCar" -> EntitlementCardActivity.start(mContext, EntitlementCardActivity.TYPE_SHOPPING)
                    "Cheapie" -> ActivityHelper.openPinkage(mContext)
                    else -> callBack(bean)

                }
                else -> Log.d("导航跳转", "openActivity: 没有这个类型")
            }
        }

        //去指定的需要授权的淘宝界面
        internal fun openNeedTaoBaoAuth(mContext: Context, bean: HomeLinksBean, callBack: (HomeLinksBean) -> Unit) {
            // The user must be logged in and have a non-empty relationId to skip authorisation.
            // Otherwise the auth dialog and the Baichuan login run first.
            if (UserManager.isLogin() && UserManager.getUser()?.userBase?.relationId?.isNotEmpty() == true) {
                openActivity(mContext, bean) { callBack(bean) }
            } else {
                TaobaoAuthDialog.showDialog(mContext) {
                    AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
                        override fun onSuccess(p0: Int, p1: String?, p2: String?) {
                            // The app's own token fills the state parameter. Without a token, the
                            // user is sent to the login screen instead of the OAuth page.
                            val token = UserManager.getUser()?.token ?: ""
                            if (token.isEmpty()) {
                                ActivityHelper.openLoginActivity(mContext)
                                return
                            }


                            // The redirect points at the result page on HostContext.HTTP_HOST, and
                            // state carries the URL-encoded app token.
                            val authUrl = "https://oauth.taobao.com/authorize?response_type=token&redirect_uri="+ HostContext.HTTP_HOST+"/h5/app/result_detail/"+
                                    "&client_id=YOUR_TAOBAO_APP_KEY&state=" + URLEncoder.encode(token)+"&view=wap"
                            // 不打印 state 中的用户 token
                            Log.d("TaoBaoAuthUrl",authUrl.substringBefore("&state="))
                            ActivityHelper.startTaobaoWebViewActivity(
                                mContext,
                                shareType = TaobaoWebViewActivity.ACTION_TAOBAO_URL,
                                title = "获取授权", content = null, url = authUrl, shopId = null
                            )
                        }

                        // A failed login logs the code and message, then shows a one-button tip
                        // asking the user to restart the app and retry.
                        override fun onFailure(p0: Int, p1: String?) {
                            logd("p0 " + p0 + " p1 " + p1)
                            showTipDiaolog(mContext, "淘宝授权失败，应允淘宝要求请重启APP重试授权")
                        }
                    })
                }
            }
        }

        internal fun showTipDiaolog(context: Context, message: String) {
            // The single "我知道了" button only dismisses the dialog, and the dialog is also made
            // cancelable.
            val selfDialog = SelfDialog(context)
            selfDialog.setMessage(message, false)
            selfDialog.setYesOnclickListener("我知道了",
                object : SelfDialog.onYesOnclickListener {
                    override fun onYesClick() {
                        selfDialog.dismiss()
                    }
                })
            selfDialog.setYesTextColor(R.color.color499BFF)
            selfDialog.setCancelable(true)
            selfDialog.show()
        }
    }

}
