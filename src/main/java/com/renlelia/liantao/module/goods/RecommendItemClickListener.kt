/*
 * Opens the goods detail screen for a tapped recommended item, using the tapped view's context;
 * holding no state, this one object serves every list.
 */
package com.renlelia.liantao.module.goods

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.util.ActivityHelper

/**
 * 猜你喜欢列表item点击
 */
internal object RecommendItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val recommendItem = adapter.getItem(position) as TaobaoItemSearchVoBean
        ActivityHelper.openGoodsDetailActivity(view.context, recommendItem)
    }
}
