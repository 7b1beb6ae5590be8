/*
 * Binds product items into cards set two per row, each with a square image, a coupon price, a
 * reward and a tagged title. Image size is fixed once when a holder is created, left and right
 * margins are set by column on each bind, and convert fills in the prices and texts. Clicks on the
 * share area go to the adapter's child-click listener.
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
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.format2
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.utils.ViewUtil
import com.xiaozhiguang.views.TagTextView

class GoodsGroupAdapter :
    BaseQuickAdapter<TaobaoItemSearchVoBean, BaseViewHolder>(R.layout.home_item_recommented_group) {

    /**
     * Computed once. For example, on a 1080px screen at density 3, 30dp is 90px, so each side is
     * (1080 − 90) / 2 = 495px.
     */
    private val imageViewWidth
            by lazy {
                (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) / 2
            }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // Sizing the image when the holder is created lets every recycled holder keep its square
        // shape without resizing on each bind.
        val imageView = baseViewHolder.getView<View>(R.id.imageView)
        imageView.layoutParams = imageView.layoutParams.apply {
            height = imageViewWidth
            width = imageViewWidth
        }
        return baseViewHolder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Data rows, type 0 and any other type, get column margins; header, loading, footer and
        // empty views are left alone.
        when (holder.itemViewType) {
            0 -> {
                setMargins(holder, position)
            }
            BaseQuickAdapter.HEADER_VIEW,
            BaseQuickAdapter.LOADING_VIEW,
            BaseQuickAdapter.FOOTER_VIEW,
            BaseQuickAdapter.EMPTY_VIEW -> {
            }
            else -> {
                setMargins(holder, position)
            }
        }
    }

    /**
     * 按奇偶位置设置左右margin：外侧12dp，内侧为其1/4
     */
    private fun setMargins(holder: BaseViewHolder, position: Int) {
        val itemView = holder.itemView
        val outerMargin = ViewUtil.dip2px(itemView.context, 12f)
        val innerMargin = outerMargin / 4
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // Subtracting headerLayoutCount gives the index within the data, so headers do not shift
        // the columns. At density 3, outer is 36px and inner is 9px, so data index 1 gets left 9
        // and right 36.
        if ((position - headerLayoutCount) % 2 == 1) {
            layoutParams.setMargins(
                innerMargin,
                layoutParams.topMargin,
                outerMargin,
                layoutParams.bottomMargin
            )
        } else {
            layoutParams.setMargins(
                outerMargin,
                layoutParams.topMargin,
                innerMargin,
                layoutParams.bottomMargin
            )
        }
    }

    override fun convert(helper: BaseViewHolder?, item: TaobaoItemSearchVoBean?) {
        helper?.run {
            // The reward is computed from the after-coupon price and the commission rate, which
            // defaults to 0.0 when absent.
            val vouchered = PriceCalculateHelper.vouchered(item?.zkFinalPrice, item?.couponAmount)
            val prize =
                PriceCalculateHelper.getInstance().prize(vouchered, item?.commissionRateValue ?: 0.0)
            PriceCalculateHelper.getInstance().ccq(prize)

            getImageView(R.id.imageView).loadImageRound(
                item?.pictUrl,
                8.0f,
                placeholder = R.drawable.home_gd_05_placeholder
            )



            helper.setGone(R.id.tvCouponAmount, item?.couponAmountValue ?: 0.0 > 0)
            helper.setText(R.id.tvCouponAmount, "券 ￥${item?.couponAmount}")
            helper.setText(R.id.tvSale, "月售${item?.volume}")
            helper.setText(R.id.tvVouchered, vouchered.format2())
            helper.setText(R.id.tvOriginPrice, item?.zkFinalPrice.toString())
            helper.setText(R.id.tvShareEarn, "奖 +${prize.format2()}")

            val tvTagTitle = helper.getView<TagTextView>(R.id.tvTagTitle)
            tvTagTitle.setTagTextColor("#ffffff")
            tvTagTitle.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
            tvTagTitle.setSingleTagAndContent(item?.platform ?: "天猫", item?.title.toString())
            // The flag is ORed in, so other paint flags are kept and repeated binds leave the
            // strike-through unchanged.
            getView<TextView>(R.id.tvOriginPrice).paint.apply {
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // Sends taps on the share area to the adapter's child-click listener, which the owner
            // of the adapter sets.
            addOnClickListener(R.id.llShareArea)
        }
    }
}
