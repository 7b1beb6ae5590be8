/*
 * Renders spec options as a single-choice list whose selection state lives on the data objects
 * themselves. A selected row shows the check icon and the enabled background. Tapping an
 * unselected row marks it and reports it to the callback from setOnItemClickListener. It then
 * clears every other entry with a different id and redraws the whole list.
 */
package com.renlelia.liantao.module.store2.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone

class LtStoreGoodsDetailSpecAdapter @JvmOverloads constructor(dataList: List<StreetItemSpecRequest>? = null) : BaseQuickAdapter<StreetItemSpecRequest, BaseViewHolder>(R.layout.item_lt_store_goods_detail_spec, dataList) {
    private var onItemClickListener: ((StreetItemSpecRequest) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: (StreetItemSpecRequest) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    override fun convert(helper: BaseViewHolder?, item: StreetItemSpecRequest?) {
        helper?.run {
            getView<TextView>(R.id.tvSpecName).setSafeText(item?.itemSpecName)
            item?.run {
                getView<ImageView>(R.id.ivEnable).setVisibleOrGone(item.isSelected)
                itemView.background = if (item.isSelected) mContext.resources.getDrawable(R.drawable.bg_lt_store_goods_detail_spec_enable) else mContext.resources.getDrawable(R.drawable.bg_lt_store_goods_detail_spec_normal)
                helper.itemView.setOnClickListener {
                    // Tapping the row that is already selected does nothing, so the callback fires
                    // only on a change.
                    if (item.isSelected) return@setOnClickListener
                    isSelected = true
                    onItemClickListener?.invoke(this)
                    // Entries are compared by id, so with ids 1, 2 and 3 and entry 2 tapped,
                    // entries 1 and 3 are cleared.
                    data.filter { it.id != id }.forEach { specRequest ->
                        specRequest.isSelected = false
                    }
                    notifyDataSetChanged()
                }
                Unit
            }
        }
    }
}
