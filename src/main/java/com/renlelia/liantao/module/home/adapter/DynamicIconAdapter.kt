/*
 * Shows each KingKongBean as one row holding its own nested RecyclerView, laid out as a vertical
 * grid of five columns, filled from the row's homeLinks by a FeaturedIconItemAdapter. A tap on any
 * icon in any row reaches the single callBack passed in here.
 */
package com.renlelia.liantao.module.home.adapter

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.HomeLinksBean
import com.renlelia.liantao.business.model.home.KingKongBean

class DynamicIconAdapter(
    var activity: Activity,
    var callBack: (HomeLinksBean) -> Unit
) :
    BaseQuickAdapter<KingKongBean, BaseViewHolder>(R.layout.home_feature_icon_area) {
    override fun convert(holder: BaseViewHolder?, item: KingKongBean?) {
        if (holder == null) return
        val recyclerView: RecyclerView = holder.getView(com.fn.sdk.R.id.recyclerView)
        val layoutManager =
            GridLayoutManager(mContext, 5, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        if (item != null) {
            // A new inner adapter on each bind drops the links of the row's previous item, and
            // clicks are forwarded to callBack unchanged.
            val featuredIconItemAdapter = FeaturedIconItemAdapter(activity) { callBack.invoke(it) }
            recyclerView.adapter = featuredIconItemAdapter
            featuredIconItemAdapter.setNewData(item.homeLinks)
        }
    }


}
