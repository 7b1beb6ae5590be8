/*
 * Item click listener that opens the goods detail screen for the tapped item of an
 * ADListTaoBaoAdapter list.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.business.util.ActivityHelper

internal class TaobaoItemClickListener(
    private val adapter: FeaturedFragment.ADListTaoBaoAdapter
): BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int
    ) {
        // The qualified this reads the constructor's adapter, not the callback parameter that has
        // the same name.
        val item = this@TaobaoItemClickListener.adapter.getItem(position)
        // This throws if the library passes a null view.
        ActivityHelper.openGoodsDetailActivity(view!!.context, item)
    }
}
