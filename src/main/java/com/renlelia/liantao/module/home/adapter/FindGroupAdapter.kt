/*
 * Shows GetFindTaskConfig groups, each with a nested vertical list of its ConfigData built by a
 * new FindAdapter on every bind. A bottom area appears only under the last group, and while hiding
 * is on, entries whose cat is "1" or "4" are left out.
 */
package com.renlelia.liantao.module.home.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ConfigData
import com.renlelia.liantao.business.model.home.GetFindTaskConfig
import com.quanetra.common.extension.setVisibleOrGone

open class FindGroupAdapter(
    var callback: (ConfigData) -> Unit
) : BaseQuickAdapter<GetFindTaskConfig, BaseViewHolder>(R.layout.item_find_group) {

    private var mIsHideScreen = false;

    /**
     * Read only inside convert, so rows already bound keep their old entries until they are bound
     * again.
     */
    fun setHide(isHideScreen: Boolean) {
        mIsHideScreen = isHideScreen;
    }

    override fun convert(holder: BaseViewHolder?, item: GetFindTaskConfig) {
        // Subtracting the header count makes the last data row come out as mData.size - 1.
        val index = (holder?.adapterPosition ?: 0) - headerLayoutCount
        if (holder == null) return
        holder.getView<LinearLayout>(R.id.llBottom)?.let {
            it.setVisibleOrGone(index == mData.size - 1)
        }
        val findAdapter = FindAdapter(callback)
        val recyclerView: RecyclerView = holder.getView(com.fn.sdk.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = findAdapter
        // Copied into a new list so filtering leaves item.configData as it was; a null configData
        // yields an empty list.
        val data = arrayListOf<ConfigData>()
        data.addAll(item.configData ?: arrayListOf())
        if (mIsHideScreen) {
            data.removeAll { it.cat == "1" || it.cat == "4" }
        }
        findAdapter.setNewData(data)
    }

}
