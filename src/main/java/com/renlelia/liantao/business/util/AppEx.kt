package com.renlelia.liantao.business.util

import android.app.Activity
import com.quanetra.common.utils.Utils
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.renlelia.liantao.business.model.user.ConfigViewModel
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.module.WebViewActivity

/** The shared view models (both are app-wide objects). */
val userViewModel: UserViewModel get() = UserViewModel
val configViewModel: ConfigViewModel get() = ConfigViewModel

/** Opens an ad by its openType: 0 external browser, 1 in-app H5 (or the ad's own callback), 2 goods detail. */
fun Activity.openAd(ad: HomeAdBean) {
    val link = ad.adLink ?: return
    when (ad.openType) {
        0 -> Utils.openBrowser(this, link)
        1 -> ad.homeActivityCallBack?.invoke(ad.adId.toString(), ad.adName, link)
            ?: ActivityHelper.startWebViewActivity(this, WebViewActivity.ACTION_URL, ad.adName, null, link)
        2 -> ActivityHelper.openGoodsDetailActivity(this, link)
    }
}

@JvmName("openAdOf")
fun openAd(activity: Activity, ad: HomeAdBean) = activity.openAd(ad)
