/*
 * Fills one row of the exchange-record list for each ReadRecordBean. The record's type code picks
 * the label and icon. The consumed read value, creation date and content then fill three more text
 * views.
 */
package com.renlelia.liantao.module.exchange.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ReadRecordBean
import com.renlelia.liantao.business.util.format0

class ReadRecordExchangeAdapter : BaseQuickAdapter<ReadRecordBean, BaseViewHolder>(R.layout.layout_read_record_exchange_item) {

    override fun convert(helper: BaseViewHolder?, item: ReadRecordBean?) {
        // A null holder or item returns early, so the recycled row keeps whatever the previous
        // bind left in it.
        if (helper == null || item == null) return
        // Only the codes "6" to "9" get string resources. Any other value, including null, gets a
        // fixed label and reuses the icon of code "6".
        when (item.type) {
            "6" -> {
                helper.setText(R.id.tvTypeName, mContext.getString(R.string.exchange_token))
                helper.getView<ImageView>(R.id.ivTypeName).setImageResource(R.mipmap.record_icon_ydt)
            }
            "7" -> {
                helper.setText(R.id.tvTypeName, mContext.getString(R.string.redeem_reading_voucher))
                helper.getView<ImageView>(R.id.ivTypeName).setImageResource(R.mipmap.record_icon_ydq)
            }
            "8" -> {
                helper.setText(R.id.tvTypeName, mContext.getString(R.string.exchange_contribution_value))
                helper.getView<ImageView>(R.id.ivTypeName).setImageResource(R.mipmap.record_icon_gxz)
            }
            "9" -> {
                helper.setText(R.id.tvTypeName, mContext.getString(R.string.exchange_shared_value))
                helper.getView<ImageView>(R.id.ivTypeName).setImageResource(R.mipmap.record_icon_fxz)
            }
            else -> {
                helper.setText(R.id.tvTypeName, "阅读值兑换")
                helper.getView<ImageView>(R.id.ivTypeName).setImageResource(R.mipmap.record_icon_ydt)
            }
        }
        // A null readVal puts the literal "0" into the consume_readval pattern. String.format uses
        // the default locale here.
        val str = String.format(mContext.getString(R.string.consume_readval), item.readVal?.toDouble()?.format0() ?: "0")
        helper.setText(R.id.tvTime, str)
        helper.setText(R.id.tvDateTime, item.createDate)
        helper.setText(R.id.tvExchangeValue, item.content)
    }
}
