/*
 * Binds each street message to one row, showing its creation time, title and content as given;
 * null values are passed straight to setText.
 */
package com.renlelia.liantao.module.store2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StreetMessage

class StreetMessageAdapter :
    BaseQuickAdapter<StreetMessage, BaseViewHolder>(R.layout.item_street_message) {
    override fun convert(helper: BaseViewHolder?, item: StreetMessage?) {
        helper?.run {
            setText(R.id.tv_create_time, item?.createTime)
            setText(R.id.tvTitle, item?.title)
            setText(R.id.tvContent, item?.content)
        }
    }

}
