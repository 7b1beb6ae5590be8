/*
 * Binds one seckill or group-buy order to a list row: picture, status text, title, unit price,
 * quantity, a formatted total line and an order-type label. All state and type codes are compared
 * as strings. The two action buttons are registered as child clicks, so the host handles them
 * through the adapter's child-click listener. Their visibility and labels follow payState. The
 * privileged-get view instead opens PrivilegedDetailActivity itself, passing the order's tradeId.
 */
package com.renlelia.liantao.module.seckill.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.module.goods.PrivilegedDetailActivity
import com.renlelia.liantao.module.seckill.bean.OrderInfoResponse
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.utils.SpannableStringUtil

class SeckillOrderAdapter : BaseQuickAdapter<OrderInfoResponse, BaseViewHolder>(R.layout.seckill_order_list_item) {

    override fun convert(helper: BaseViewHolder?, item: OrderInfoResponse?) {
        if (helper == null || item == null) {
            return
        }

        helper?.getView<ImageView>(R.id.ivCommodity)?.loadImageRound("${item.itemPic}", 6f)
        helper?.setText(R.id.tvOrderStatus, "${getStateStr(item.payState)}")
        helper?.setText(R.id.tvCommodityName, "${item.itemTitle}")
        helper?.setText(R.id.tvCommodityPrice, "¥${item.sellingPrice}")
        helper?.setText(R.id.tvCommodityAmount, "x ${item.itemNum}")

        // States "1" and "3" label the total as the amount due; every other state labels it as the
        // amount paid.
        val str = if (item.payState == "1" || item.payState == "3") {
            "应付"
        } else {
            "实付"
        }

        // The builder stays null when payCat is null or not "1" to "3", so tvTotalPrice is cleared
        // for those orders.
        var builder: SpannableStringBuilder? = null
        if (item.payCat != null) {
            when (item.payCat) {
                "1" -> {
                    // A missing payPrice is shown as format2(0.0) rather than failing.
                    builder = SpannableStringUtil.getBuilder("$str¥${format2(item.payPrice?.toDouble() ?: 0.0)}").create()
                }
                "2" -> {
                    // Categories "2" and "3" build identical text: the price plus an allPayCCQ
                    // points suffix, styled with a 10dp size and grey colour.
                    builder =
                        SpannableStringUtil.getBuilder("$str¥${format2(item.payPrice?.toDouble() ?: 0.0)}")
                            .append("(+淘豆积分${item.allPayCCQ})")
                            .setTextSize(SizeUtils.dp2px(10f))
                            .setForegroundColor(Color.parseColor("#555555")).create()
                }
                "3" -> {
                    builder =
                        SpannableStringUtil.getBuilder("$str¥${format2(item.payPrice?.toDouble() ?: 0.0)}")
                            .append("(+淘豆积分${item.allPayCCQ})")
                            .setTextSize(SizeUtils.dp2px(10f))
                            .setForegroundColor(Color.parseColor("#555555")).create()
                }
            }
        }

        helper?.getView<TextView>(R.id.tvTotalPrice)?.text = builder
        helper?.getView<TextView>(R.id.tvOrderType)?.text =
            if (item.actType == "1") "拼团订单" else "秒杀订单"
        helper?.addOnClickListener(R.id.tvBtnGray)
        helper?.addOnClickListener(R.id.tvBtnRed)

        val tvBtnGray = helper?.getView<TextView>(R.id.tvBtnGray)
        val tvBtnRed = helper?.getView<TextView>(R.id.tvBtnRed)
        // The grey button shows for states "2" and "4" and the red one for "1" and "4". State "3"
        // or "5", for example, hides both.
        tvBtnGray?.setVisibleOrGone(item.payState == "2" || item.payState == "4")

        tvBtnRed?.setVisibleOrGone(item.payState == "1" || item.payState == "4")

        // Recycled rows can keep an old label on a button this branch leaves untouched, but the
        // visibility rules above hide any such button.
        when (item.payState) {
            "1" -> {
                tvBtnGray?.text = ""
                tvBtnRed?.text = "去付款"
            }
            "2" -> {
                tvBtnGray?.text = "提醒发货"
            }
            "4" -> {
                tvBtnGray?.text = "查看物流"
                tvBtnRed?.text = "确认收货"
            }
        }

        helper?.getView<TextView?>(R.id.tvPrivilegedGet)?.let {
            it.setVisibleOrGone(item.hasVipGoods == "1")
            // The listener is set again on every bind, so a recycled row opens the current item's
            // tradeId.
            it.setOnClickListener {
                PrivilegedDetailActivity.start(mContext, "领取特权", "${item.tradeId}")
            }
        }
    }

    /**
     * Any unlisted code, null included, is shown raw. A null state yields "状态:null".
     */
    private fun getStateStr(state: String?): String {
        return when (state) {
            "1" -> "等待买家付款"
            "2" -> "已付款"
            "3" -> "已取消"
            "4" -> "卖家已发货"
            "5" -> "已完成"
            "6" -> "已退款"
            else -> "状态:$state"
        }
    }
}
