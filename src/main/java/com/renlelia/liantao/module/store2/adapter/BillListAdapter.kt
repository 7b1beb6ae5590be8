/*
 * Binds each BillListBean into an item_bill_list row: the pay time, the income rounded through
 * format2 and inserted into the money_count string, and an income label that carries payStateName
 * in parentheses.
 */
package com.renlelia.liantao.module.store2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.BillListBean
import com.renlelia.liantao.business.util.format2
import kotlinx.android.synthetic.main.item_bill_list.view.*

class BillListAdapter : BaseQuickAdapter<BillListBean, BaseViewHolder>(R.layout.item_bill_list) {

    override fun convert(helper: BaseViewHolder?, item: BillListBean?) {
        helper?.let { helper ->
            helper.itemView?.run innerRun@{
                item?.let {
                    tvCreateTime.text = item.payTime
                    // Income is converted to a Double before formatting; if it is null, null is
                    // passed as the format argument.
                    tvMoney.text = context.resources.getString(R.string.money_count,item.income?.toDouble()?.format2())
                    tvBillStatus.text = "收益金额(${item.payStateName})"
                }
            }
        }
    }

}
