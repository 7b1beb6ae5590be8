/*
 * Binds each logistics entry's time and context into an item_logitics row, passing null texts when
 * the item is null.
 */
package com.renlelia.liantao.module.seckill.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.verify.LogiticsInfo

class LogiticsAdapter : BaseQuickAdapter<LogiticsInfo, BaseViewHolder>(R.layout.item_logitics) {
    override fun convert(helper: BaseViewHolder?, item: LogiticsInfo?) {
        helper?.run {
            setText(R.id.tvCreateTim, item?.time)
            setText(R.id.tvContext, item?.context)
        }
    }

}
