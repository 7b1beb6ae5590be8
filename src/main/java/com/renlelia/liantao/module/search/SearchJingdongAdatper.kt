/*
 * Binds one JD search result to a list row. It takes the first coupon, if any, and derives the
 * post-coupon price from the lowest price and that coupon's discount. It then derives the share
 * earnings from that price and the points figure from the earnings. All three are written next to
 * the image, title, shop name and original price, and the coupon label shows only when a coupon
 * exists.
 */
package com.renlelia.liantao.module.search

import android.graphics.Paint
import android.text.TextPaint
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.JdItemQueryResultBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.getImageView

class SearchJingdongAdatper(layoutid:Int)  : BaseQuickAdapter<JdItemQueryResultBean, BaseViewHolder>(layoutid) {
    override fun convert(helper: BaseViewHolder, item: JdItemQueryResultBean?) {
        val coupon = item?.couponInfo?.couponList?.firstOrNull()
        val vouchered = PriceCalculateHelper.vouchered(item?.priceInfo?.lowestPrice, coupon?.discount)
        // A missing commissionShareValue falls back to 1.0.
        val prize = PriceCalculateHelper.getInstance().prize(vouchered, item?.commissionInfo?.commissionShareValue ?: 1.0)
        val ccq = PriceCalculateHelper.getInstance().ccq(prize)
        val imgView = helper.getImageView(R.id.img)
        Glide.with(imgView)
            .load(item?.imageInfo?.imageList?.firstOrNull()?.url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(8F))))
            .into(imgView)
        // A null item or skuName renders as the text null after the leading spaces, since string
        // templates print null that way.
        helper.setText(com.fn.sdk.R.id.tvTitle, "          ${item?.skuName}")
        if (coupon != null) {
            // With a coupon, setGone with true shows the label; without one, the label is removed
            // from the layout.
            helper.setGone(R.id.tvQuan, true)
            helper.setText(R.id.tvQuan, "券 ¥${coupon.discount}")

        } else {
            helper.setGone(R.id.tvQuan, false)
        }
        helper.setText(R.id.tvStoreName, item?.shopInfo?.shopName)
        helper.setText(R.id.tvReturn, "+ ${formatCCQ(ccq)}淘豆积分")
        helper.setVisible(R.id.tvSale, false)
        helper.setText(R.id.tvVouchered, format2(vouchered))
        helper.setText(R.id.tvOriginPrice, "${item?.priceInfo?.price}")
        helper.setText(R.id.tvShareEarn, format2(prize))
        helper.getView<View>(R.id.tvSnapUp)
        // Rows are recycled, so this runs on every bind; ORing the flag in again leaves it
        // unchanged.
        val tvPriceOld: TextView = helper.getView(R.id.tvOriginPrice)
        val paint: TextPaint = tvPriceOld.paint
        // Strikes through the pre-coupon price, keeping the paint's existing flags.
        paint.setFlags(paint.getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        // Registers the share area as a child click target, so taps reach the adapter's item-child
        // click listener.
        helper.addOnClickListener(R.id.llShareArea)

    }
}
