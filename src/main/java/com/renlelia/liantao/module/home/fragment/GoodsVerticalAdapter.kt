/*
 * Binds search-result beans to a recommended-goods card and keeps member-grade lookups in step
 * with the user's level and a ConfigBean. setConfigBean and the userLevel setter both call
 * updateConfig with the latest pair. That means the two can be set in either order and the grade
 * fields end up the same. convert derives the vouchered price, reward and points through
 * PriceCalculateHelper and fills the card, leaving rows with a null bean unbound.
 */
package com.renlelia.liantao.module.home.fragment

import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.common.ConfigBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.model.star.SysMemberGradeBean
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.utils.ViewUtil
import com.xiaozhiguang.views.TagTextView

class GoodsVerticalAdapter : BaseQuickAdapter<TaobaoItemSearchVoBean, BaseViewHolder>(R.layout.home_item_recommented) {
    /**
     * The level defaults to 3 until set. Every assignment, even of the same value, re-runs the
     * grade lookup.
     */
    var userLevel: Int = 3
        set(value) {
            field = value
            updateConfig(configBean, value)
        }

    private var memberGradeBean: SysMemberGradeBean? = null

    private var plusGradBean: SysMemberGradeBean? = null
    private var configBean: ConfigBean? = null

    /**
     * A null config returns early and keeps the previously found grades. A null sysMemberGradeList
     * sets both grade fields to null.
     */
    private fun updateConfig(configBean: ConfigBean?, userlvel: Int) {
        if (configBean == null) {
            return
        }
        // This picks the first grade whose id equals the level, so level 3 picks the grade with id
        // 3, or null if none matches.
        memberGradeBean = configBean.sysMemberGradeList?.firstOrNull { it.id == userlvel }
        // This takes the last grade in list order, whatever the user's level.
        plusGradBean = configBean.sysMemberGradeList?.lastOrNull()
    }

    fun setConfigBean(configBean: ConfigBean) {
        this.configBean = configBean
        updateConfig(configBean, userLevel)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val type = holder.itemViewType
        when (type) {
            BaseQuickAdapter.HEADER_VIEW -> {

            }

            else -> {
            }
        }
    }

    /**
     * The column rule matches GoodsGroupAdapterV2. With no headers and 12dp = 36 px, position 0
     * gets left 36 and right 9, and position 1 gets left 9 and right 36.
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


    override fun convert(helper: BaseViewHolder?, item: TaobaoItemSearchVoBean?) {
        if (helper != null && item != null) {
            val vouchered = PriceCalculateHelper.vouchered(item.zkFinalPrice, item.couponAmount)

            //商品预估赚钱...
            val profit = PriceCalculateHelper.getInstance().prize(vouchered, item.commissionRate.toDouble() / 100)

            val ccqProfit = PriceCalculateHelper.getInstance().ccq(profit)

            helper.getImageView(R.id.iv_photo).loadImageRound(item.pictUrl, 8f, placeholder = R.drawable.home_gd_03_placeholder)

            helper.setText(R.id.tvTitle, "          ${item.title}")
            helper.setText(R.id.tvQuan, "券 ¥${item.couponAmount}")
            helper.setText(R.id.tvCCQ, "+ ${ccqProfit.formatCCQ()}淘豆积分")
            helper.setText(R.id.tvSale, "月售${item.volume}")
            helper.setText(R.id.tvVouchered, vouchered.format2())
            helper.setText(R.id.tvOriginPrice, item.zkFinalPrice)
            helper.setText(R.id.tvShareEarn, profit.format2())

            helper.getView<TextView>(R.id.tvOriginPrice).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }

            //设置标题
            val tvTagTitle: TagTextView = helper.getView(R.id.tvTagTitle)
            tvTagTitle.setTagTextColor("#ffffff")
            tvTagTitle.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
            // A null platform falls back to a different fixed tag than the one
            // GoodsRecommendAdatper and GoodsGroupAdapterV2 use.
            tvTagTitle.setSingleTagAndContent(item.platform ?: "淘宝", item.title)

            helper.addOnClickListener(R.id.llShareArea)
        }
    }
}
