/*
 * A singleton function object that passes a banner link's activity id, title and address URL
 * unchanged to TaobaoViewModel.initHomeActivityLink.
 */
package com.renlelia.liantao.module.home.fragment

import com.renlelia.liantao.business.model.user.TaobaoViewModel

object HomeBannerLinkAction : (String, String, String) -> Unit {
    override fun invoke(activityId: String, title: String, addressUrl: String) {
        TaobaoViewModel.initHomeActivityLink(activityId, title, addressUrl)
    }
}
