/*
 * Banner image loader that shows one seckill session per banner page as three product cards.
 * createImageView inflates an empty card layout, and displayImage fills it from the
 * HomeSeckillBean that the banner passes as path. Sessions with fewer than three items repeat the
 * last item. Longer lists show only their first three items. Each card shows a rounded image, a
 * title, a struck-through original price and a discount price drawn in mixed text sizes.
 */
package com.renlelia.liantao.module.home.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.HomeSeckillBean
import com.renlelia.liantao.business.util.format2
import com.quanetra.common.extension.findImageView
import com.quanetra.common.extension.findTextView
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.utils.SpannableStringUtil
import com.youth.banner.loader.ImageLoaderInterface

internal class SeckillBannerLoader : ImageLoaderInterface<View> {
    @SuppressLint("InflateParams")
    override fun createImageView(context: Context?): View {
        // With a null root, the layout is inflated without parent layout params, and the banner
        // attaches the view itself.
        return LayoutInflater.from(context).inflate(R.layout.home_item_seckill, null, false)
    }

    override fun displayImage(context: Context?, path: Any?, view: View?) {
        val data = (path as HomeSeckillBean).seckillItemTaobaoPageInfo
        // An empty session leaves the card as it was last filled.
        if (data.isEmpty()) return
        // Pads the list to three items by copying the last one, so [A] becomes [A, A, A] and [A,
        // B] becomes [A, B, B].
        val list =
            if (data.size < 3) data.toMutableList().apply {
                repeat(3 - size) {
                    add(last())
                }
            } else data
        // A null element in the first three positions throws here.
        val data1 = list[0]!!
        val data2 = list[1]!!
        val data3 = list[2]!!
        view?.apply{
            findImageView(R.id.ivImage1)?.loadImageRound(data1.picUrl, 8F, placeHolder = R.drawable.home_gd_03_placeholder)
            findTextView(R.id.tvTitle1)?.text = data1.title
            findTextView(R.id.tvOriginPrice1)?.text = "¥ ${data1.reservePrice}"
            // OR-ing the flag keeps the paint's existing flags and adds strikethrough.
            findTextView(R.id.tvOriginPrice1)?.paint?.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
            // The price is hidden when reservePrice is null or empty, so the "¥ null" text set
            // above is never shown.
            findTextView(R.id.tvOriginPrice1)?.setVisibleOrGone(!data1.reservePrice.isNullOrEmpty())
            findTextView(R.id.tvDiscountPrice1)?.text = getfinalPriceStr(data1.zkFinalPrice.toDouble())

            findImageView(R.id.ivImage2)?.loadImageRound(data2.picUrl, 8F, placeHolder = R.drawable.home_gd_03_placeholder)
            findTextView(R.id.tvTitle2)?.text = data2.title
            findTextView(R.id.tvOriginPrice2)?.text = "¥ ${data2.reservePrice}"
            findTextView(R.id.tvOriginPrice2)?.paint?.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
            findTextView(R.id.tvOriginPrice2)?.setVisibleOrGone(!data2.reservePrice.isNullOrEmpty())
            findTextView(R.id.tvDiscountPrice2)?.text = getfinalPriceStr(data2.zkFinalPrice.toDouble())

            findImageView(R.id.ivImage3)?.loadImageRound(data3.picUrl, 8F, placeHolder = R.drawable.home_gd_03_placeholder)
            findTextView(R.id.tvTitle3)?.text = data3.title
            findTextView(R.id.tvOriginPrice3)?.text = "¥ ${data3.reservePrice}"
            findTextView(R.id.tvOriginPrice3)?.paint?.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
            findTextView(R.id.tvOriginPrice3)?.setVisibleOrGone(!data3.reservePrice.isNullOrEmpty())
            findTextView(R.id.tvDiscountPrice3)?.text = getfinalPriceStr(data3.zkFinalPrice.toDouble())
        }
    }

    //价格字符串转化
    private fun getfinalPriceStr(finalPrice: Double): SpannableStringBuilder {
        // toInt truncates the price, so 12.35 gives 12.
        val integerPart = finalPrice.toInt()
        // Drops the first character of format2's result, so a result of "0.35" becomes ".35" and
        // is appended right after the integer part.
        val decimal = format2(finalPrice - integerPart).removeRange(0, 1).toString()
        // Each setTextSize follows the segment it sizes: ¥ at 8.5dp, the integer part at 13.9dp
        // and the decimals at 10dp.
        return SpannableStringUtil.getBuilder("¥")
            .setTextSize(SizeUtils.dp2px(8.5F)).append("$integerPart")
            .setTextSize(SizeUtils.dp2px(13.9F)).append(decimal)
            .setTextSize(SizeUtils.dp2px(10F)).create()
    }
}
