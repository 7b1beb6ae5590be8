/*
 * Handles taps on child views inside goods rows. A tap on either share view opens the share screen
 * for that row's item once the login and Taobao binding check passes.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.CheckUtils

class GoodsItemChildClickListener(private val fragment: FeaturedFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        (adapter.getItem(position) as TaobaoItemBean).let {
            // The row item is cast to TaobaoItemBean before the id is checked, so a non-matching
            // item throws even for ignored views.
            when(view.id) {
                R.id.flShareEarn, R.id.llShareArea -> {
                    CheckUtils.checkloginAndBindTaobao(view.context) {
                        ActivityHelper.openShareActivity(fragment.context, it.itemid)
                    }
                }
            }
        }
    }
}
