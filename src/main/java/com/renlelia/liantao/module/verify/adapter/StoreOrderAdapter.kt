/*
 * Binds in-store redemption orders, showing the title, quantity, trade id, creation time and a
 * status label chosen from payState. Tapping a row opens StoreOrderDetailActivity for that order
 * id with the fixed type "NORMAL". Nothing is bound when the item is null.
 */
package com.renlelia.liantao.module.verify.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.module.verify.StoreOrderDetailActivity
import kotlinx.android.synthetic.main.item_store_order.view.*

/**
 * Description:到店核销订单列表适配器<br>
 */
class StoreOrderAdapter :
    BaseQuickAdapter<OrderInfoResponse, BaseViewHolder>(R.layout.item_store_order) {
    override fun convert(helper: BaseViewHolder?, item: OrderInfoResponse?) {
        helper?.run {
            with(itemView) {
                if (item != null) {
                    tvGoodsName.text = item.itemTitle
                    tvGoodsNum.text = item.itemNum.toString()
                    tvGoodsCode.text = item.tradeId
                    tvCreateTime.text = item.createTime
                    // This code table is not the same as the self-group adapter's: here "1" is the
                    // first status and "3" another. Codes such as "0" and "4" produce empty text.
                    tvOrderStatus.text = when(item.payState){
                        "1" -> "待付款"
                        "2" -> "待核销"
                        "3" -> "已取消"
                        "5" -> "已完成"
                        "6" -> "已退款"
                        else -> ""
                    }
                    // Rebinding replaces the listener, so a recycled row opens the detail page of
                    // its current order.
                    setOnClickListener {
                        StoreOrderDetailActivity.actionStart(context,item.id.toString(),"NORMAL")
                    }
                }
            }
        }
    }

}
