/*
 * Fills a group-order row from a GroupOrderBean, writing the trade id, item title, payment state,
 * quantity and creation time into the row's text views.
 */
package com.renlelia.liantao.module.store2.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.GroupOrderBean

/**
 * The layout id and the initial list come from the caller, so the chosen layout must contain all
 * five view ids that convert looks up.
 */
class GroupOrderAdapter(layoutId : Int, dataList : List<GroupOrderBean>?) : BaseQuickAdapter<GroupOrderBean, BaseViewHolder>(layoutId, dataList) {

    override fun convert(helper: BaseViewHolder?, item : GroupOrderBean?) {
        helper?.run {
            val tvOrderId = this.getView<TextView>(R.id.tvOrderId)
            val tvItemTitle = this.getView<TextView>(R.id.tvItemTitle)
            val tvOrderState = this.getView<TextView>(R.id.tvOrderState)
            val tvItemNum = this.getView<TextView>(R.id.tvItemNum)
            val tvCreateTime = this.getView<TextView>(R.id.tvCreateTime)
            item?.run {
                tvOrderId?.text = this.tradeId
                tvItemTitle?.text = this.itemTitle
                tvOrderState?.text = this.payStateName
                // The quantity is shown with a leading asterisk, so an itemNum of 3 displays as
                // "*3".
                tvItemNum?.text = "*" +this.itemNum
                tvCreateTime?.text = this.createTime
            }

        }
    }

}
