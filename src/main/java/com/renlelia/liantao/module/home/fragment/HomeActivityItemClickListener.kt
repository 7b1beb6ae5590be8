/*
 * A stateless singleton row-click handler for home activity lists. It casts the tapped item to
 * HomeActivityItemBean.ItemListBean, which throws for any other type, and hands its activity code,
 * title and address URL to TaobaoViewModel.initHomeActivityLink.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.business.model.home.HomeActivityItemBean
import com.renlelia.liantao.business.model.user.TaobaoViewModel

object HomeActivityItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        (adapter.getItem(position) as HomeActivityItemBean.ItemListBean).let { listBean ->
            TaobaoViewModel.initHomeActivityLink(listBean.activityCode, listBean.title, listBean.addressUrl)
        }
    }
}
