/*
 * Item click listener for the NewYearAdapter list that looks up the tapped item and passes it to
 * FeaturedFragment.requestGoodsLink.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class PddItemClickListener(
    private val newYearAdapter: FeaturedFragment.NewYearAdapter,
    private val fragment: FeaturedFragment
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        val item = newYearAdapter.getItem(position)
        // getItem may return null, and in that case both goodsId and goodsSign are passed on as
        // null.
        fragment.requestGoodsLink(item?.goodsId,item?.goodsSign)
    }
}
