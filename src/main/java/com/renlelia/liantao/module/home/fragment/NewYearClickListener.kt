/*
 * Routes taps on a home ad image, using the HomeAdBean stored on the tapped view. Ads named with
 * 阿里健康 open a fixed Tmall page in the Taobao web view for a logged-in user who has a Taobao
 * relationId. Without a relationId, the bind dialog opens, and without a login, the login screen
 * opens. Every other ad opens the Pinduoduo show screen.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import android.widget.ImageView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.renlelia.liantao.business.model.home.NewYearBean
import com.renlelia.liantao.business.model.user.TaobaoViewModel
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.UserManager

internal class NewYearClickListener(
    private val imageView: ImageView,
    private val newYearBean: NewYearBean,
    private val fragment: FeaturedFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A view without a HomeAdBean under TAG1 makes this cast throw ClassCastException.
        val adBean = view.getTag(R.id.TAG1) as HomeAdBean
        when {
            // A null adName does not match, because the safe call yields null and null == true is
            // false.
            adBean.adName?.contains("阿里健康") == true -> {
                if (UserManager.isLogin()) {
                    val result = UserManager.getUser()?.userBase?.relationId
                    // A missing user or userBase also gives null here, so it is handled the same
                    // way as an unbound account.
                    if (result == null) {
                        TaobaoViewModel.showBindTaobaoDialog()
                    } else ActivityHelper.startTaobaoWebViewActivity(
                        fragment.requireContext(),
                        "100",
                        "",
                        "",
                        "https://pages.tmall.com/wow/yao/act/ziyinghome?from=zebra:offline",
                        null
                    )
                } else ActivityHelper.openLoginActivity(imageView.context)
            }
            else -> ActivityHelper.openPingduoduoShowActvity(fragment.requireContext())
        }
    }
}
