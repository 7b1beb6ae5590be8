/*
 * Handles clicks on child views inside recommended-item rows; only the share area reacts, opening
 * sharing for that row's item once the login and Taobao-binding check runs its block.
 */
package com.renlelia.liantao.module.goods

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.CheckUtils

/**
 * 猜你喜欢列表item包含的child控件点击（分享按钮）
 */
internal class RecommendItemChildClickListener(private val activity: GoodsDetailActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows must hold TaobaoItemSearchVoBean items, or this cast throws.
        val recommendItem = adapter.getItem(position) as TaobaoItemSearchVoBean
        when(view.id){
            R.id.llShareArea -> CheckUtils.checkloginAndBindTaobao(view.context) { ActivityHelper.openShareActivity(activity, recommendItem.itemId) }
        }
    }
}
