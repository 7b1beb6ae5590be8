/*
 * Binds one Pinduoduo search result to a list row. The post-coupon price comes from minGroupPrice
 * and couponDiscount. Share earnings come from that price and promotionRate, and the points figure
 * comes from the earnings. These values are formatted into text views alongside the thumbnail,
 * shop, title and struck-through group price.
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
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.getImageView

class SearchPingduoduoAdatper(layoutId:Int)  : BaseQuickAdapter<PddItemBean, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: PddItemBean?) {
        val vouchered = PriceCalculateHelper.vouchered(item?.minGroupPrice, item?.couponDiscount)
        // A missing promotionRate falls back to 0.0.
        val prize = PriceCalculateHelper.getInstance().prize(vouchered, item?.promotionRate?: 0.0)
        val ccq = PriceCalculateHelper.getInstance().ccq(prize)
        val imgView = helper.getImageView(R.id.img)
        Glide.with(imgView)
            .load(item?.goodsThumbnailUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(8F))))
            .into(imgView)
        helper.setText(R.id.tvStoreName, item?.mallName)
        helper.setText(com.fn.sdk.R.id.tvTitle, "            "+item?.goodsName)
        // The coupon label is always shown; a null couponDiscount prints as null in the template.
        helper.setText(R.id.tvQuan, "券 ¥${item?.couponDiscount}")
        helper.setText(R.id.tvReturn, "+ ${formatCCQ(ccq)}淘豆积分")
        helper.setText(R.id.tvSale, "销量"+item?.salesTip)
        // The sales text is filled and then made invisible; INVISIBLE keeps its layout space,
        // unlike GONE.
        helper.setVisible(R.id.tvSale, false)
        helper.setText(R.id.tvVouchered, format2(vouchered))
        helper.setText(R.id.tvOriginPrice, "${item?.minGroupPrice}")
        helper.setText(R.id.tvShareEarn, format2(prize))
        helper.getView<View>(R.id.tvSnapUp)
        val tvPriceOld: TextView = helper.getView(R.id.tvOriginPrice)
        // Runs on every bind of a recycled row; ORing a flag that is already set leaves it as is.
        var paint: TextPaint = tvPriceOld.paint
        // Strikes through the original price, keeping the paint's existing flags.
        paint.setFlags(paint.getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        // Taps on the share area go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.llShareArea)
    }
}
