/*
 * Fills one recommended-item row for each PddItemBean. The prices are worked out as a chain.
 * PriceCalculateHelper.vouchered takes the minimum group price and the coupon discount. prize
 * takes that result with the promotion rate, and ccq takes prize. The row's text, image and tag
 * views are then filled from these values and the item's own fields. The share area is registered
 * as a child click target.
 */
package com.renlelia.liantao.module.pingduoduo

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.quanetra.common.extension.loadImageRound
import com.xiaozhiguang.views.TagTextView

class PingduoduoGoodsVerticalAdapter : BaseQuickAdapter<PddItemBean, BaseViewHolder>(R.layout.home_item_recommented) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        when (holder.itemViewType) {
        }
    }

    /**
     * A null helper binds nothing. A null item passes the safe calls at 143 but throws
     * NullPointerException at the !! on 144.
     */
    override fun convert(helper: BaseViewHolder?, item: PddItemBean?) {
        if (helper != null) {
            val vouchered = PriceCalculateHelper.vouchered(item?.minGroupPrice, item?.couponDiscount)
            val prize = PriceCalculateHelper.getInstance().prize(vouchered, item!!.promotionRate)
            val ccq = PriceCalculateHelper.getInstance().ccq(prize)

            helper.setText(R.id.tvTaobao, "拼多多")
            helper.getImageView(R.id.ivBigPic).loadImageRound(item.goodsThumbnailUrl, 8f, placeholder = R.drawable.home_gd_03_placeholder)
            // The coupon label is visible only when couponDiscount is above zero. For example, a
            // discount of 0 hides it as GONE, while 3 shows it.
            helper.setText(R.id.tvTitle, "          ${item.goodsName}")
                .setGone(R.id.tvPrize, item.couponDiscount.toDouble() > 0)
                .setText(R.id.tvPrize, "券 ¥${item.couponDiscount.toBigDecimalStr()}")
                .setText(R.id.tvWinEq, "+ ${ccq.formatCCQ()}" + "淘豆积分")
                .setText(R.id.tvSale, "月售${item.salesTip}")
                .setText(R.id.tvVouchered, vouchered.format2())
                .setText(R.id.tvOriginPrice, item.minGroupPrice.toString())
                .setText(R.id.tvShareEarn, prize.format2())
            // 原价加删除线
            helper.getView<TextView>(R.id.tvOriginPrice).paint.apply {
                // OR-ing keeps the paint's other flags. Rows are recycled, and this flag is only
                // ever added, never cleared.
                this.flags = this.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            val tagTextView = helper.getView<TagTextView>(R.id.tvTagTitle)
            tagTextView.setTagTextColor("#ffffff")
            tagTextView.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
            tagTextView.setSingleTagAndContent("拼多多", item.goodsName.toString())
            // The click is not handled here. It goes to whatever item-child click listener is set
            // on the adapter.
            helper.addOnClickListener(R.id.llShareArea)
        }
    }
}
