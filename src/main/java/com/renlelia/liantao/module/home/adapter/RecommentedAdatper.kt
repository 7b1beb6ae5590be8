/*
 * Binds product entries to list rows in one of two layouts, chosen once by the constructor flag.
 * Both paths derive a share amount from the item's commission through PriceCalculateHelper, then
 * derive a bean count from that amount. They fill the image, coupon, sales, final price,
 * struck-through original price and a tag title. They differ in text formats, in how the original
 * price is shown, and in which child view is registered for item child clicks.
 */
package com.renlelia.liantao.module.home.adapter

import android.graphics.Paint
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format2v2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.utils.SpannableStringUtil
import com.xiaozhiguang.views.TagTextView

class RecommentedAdatper(layoutResId: Int,
                         val isnewYear:Boolean=false, isCanAddTao: Boolean = false) : BaseQuickAdapter<TaobaoItemBean, BaseViewHolder>(layoutResId){
    /**
     * Called for each bound row; the branch depends only on isnewYear, so one adapter instance
     * never mixes the two layouts.
     */
    override fun convert(helper: BaseViewHolder, item: TaobaoItemBean?) {
        if (isnewYear){
            convertNewYear(helper, item)
        }else{
            convertDefault(helper, item)
        }

    }
    fun convertDefault(helper: BaseViewHolder, item: TaobaoItemBean?) {
        // A missing commission is treated as 0.0, so the share amount and bean count are still
        // computed rather than skipped.
        val prize =
            PriceCalculateHelper.getInstance().prize2(item?.tkmoney?.toDouble() ?: 0.0)
        val ccq = PriceCalculateHelper.getInstance().ccq(prize)

        getImageView(helper, R.id.ivPic)
            .loadImageRound(
                item?.itempic, 8f, placeHolder = R.drawable.home_gd_05_placeholder
            )
        helper?.setText(com.fn.sdk.R.id.tvTitle, "          ${(item?.itemtitle)}")
        helper?.setText(R.id.tvCouponPrice, "券 ￥" + item?.couponmoneyDecimal)
        helper?.setText(R.id.tvTaoBeanCount, "+ " + formatCCQ(ccq) + "淘豆积分")
        helper?.setText(R.id.tvSale, "月售" + item?.itemsale)
        helper?.setText(R.id.tvVouchered, item?.itemendpriceDecimal)

        // The raw price string is shown unformatted here, unlike the new-year path, which parses
        // and formats it.
        helper?.setText(R.id.tvOG, item?.itemprice)


        helper?.setText(R.id.tvShareEarn, format2(prize))
        val tagView = helper.getView<TagTextView>(R.id.tvTagTitle)
        tagView.setTagTextColor("#ffffff")
        tagView.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
        // Without a platform value, a fixed default label is used as the tag.
        tagView.setSingleTagAndContent(item?.platform ?: "天猫", item?.itemtitle.toString())
        val tvOg = helper.getView<TextView>(R.id.tvOG)
        // Strike-through is added to the existing paint flags, which stay set.
        tvOg.paint.flags = tvOg.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // Taps on the share area reach the adapter's item child click listener rather than the row
        // click.
        helper.addOnClickListener(R.id.llShareArea)
    }

    fun convertNewYear(helper: BaseViewHolder, item: TaobaoItemBean?) {
        val prize =
            PriceCalculateHelper.getInstance().prize2(item?.tkmoney?.toDouble() ?: 0.0)
        val ccq = PriceCalculateHelper.getInstance().ccq(prize)

        getImageView(helper, R.id.ivPic)
            .loadImageRound(
                item?.itempic, 8f, placeHolder = R.drawable.home_gd_05_placeholder
            )
        helper?.setText(R.id.tvCouponPrice, (item?.couponmoneyDecimal)+"元券")
        helper?.setText(R.id.tvTaoBeanCount, "+"+ formatCCQ(ccq))
        helper?.setText(R.id.tvSale, "月售" + item?.itemsale)
        helper?.setText(R.id.tvVouchered, item?.itemendpriceDecimal)
       // A null or non-numeric price, such as "abc", displays as "0.00" instead of the raw text.
       val og= item?.itemprice?.toDoubleOrNull()?.let { format2v2(it)}?:"0.00"
        helper?.setText(R.id.tvOG,og )
        // The reward text is built from three segments with two setTextSize calls, 10dp and 16dp,
        // converted to pixels by SizeUtils.
        helper?.setText(R.id.tvShareEarn, SpannableStringUtil.getBuilder("奖 ").append("¥").setTextSize(SizeUtils.dp2px(10f)).append(format2(prize)).setTextSize(SizeUtils.dp2px(16f)).create())
        val tagView = helper.getView<TagTextView>(R.id.tvTagTitle)
        tagView.setTagTextColor("#ffffff")
        tagView.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
        tagView.setSingleTagAndContent(item?.platform ?: "天猫", item?.itemtitle.toString())
        val tvOg = helper.getView<TextView>(R.id.tvOG)
        tvOg.paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        // Here the click target is flShareEarn rather than llShareArea, so a shared child click
        // handler must expect either id depending on the flag.
        helper.addOnClickListener(R.id.flShareEarn)
    }
}
