/*
 * Binds one Taobao search result to a list row. It loads the picture and derives the post-coupon
 * price from zkFinalPrice and couponAmount. It then derives the share earnings from that price and
 * commissionRateValue, and the points figure from the earnings, before filling the shop, coupon,
 * sales and price texts. The title is drawn by a TagTextView with a single platform tag ahead of
 * the title text.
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
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.getImageView
import com.xiaozhiguang.views.TagTextView

class SearchTaobaoAdatper(layoutId:Int)  : BaseQuickAdapter<TaobaoItemSearchVoBean, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: TaobaoItemSearchVoBean?) {
        val imgView = helper.getImageView(R.id.img)
        Glide.with(imgView)
            .load(item?.pictUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(8F))))
            .into(imgView)
        val vouchered = PriceCalculateHelper.vouchered(item?.zkFinalPrice, item?.couponAmount)
        // A missing commissionRateValue falls back to 1.0.
        val prize = PriceCalculateHelper.getInstance().prize(vouchered, item?.commissionRateValue ?: 1.0)
        val ccq = PriceCalculateHelper.getInstance().ccq(prize)
        // An empty couponAmount string counts as no coupon, the same as null. setGone then removes
        // the label from the layout, while its text is still set below.
        val hasCoupon = !item?.couponAmount.isNullOrEmpty()
        helper.setGone(R.id.tvQuan, hasCoupon)
        helper.setText(R.id.tvStoreName, item?.nick)
        helper.setText(R.id.tvQuan, "券 ¥${item?.couponAmount}")
        helper.setText(R.id.tvReturn, "+ ${formatCCQ(ccq)}淘豆积分")
        // A null volume prints as null after the prefix.
        helper.setText(R.id.tvSale, "月售" + item?.volume)
        helper.setText(R.id.tvVouchered, format2(vouchered))
        helper.setText(R.id.tvOriginPrice, item?.zkFinalPrice)
        helper.setText(R.id.tvShareEarn, format2(prize))
        val tvTitle = helper.getView<TagTextView>(R.id.tvTagTitle)
        tvTitle.setTagTextColor("#ffffff")
        tvTitle.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
        // Without a platform value, the tag falls back to the literal shown; a null title becomes
        // the text null through toString.
        val platform = item?.platform ?: "天猫"
        tvTitle.setSingleTagAndContent(platform, item?.title.toString())
        helper.getView<View>(R.id.tvSnapUp)
        val tvPriceOld: TextView = helper.getView(R.id.tvOriginPrice)
        // Runs on each bind of a recycled row; ORing the flag in again changes nothing.
        val paint: TextPaint = tvPriceOld.paint
        // Strikes through the original price, keeping the paint's existing flags.
        paint.setFlags(paint.getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        helper.addOnClickListener(R.id.llShareArea)
    }
}
