/*
 * Binds one withdrawal record per row: formatted amount, status name, apply and processing times,
 * and an error description. Status 0 hides the processing-time row, and statuses 3 and 4 alone
 * reveal the description. Views are looked up from the item view on every bind.
 */
package com.renlelia.liantao.module.store2.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.WithdrawBean
import com.renlelia.liantao.business.util.format2

class WithdrawHistoryAdapter : BaseQuickAdapter<WithdrawBean, BaseViewHolder>(R.layout.item_withdraw) {

    override fun convert(helper: BaseViewHolder?, item: WithdrawBean?) {
        // A missing holder or item returns early and leaves the row untouched.
        val rootView = helper?.itemView ?: return
        item ?: return
        // The amount is formatted to two decimals via format2 and inserted into the money_count
        // string resource.
        rootView.findViewById<TextView>(R.id.tvWithdrawMoney).text =
            rootView.context.resources.getString(R.string.money_count, item.amount?.toDouble()?.format2())
        rootView.findViewById<TextView>(R.id.tvStatus).text = item.statusName
        //申请时间
        rootView.findViewById<TextView>(R.id.tvApplyTime).text = item.createTime
        //处理时间
        rootView.findViewById<TextView>(R.id.tvDealTime).text = item.updateTime
        // Only status 0 hides the processing-time row; every other status shows it.
        rootView.findViewById<LinearLayout>(R.id.llDealTime).visibility =
            if (item.status == 0) View.GONE else View.VISIBLE
        // Every other status explicitly hides the description so a recycled row does not keep an
        // earlier error text.
        if (item.status == 3 || item.status == 4) {
            rootView.findViewById<TextView>(R.id.tvErrorDesc).visibility = View.VISIBLE
            //设置描述
            rootView.findViewById<TextView>(R.id.tvErrorDesc).text = item.descs
        } else {
            rootView.findViewById<TextView>(R.id.tvErrorDesc).visibility = View.GONE
        }
    }


}
