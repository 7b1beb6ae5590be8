/*
 * Binds one VipGoodsListBean to a row. The post-coupon price comes from zkFinalPrice and
 * couponAmount. That price and the commission rate go into prize, and prize goes into ccq. These
 * values are written into the row, along with the image, title, monthly sales and the
 * struck-through original price. The share area is registered as a child click target, so taps on
 * it go to the adapter's item-child click listener.
 */
package com.renlelia.liantao.module.goods.adapter

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.VipGoodsListBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.xiaozhiguang.views.TagTextView

class PrivilegedGoodsAdapter : BaseQuickAdapter<VipGoodsListBean, BaseViewHolder>(R.layout.item_privileged_goods) {

    override fun convert(helper: BaseViewHolder?, item: VipGoodsListBean?) {
        // Both arguments are nullable in the base signature; when either is null nothing in the
        // row is rebound.
        if (helper != null && item != null) {

            // 券后价
            val vouchered = PriceCalculateHelper.vouchered(item.zkFinalPrice, item.couponAmount)

            // 佣金
            val prize = PriceCalculateHelper.getInstance().prize(vouchered, (item.commissionRate ?: "0").toDouble() / 100)

            val ccq = PriceCalculateHelper.getInstance().ccq(prize)

            // 商品图片
            helper.getImageView(R.id.ivImage).loadImageRound(item.pictUrl, 8f, placeholder = R.drawable.home_gd_03_placeholder)

            // 商品标题
            helper.setText(R.id.tvTitle, "          " + item.title)

            // 优惠券
            helper.getView<View>(R.id.llVouchers).setVisibleOrGone((item.couponAmount?.toDouble() ?: 0.0) != 0.0)
            // A null couponAmount counts as 0.0, so the coupon area is hidden.
            helper.setText(R.id.tvVouchers, "¥" + item.couponAmount)

            helper.setText(R.id.tvCcq, "+ ${ccq.format6()}  ")

            // 月销量
            helper.setText(R.id.tvSale, "月售${item.volume}")

            // 券后价
            helper.setText(R.id.tvVouchered, vouchered.format2())

            // 原价
            helper.setText(R.id.tvOriginPrice, item.zkFinalPrice)
            // Rows are recycled, so the strike-through flag is OR-ed into the existing paint
            // flags: rebinding never adds it twice and keeps any other flags already set.
            with(helper.getView<TextView>(R.id.tvOriginPrice).paint) {
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            // 标题标签
            helper.getView<TagTextView>(R.id.tvTagTitle).apply {
                // 设置文字颜色
                setTagTextColor("#ffffff")
                setTagsBackgroundStyle(R.drawable.background_red_border_2rradius)
                // The tag view draws the same title after a single tag with the given text color
                // and background, separate from the space-padded title in tvTitle.
                setSingleTagAndContent("淘宝", item.title)
            }

            // Clicks on this child go to the adapter's item-child click listener with the row
            // position, rather than to the row click.
            helper.addOnClickListener(R.id.llShareArea)

        }
    }
}
