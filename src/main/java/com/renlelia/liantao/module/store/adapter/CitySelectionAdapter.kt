/*
 * Lists AreaInfo groups, each shown as its firstWord title above a nested vertical list of its
 * cities. Tapping a city passes that CityInfo to the callback given to the constructor. Each bind
 * of a group row sets a new LinearLayoutManager and a new CityAdapter on that row's inner
 * RecyclerView.
 */
package com.renlelia.liantao.module.store.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.AreaInfo
import com.renlelia.liantao.business.model.store.CityInfo

class CitySelectionAdapter(
        var calback:(CityInfo)->Unit
) : BaseQuickAdapter<AreaInfo, BaseViewHolder>(R.layout.layout_city_selection) {
    override fun convert(helper: BaseViewHolder?, item: AreaInfo?) {
        helper?.apply {
            setText(R.id.tvTitle, item?.firstWord)
            val data = item?.details
            // When details is null, no inner adapter or click listener is set during this bind.
            data?.apply {
                val recyclerView: RecyclerView = getView(R.id.recyclerView)
                recyclerView.layoutManager = LinearLayoutManager(mContext)
                val cityAdapter = CityAdapter()
                recyclerView.adapter = cityAdapter
                cityAdapter.setNewData(data)
                cityAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                        // Position is relative to this group's inner adapter, so the item is read
                        // from that adapter and not from the outer list.
                        val cityBean = adapter.getItem(position) as CityInfo
                        calback(cityBean)
                    }
                })
            }
        }
    }

    /**
     * The inner list adapter, which only writes each city's name into btnCityItem.
     */
    class CityAdapter : BaseQuickAdapter<CityInfo,BaseViewHolder>(R.layout.layout_city_selection_item){
        override fun convert(helper: BaseViewHolder?, item: CityInfo?) {
            helper?.setText(R.id.btnCityItem,item?.name)
        }

    }
}
