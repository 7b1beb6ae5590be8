/*
 * Binds search-result beans to a card whose layout id the caller supplies. It fills price, coupon,
 * sales, reward and points text plus a tagged title, and leaves rows with a null bean unbound.
 */
package com.renlelia.liantao.module.home.fragment

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.quanetra.common.extension.loadImageRound
import com.xiaozhiguang.views.TagTextView

class GoodsRecommendAdatper(layoutid: Int) : BaseQuickAdapter<TaobaoItemSearchVoBean, BaseViewHolder>(layoutid) {
    override fun convert(helper: BaseViewHolder, item: TaobaoItemSearchVoBean?) {

        if (item != null) {
            val vouchered = PriceCalculateHelper.vouchered(item.zkFinalPrice, item.couponAmount)

            //商品预估赚钱...
            val profit = PriceCalculateHelper.getInstance().prize(vouchered, item.commissionRate.toDouble() / 100)

            // ccq turns the reward into the points value that tvCCQ shows through formatCCQ.
            val ccqProfit = PriceCalculateHelper.getInstance().ccq(profit)


            helper.getImageView(R.id.iv_photo).loadImageRound(item.pictUrl, 8f, placeholder = R.drawable.home_gd_03_placeholder)

            // tvTitle gets the title prefixed with ten spaces, while the TagTextView below gets
            // the bare title.
            helper.setText(R.id.tvTitle, "          ${item.title}")

            helper.setText(R.id.tvGoodBelong, item.platform)

            helper.setText(R.id.tvQuan, "券 ¥${item.couponAmount}")
            helper.setText(R.id.tvCCQ, "+ ${ccqProfit.formatCCQ()}淘豆积分")
            helper.setText(R.id.tvSale, "月售${item.volume}")
            helper.setText(R.id.tvVouchered, vouchered.format2())
            helper.setText(R.id.tvOriginPrice, item.zkFinalPrice)
            helper.setText(R.id.tvShareEarn, profit.format2())

            //设置标题
            val tvTagTitle: TagTextView = helper.getView(R.id.tvTagTitle)
            tvTagTitle.setTagTextColor("#ffffff")
            tvTagTitle.setTagsBackgroundStyle(R.drawable.shape_tag_bg)
            tvTagTitle.setSingleTagAndContent(item.platform?:"天猫", item.title)

            helper.getView<TextView>(R.id.tvOriginPrice).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }

            // This only registers the child click; the action runs in whatever item-child listener
            // the caller sets on the adapter.
            helper.addOnClickListener(R.id.llShareArea)
        }
    }
}
