/*
 * Shows a bubble popup whose content is a RecyclerView made in onCreateBubbleView.
 * initRecyclerView creates the adapter, sets its click listeners and gives it a vertical list
 * layout, an empty view and a header view, all inflated from the same layout.
 */
package com.renlelia.liantao.module.withdrawal

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.dialog.widget.popup.base.BaseBubblePopup
import com.renlelia.liantao.R

class CCQAccountPopup(context: Context) : BaseBubblePopup<CCQAccountPopup>(context) {

    /**
     * Assigned only in initRecyclerView, so reading it before onCreateBubbleView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: Adapter

    override fun onCreateBubbleView(): View {
        val recyclerView = RecyclerView(context)
        initRecyclerView(recyclerView)
        return recyclerView
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = Adapter()
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val entity = mAdapter.getItem(position)
        }
        mAdapter.setOnItemChildClickListener { _, view, _ ->
            when(view.id) {
                else -> {

                }
            }
        }
        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@CCQAccountPopup.context)
            // The empty view is inflated into recyclerView and shown while the adapter holds no
            // items.
            mAdapter.setEmptyView(R.layout.withdrawal_ccq_add_account_empty, recyclerView)
            // attachToRoot is false because the adapter adds the header view itself.
            mAdapter.setHeaderView(LayoutInflater.from(this@CCQAccountPopup.context).inflate(R.layout.withdrawal_ccq_add_account_empty, recyclerView, false))
        }
    }

    data class ItemEntity(val id: String)


    /**
     * Each row is inflated from withdrawal_ccq_add_account_item.
     */
    class Adapter : BaseQuickAdapter<ItemEntity, BaseViewHolder>(R.layout.withdrawal_ccq_add_account_item) {
        override fun convert(helper: BaseViewHolder?, item: ItemEntity?) {

        }
    }
}
