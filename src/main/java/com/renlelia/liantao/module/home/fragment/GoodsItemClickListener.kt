/*
 * A stateless singleton row-click handler that casts the tapped item to TaobaoItemBean and opens
 * its goods detail screen from the clicked view's context; with no state, one instance can serve
 * every list.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.util.ActivityHelper

object GoodsItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        (adapter.getItem(position) as TaobaoItemBean).let {
            ActivityHelper.openGoodsDetailActivity(view.context, it)
        }
    }
}
