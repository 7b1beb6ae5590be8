/*
 * A function object for home icon taps. While the fragment has a context, it passes the icon to
 * HomeFeatureIconUtils.iconAreaClick with a callback that forwards its argument to the fragment's
 * requestKingKongGetLink.
 */
package com.renlelia.liantao.module.home.fragment

import com.renlelia.liantao.business.model.home.HomeLinksBean
import com.renlelia.liantao.business.util.HomeFeatureIconUtils

class HomeIconAreaClickAction(private val fragment: FeaturedFragment) : (HomeLinksBean) -> Unit {
    override fun invoke(icon: HomeLinksBean) {
        if (fragment.context != null) {
            HomeFeatureIconUtils.iconAreaClick(
                fragment.requireActivity(),
                icon
            ) { fragment.requestKingKongGetLink(it) }
        }
    }
}
