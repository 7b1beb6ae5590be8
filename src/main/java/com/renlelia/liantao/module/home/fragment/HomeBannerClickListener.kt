/*
 * A banner click handler that opens the ad at the clicked index through openAd, but only while the
 * fragment has a context and the login check passes.
 */
package com.renlelia.liantao.module.home.fragment

import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.openAd
import com.youth.banner.listener.OnBannerListener

/**
 *  首页 广告位banner 点击事件监听器
 */
class HomeBannerClickListener(private val fragment: FeaturedFragment) : OnBannerListener {

    override fun OnBannerClick(index: Int) {
        if (fragment.context != null) {
            checkLogin {
                // A null ivAdList makes the click do nothing.
                fragment.ivAdList?.get(index)?.let { adBean ->
                    openAd(fragment.requireActivity(), adBean)//打开广告连接
                }
            }
        }
    }
}
