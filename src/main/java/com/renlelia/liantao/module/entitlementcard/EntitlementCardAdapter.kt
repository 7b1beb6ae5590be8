/*
 * Binds one entitlement-card row in a list whose mode comes from adapterType: 1 lists cards that
 * can be exchanged, and 2 lists cards the user already holds. convert fills the cover, name and
 * type line the same way in both modes. It then shows or hides the tag, the invalid overlay, the
 * price, the stock and the buttons according to the mode and the item's string flags. The owner
 * sets adapterType before binding and handles taps on the two buttons through the adapter's
 * item-child click listener.
 */
package com.renlelia.liantao.module.entitlementcard

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.entitlementcard.EntitlementCardResponse
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.utils.SpannableStringUtil

class EntitlementCardAdapter : BaseQuickAdapter<EntitlementCardResponse, BaseViewHolder>(R.layout.layout_entitlement_card) {
    /**
     * adapterType 1 代表待兑换权益卡，2代表使用权益卡
     */
    @set:JvmName("setAdapterType0")
    var adapterType = 1
    fun setAdapterType(v: Int) { adapterType = v }
    @set:JvmName("setCardType0")
    var cardType: String? = ""
    fun setCardType(v: String?) { cardType = v }
    /**
     * Resolved once, on its first read inside convert, and then reused for every row.
     */
    val colorE2231A by lazy { ContextCompat.getColor(mContext, R.color.colorE2231A) }
    /**
     * Rows are recycled, so every bind sets each view's text, image and visibility again, not only
     * in the branches that need them.
     */
    override fun convert(helper: BaseViewHolder?, item: EntitlementCardResponse?) {
        if (helper != null) {
            val ivCover = helper.getView<ImageView>(R.id.ivCover)
            ivCover.loadImage(item?.mainPictUrl, errorResId = R.drawable.goods_gd_03_placeholder, placeholderResId = R.drawable.goods_gd_03_placeholder)
            val name = if (adapterType == 1) item?.name else item?.cardName
            helper.setText(R.id.tvEntitlementName, "$name")

            val roleType = item?.roleType
            // 只在需要显示兑换价格时才解析
            val ccqPrice by lazy { item?.ccq?.toDouble() ?: 0.0 }
            // roleType 1 shows only the effective days. Any other value, null included, also shows
            // memberGradeName.
            if (roleType == 1) {
                helper.setText(R.id.tvEntitlementType, SpannableStringUtil.getBuilder("权益类型：")
                        .append("推广大使(${item?.effectiveDays}天)")
                        .setForegroundColor(colorE2231A)
                        .create()
                )
            } else {
                helper.setText(R.id.tvEntitlementType, SpannableStringUtil.getBuilder("权益类型：")
                        .append("购物权益(${item?.memberGradeName}·${item?.effectiveDays}天)")
                        .setForegroundColor(colorE2231A)
                        .create()
                )
            }
            val tvExvhange = helper.getView<SuperTextView>(R.id.tvExvhange)
            val tvPresentation = helper.getView<SuperTextView>(R.id.tvPresentation)
            val tvReceiveTime = helper.getView<TextView>(R.id.tvReceiveTime)
            val tvEchangeConsume = helper.getView<TextView>(R.id.tvEchangeConsume)
            val tvValidPeriod = helper.getView<TextView>(R.id.tvValidPeriod)
            val tvStock = helper.getView<TextView>(R.id.tvStock)
            val ivTag = helper.getView<ImageView>(R.id.ivTag)
            val tvTaskCcq = helper.getView<TextView>(R.id.tvTaskCcq)
            // The line shows only for non-empty numeric values above zero. For example, "5" shows
            // 兑换送5任务券, while "0" or "abc" hides it.
            if (!item?.taskCcq.isNullOrEmpty() && item?.taskCcq?.toDoubleOrNull() != null && item.taskCcq?.toDouble()!! > 0) {
                tvTaskCcq.text = "兑换送${item.taskCcq}任务券"
                tvTaskCcq.visibility = View.VISIBLE
            } else {
                tvTaskCcq.visibility = View.GONE
            }
            //失效
            val rlInvalidation = helper.getView<RelativeLayout>(R.id.rlInvalidation)
            val ivInvalidation = helper.getView<ImageView>(R.id.ivInvalidation)
            // This first setting only covers mode 2, where status "2" marks the card invalid. In
            // mode 1 the stock check below replaces it.
            rlInvalidation?.setVisibleOrGone(item?.status == "2" && adapterType == 2)
            // The failure icon is reset on every bind because the mode-1 branch may have swapped
            // in the sold-out icon on a recycled view.
            ivInvalidation.setImageResource(R.mipmap.equity_card_icon_failure)
            tvReceiveTime?.setVisibleOrGone(adapterType == 2)
            // In mode 2 the visibility depends on status, but the image chosen below depends on
            // isUse.
            ivTag?.setVisibleOrGone(
                    (item?.isGive == "1" && adapterType == 1)
                            || ((item?.status == "1" || item?.status == "3") && adapterType == 2)
            )
            if (adapterType == 1) {

                //1 “赠送”标识
                if (item?.isGive == "1") {
                    ivTag?.setImageResource(R.mipmap.equity_card_icon_gift_n)
                }
            } else if (adapterType == 2) {
                //是否使用,1表示已使用
                if (item?.isUse == "1") {
                    ivTag?.setImageResource(R.mipmap.equity_card_icon_use_p)
                } else {
                    ivTag?.setImageResource(R.mipmap.equity_card_icon_use_n)
                }
            }
            if (adapterType == 1) {
                tvExvhange.text = "兑换"
                tvValidPeriod.text = "使用期限：兑换后${item?.expireDays}天内"
                //存量数量
                val stock = item?.stock?.toDouble() ?: 0.0
                tvStock.text = ("*剩余${format0(stock)}张")
                rlInvalidation?.setVisibleOrGone(stock <= 0)
                if (stock <= 0) {
                    ivInvalidation.setImageResource(R.mipmap.equity_card_icon_gone)
                }
                // cardType "3" prices in yuan through format2. Every other type prices in 淘豆
                // through format6.
                if (item?.cardType == "3") {
                    //兑换价格：￥
                    tvEchangeConsume.text = "兑换价格：￥ ${format2(ccqPrice)}"
                } else {
                    //兑换价格：淘豆
                    tvEchangeConsume.text = "兑换价格：淘豆${format6(ccqPrice)}"
                }


            } else {
                tvExvhange.text = "使用"
                tvReceiveTime.text = "获取时间：${item?.createTime}"
                // acquireType "1" means the user exchanged the card, so the price is shown. Any
                // other value is treated as a gift: the price text is cleared and 好友赠送 takes the
                // stock slot.
                if (item?.acquireType == "1") {
                    //自己兑换的

                    tvStock.text = ("")
                    if (item?.cardType == "3") {
                        //兑换价格：￥
                        tvEchangeConsume.text = "兑换价格：￥ ${format2(ccqPrice)}"
                    } else {
                        //兑换价格：淘豆
                        tvEchangeConsume.text = "兑换价格：淘豆${format6(ccqPrice)}"
                    }
                } else {
                    //被赠送的
                    tvStock.text = "好友赠送"
                    tvEchangeConsume.text = ("")
                }
                //是否使用,1表示已使用
                if (item?.isUse == "1") {
                    //使用时间
                    tvValidPeriod.text = ("使用时间：${item.useTime}")
                } else {
                    //使用期限
                    tvValidPeriod.text = "使用期限：${item?.expireTime}"
                }

            }
            // This visibility matches the branches that filled the price text: always in mode 1,
            // and in mode 2 only for cards the user exchanged.
            tvEchangeConsume.setVisibleOrGone(adapterType == 1 || (adapterType == 2 && item?.acquireType == "1"))
            // In mode 1 the exchange button always shows. In mode 2 it shows as 使用 only when
            // isAvailable is true.
            tvExvhange.setVisibleOrGone(adapterType == 1 || item?.isAvailable == true)
            tvPresentation.setVisibleOrGone(adapterType != 1 && item?.isCanGive == true)
            val llBtnArea = helper.getView<LinearLayout>(R.id.llBtnArea)
            if (llBtnArea != null) {
                // The condition is the OR of the two button conditions above, so the button bar
                // hides when neither button would show.
                llBtnArea.setVisibleOrGone(adapterType == 1 || item?.isAvailable == true || (adapterType != 1 && item?.isCanGive == true))
            }
            // Taps go to the adapter's item-child click listener, and the receiver tells the
            // buttons apart by view id.
            helper.addOnClickListener(R.id.tvExvhange)
            helper.addOnClickListener(R.id.tvPresentation)
        }
    }


}
