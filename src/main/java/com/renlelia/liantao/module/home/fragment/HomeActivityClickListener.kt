/*
 * Click handler that passes a home activity item's code, title and address URL to
 * TaobaoViewModel.initHomeActivityLink whenever the bound view is tapped.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.renlelia.liantao.business.model.home.HomeActivityItemBean
import com.renlelia.liantao.business.model.user.TaobaoViewModel

internal class HomeActivityClickListener(
    private val bean: HomeActivityItemBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        TaobaoViewModel.initHomeActivityLink(bean.activityCode, bean.title, bean.addressUrl)
    }
}
