/*
 * Binds order rows for a list that holds either group orders or normal orders, chosen by the type
 * passed to setOrderType. For each row, convert first hides every action button. It then fills in
 * the shop, goods, quantity, price and payment text, maps payState to a status label and shows
 * only the buttons that state allows. The stored order type is read at bind time, so it decides
 * the price field, the status mapping and which detail screen a tap opens.
 */
package com.renlelia.liantao.module.verify.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.module.verify.UserGroupOrderDetailActivity
import com.renlelia.liantao.module.verify.UserOrderDetailActivity
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import kotlinx.android.synthetic.main.item_verify_order.view.*

class UserOrderAdapter : BaseQuickAdapter<OrderInfoResponse, BaseViewHolder>(R.layout.item_verify_order) {

    // Null or any value other than "GROUP" is treated as a normal order. Rows already on screen
    // keep their old look until they are bound again.
    private var mOrderType : String ? = null

    // Rows are recycled, so this reset runs before the state switch. Without it, a button shown
    // for a previous item would stay visible on the new one.
    private fun BaseViewHolder.setBtnGone(){
        itemView.btnCancel.setVisibleOrGone(false)
        itemView.btnPay.setVisibleOrGone(false)
        itemView.btnVerify.setVisibleOrGone(false)
        itemView.btnInviteFriend.setVisibleOrGone(false)
        itemView.ivGroupTip.setVisibleOrGone(false)
    }

    fun setOrderType(orderType : String ?){
        mOrderType = orderType
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: OrderInfoResponse?) {
        helper?.itemView?.apply {
            if (item != null) {
                helper.setBtnGone()
                tvShopName.text = item.shopTitle
                tvGoodsName.text = item.itemTitle
                // Both texts come from itemNum, so for itemNum 3 the row shows "×3" and a count
                // text containing 3.
                tvGoodsNum.text = "×${item.itemNum}"
                tvGoodsCount.text = "共${item.itemNum}份商品"
                ivGoodsPic.loadImageRound(item.itemPic, 6.0f)

                // The voucher tag appears only for itemType "1" with a non-null discount price.
                // Otherwise it is hidden, so a recycled row does not keep it.
                if(item.itemType == "1" && item.disCountPrice != null){
                    tvDiscountPrice.setVisibleOrGone(true)
                    tvDiscountPrice.text = "代金券${item.disCountPrice}"
                }else{
                    tvDiscountPrice.setVisibleOrGone(false)
                }

                if(mOrderType == "GROUP"){
                    tvGoodsPrice.text = item.priceUnitFromOrderDetail
                }else{
                    tvGoodsPrice.text = item.priceUnit
                }

                tvPayPrice.text = item.payPriceStr
                // Group orders and normal orders use different pay state codes
                if(mOrderType == "GROUP"){
                    ivGroupTip.setVisibleOrGone(true)
                    // A payState outside the listed codes gives an empty label and leaves every
                    // action button hidden, in this branch and in the normal-order one.
                    tvOrderStatus.text = when (item.payState) {
                        "1" -> {
                            "已取消"
                        }
                        "2" -> {
                            btnInviteFriend.setVisibleOrGone(true)
                            "待成团"
                        }
                        "4" -> {
                            btnVerify.setVisibleOrGone(true)
                            "待核销"
                        }
                        "5" -> {
                            "已完成"
                        }
                        else -> ""
                    }

                }else{
                    tvOrderStatus.text = when (item.payState) {
                        "1" -> {
                            btnCancel.setVisibleOrGone(true)
                            btnPay.setVisibleOrGone(true)
                            "待付款"
                        }
                        "2" -> {
                            btnVerify.setVisibleOrGone(true)
                            "待核销"
                        }
                        "3" -> {
                            "已取消"
                        }
                        "5" -> {
                            "已完成"
                        }
                        "6" -> {
                            "已退款"
                        }
                        else -> ""
                    }
                }
                // Group orders also pass tradeId to their detail screen, while normal orders pass
                // only the id.
                setOnClickListener {
                    if(mOrderType == "GROUP"){
                        UserGroupOrderDetailActivity.actionStart(context,item.id.toString(),item.tradeId)
                    }else{
                        UserOrderDetailActivity.actionStart(context, item.id.toString())
                    }
                }
                btnVerify.setOnClickListener {
                    if(mOrderType == "GROUP"){
                        UserGroupOrderDetailActivity.actionStart(context,item.id.toString(),item.tradeId)
                    }else{
                        UserOrderDetailActivity.actionStart(context, item.id.toString())
                    }
                }
            }
        }
        // These ids go to the adapter's child-click callback, so cancel and pay are handled by
        // whatever code owns the adapter.
        helper?.addOnClickListener(R.id.btnCancel)
        helper?.addOnClickListener(R.id.btnPay)
        helper?.addOnClickListener(R.id.btnVerify)
    }
}
