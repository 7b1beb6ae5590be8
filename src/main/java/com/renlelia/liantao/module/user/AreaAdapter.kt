/*
 * Binds each AreaResponse to an item_area row by putting its name in tvName. A null holder or item
 * leaves the row unchanged. AreaActivity wires clicks through the base adapter's item click
 * listener.
 */
package com.renlelia.liantao.module.user

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.AreaResponse

class AreaAdapter : BaseQuickAdapter<AreaResponse, BaseViewHolder>(R.layout.item_area) {
    override fun convert(helper: BaseViewHolder?, item: AreaResponse?) {
        helper?.itemView?.apply {
            if (item != null) {
                findViewById<TextView>(R.id.tvName).text = item.name
            }
        }
    }
}
