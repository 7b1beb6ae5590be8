/*
 * Renders self-organised group orders with the goods title, quantity, rounded picture, unit and
 * paid prices, and a status label taken from payState. Because holders are recycled, convert first
 * hides all six action buttons and then shows only those the current state allows, so buttons from
 * an earlier row never carry over. Tapping the row or the verify button opens
 * SelfGroupOrderDetailActivity with the order id and trade id. The cancel, pay, invite,
 * confirm-receive and logistics buttons are registered as child clicks, so the adapter's owner
 * handles them through the library's child-click listener.
 */
package com.renlelia.liantao.module.verify.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.module.verify.SelfGroupOrderDetailActivity
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import kotlinx.android.synthetic.main.item_self_group_order.view.*

/**
 * Description:商家自组团拼单<br>
 */
class SelfGroupOrderAdapter :
    BaseQuickAdapter<OrderInfoResponse, BaseViewHolder>(R.layout.item_self_group_order) {

    // Sets every action button to gone. It must run before the status mapping, because that
    // mapping only ever turns buttons on.
    private fun setBtnGone(helper: BaseViewHolder) {
        with(helper.itemView) {
            btnCancel.setVisibleOrGone(false)
            btnPay.setVisibleOrGone(false)
            btnVerify.setVisibleOrGone(false)
            btnInviteFriend.setVisibleOrGone(false)
            btnConfirmReceive.setVisibleOrGone(false)
            btnLogistics.setVisibleOrGone(false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: OrderInfoResponse?) {
        helper?.run {
            with(itemView) {
                if (item != null) {
                    setBtnGone(helper)
                    tvGoodsName.text = item.itemTitle
                    // For example, an itemNum of 3 is shown as "×3".
                    tvGoodsNum.text = "×" + item.itemNum
                    // 6f is the corner radius passed to loadImageRound.
                    ivGoodsPic.loadImageRound(item.itemPic, 6f)

                    tvSinglePrice.text = item.selfGroupPriceUnit
                    tvPayPrice.text = item.selfGroupPayPriceStr

                    // "0" shows the pay button, "2" the invite button, and "4" both the
                    // confirm-receive and logistics buttons. "1", "3" and "5" get a label but no
                    // buttons, and any other code leaves the label empty.
                    tvOrderStatus.text =
                        when (item.payState) {
                            "0" -> {
                                btnPay.setVisibleOrGone(true)
                                "待付款"
                            }
                            "1" -> "已取消"
                            "2" -> {
                                btnInviteFriend.setVisibleOrGone(true)
                                "待成团"
                            }
                            "3" -> "待发货"
                            "4" -> {
                                btnConfirmReceive.setVisibleOrGone(true)
                                btnLogistics.setVisibleOrGone(true)
                                "待收货"
                            }
                            "5" -> "已完成"
                            else -> ""
                        }
                    // The listener is replaced on every bind, so a recycled row always opens the
                    // order it currently shows. The id is turned into a string, and tradeId is
                    // passed as it is.
                    setOnClickListener {
                        SelfGroupOrderDetailActivity.actionStart(context, item.id.toString(), item.tradeId)
                    }
                    btnVerify.setOnClickListener {
                        SelfGroupOrderDetailActivity.actionStart(context, item.id.toString(), item.tradeId)
                    }
                }
            }
            // This runs outside the null check, so the child clicks are wired even when the item
            // is null.
            addOnClickListener(R.id.btnCancel)
            addOnClickListener(R.id.btnPay)
            addOnClickListener(R.id.btnInviteFriend)
            addOnClickListener(R.id.btnConfirmReceive)
            addOnClickListener(R.id.btnLogistics)
        }
    }
}
