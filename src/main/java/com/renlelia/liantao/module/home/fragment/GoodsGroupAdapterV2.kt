/*
 * Binds a two-column grid of goods cards to one shared layout from Pack rows, each wrapping either
 * a search-result bean or an item bean. convert(Pack) chooses the overload: the search bean wins
 * when present, and otherwise the item bean is used. onCreateDefViewHolder squares the photo to
 * mImageViewWidth when each holder is created. onBindViewHolder lets the base bind run convert
 * first, then sets left and right margins by column for ordinary rows only. Header, empty, footer
 * and loading rows keep their own layout params.
 */
package com.renlelia.liantao.module.home.fragment

import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.utils.ViewUtil
import com.xiaozhiguang.views.TagTextView

class GoodsGroupAdapterV2 : BaseQuickAdapter<GoodsGroupAdapterV2.Pack, BaseViewHolder>(R.layout.home_item_recommented_group) {

    /**
     * When both beans are set, only search is bound and item is ignored.
     */
    class Pack(val search: TaobaoItemSearchVoBean?, val item: TaobaoItemBean?)

    /**
     * If the Pack itself is null, item?.item is also null, so the TaobaoItemBean overload returns
     * without touching any view.
     */
    override fun convert(helper: BaseViewHolder?, item: Pack?) {
        if (item?.search != null) {
            convert(helper, item?.search)
        } else {
            convert(helper, item?.item)
        }
    }


    /**
     * The tvVouchered value comes from PriceCalculateHelper.vouchered over the final price and
     * coupon amount. That same value feeds prize together with commissionRateValue, which defaults
     * to 0.0 when missing, to get the reward shown after "奖 +".
     */
    fun convert(helper: BaseViewHolder?, item: TaobaoItemSearchVoBean?) {
        if (helper != null) {
            val vouchered = PriceCalculateHelper.vouchered(item?.zkFinalPrice, item?.couponAmount)
            val profit = PriceCalculateHelper.getInstance().prize(vouchered, item?.commissionRateValue ?: 0.0)
            PriceCalculateHelper.getInstance().ccq(profit)
            helper.getImageView(R.id.iv_photo).loadImageRound(item?.pictUrl, 8f, placeholder = R.drawable.goods_gd_03_placeholder)
            helper.setText(R.id.tvQuan, "券 ¥${item?.couponAmount}")
            helper.setText(R.id.tvSale, "月售${item?.volume}")
            helper.setText(R.id.tvVouchered, vouchered.format2())
            helper.setText(R.id.tvOriginPrice, "${item?.zkFinalPrice}")
            helper.setText(R.id.tvShareEarn, "奖 +${profit.format2()}")


            //设置标题
            val tvTagTitle: TagTextView = helper.getView(R.id.tvTagTitle)
            tvTagTitle.setTagTextColor("#ffffff")
            tvTagTitle.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
            // When platform is null, the tag falls back to a fixed string.
            tvTagTitle.setSingleTagAndContent(item?.platform?:"天猫", "${item?.title}")

            val pp = helper.getView<TextView>(R.id.tvOriginPrice).paint
            // Adding the strike-through flag keeps every other paint flag on the
            // original price.
            pp.flags = pp.flags or Paint.STRIKE_THRU_TEXT_FLAG

            helper.addOnClickListener(R.id.llShareArea)
        }
    }

    /**
     * Both helper and item must be non-null here; otherwise no view is touched.
     */
    fun convert(helper: BaseViewHolder?, item: TaobaoItemBean?) {
        if (helper != null && item != null) {
            helper.getImageView(R.id.iv_photo).loadImageRound(item?.itempic, 8f, placeholder = R.drawable.goods_gd_03_placeholder)

            // tkrates is treated as a percentage and divided by 100, so 20 becomes 0.2. A null
            // itemendprice falls back to 0.0 for the price passed to prize.
            val profit = PriceCalculateHelper.getInstance().prize(item.itemendprice?.toDouble()
                    ?: 0.0, item.tkrates.toDouble() / 100)
            PriceCalculateHelper.getInstance().ccq(profit)

            helper.setText(R.id.tvQuan, "券 ¥${item.couponmoneyDecimal}")
            helper.setText(R.id.tvSale, "月售${item?.itemsale}")
            // This vouchered text is itemendprice itself formatted with format2, not a value from
            // PriceCalculateHelper.vouchered.
            helper.setText(R.id.tvVouchered, item.itemendprice.toDouble().format2())
            helper.setText(R.id.tvOriginPrice, "${item.itemprice}")
            helper.setText(R.id.tvShareEarn, "奖 +${profit.format2()}")

            //设置标题
            val tvTagTitle: TagTextView = helper.getView(R.id.tvTagTitle)
            tvTagTitle.setTagTextColor("#ffffff")
            tvTagTitle.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
            tvTagTitle.setSingleTagAndContent(item.platform, "${item?.itemshorttitle}")

            val pp = helper.getView<TextView>(R.id.tvOriginPrice).paint
            pp.flags = pp.flags or Paint.STRIKE_THRU_TEXT_FLAG

            helper.addOnClickListener(R.id.llShareArea)
        }
    }

    /**
     * super binds the row through convert first. Margins are then applied only to data rows, so
     * special views keep their layout params.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val type = holder.itemViewType
        when (type) {
            BaseQuickAdapter.HEADER_VIEW->{

            }
            BaseQuickAdapter.EMPTY_VIEW->{

            }
            BaseQuickAdapter.FOOTER_VIEW->{
            }
            BaseQuickAdapter.LOADING_VIEW->{

            }
            else->{
                //负责item的margin设置
                setMargins(holder, position)
            }
        }
    }

    /**
     * This runs once per created holder, not once per bind, so the photo size is set once and
     * reused through recycling.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val onCreateDefViewHolder = super.onCreateDefViewHolder(parent, viewType)
        val imageView = onCreateDefViewHolder.getView<View>(R.id.iv_photo)
        val layoutParams = imageView.layoutParams
        layoutParams.height = mImageViewWidth
        layoutParams.width = mImageViewWidth
        imageView.layoutParams = layoutParams

        return onCreateDefViewHolder

    }


    /**
     * Because it is lazy, the width is computed once on first holder creation. For example, a 1080
     * px screen at density 3 gives (1080 - 90) / 2 = 495 px for both width and height.
     */
    private val mImageViewWidth: Int by lazy {
        (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) / 2
    }

    /**
     * The column comes from the position minus the header count. With one header and 12dp = 36 px,
     * position 1 is index 0 and gets left 36, right 9. Position 2 is index 1 and gets left 9,
     * right 36. The wide gutter therefore sits on the outer edge, and top and bottom margins are
     * kept.
     */
    private fun setMargins(holder: BaseViewHolder, position: Int) {
        val resources = holder.itemView.context
        val gutter = ViewUtil.dip2px(resources, 12f)
        val side = gutter / 4

        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams

        if ((position - headerLayoutCount) % 2 == 1) {
            //右
            layoutParams.setMargins(side, layoutParams.topMargin, gutter, layoutParams.bottomMargin)
        } else {
            //左
            layoutParams.setMargins(gutter, layoutParams.topMargin, side, layoutParams.bottomMargin)
        }
    }
}
