/*
 * Binds one group-buy row per GoodsSeckillListBean: image, title, struck-through original price,
 * showing price, participant and winner counts, and a countdown to the end time. The
 * strike-through flag is added once when each view holder is created, since paint flags persist
 * while the holder is recycled. The countdown is computed only at bind time and shows an ended
 * message once the end time has passed.
 */
package com.renlelia.liantao.module.store2.adapter

import android.graphics.Paint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.module.seckill.bean.GoodsSeckillListBean
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.utils.Utils

class SelfGroupListAdapter : BaseQuickAdapter<GoodsSeckillListBean, BaseViewHolder>(R.layout.item_self_group) {

    /**
     * Each holder is built once and reused across many binds, so the strike-through is added here
     * with a bitwise or rather than repeated in convert.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        viewHolder.getView<TextView>(R.id.tvOriginPrice).run {
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        return viewHolder
    }

    /**
     * The renamed JVM setter avoids clashing with the explicit setShowRanking(Boolean) function.
     */
    @set:JvmName("setShowRanking0")
    var isShowRanking = true
    fun setShowRanking(v: Boolean) { isShowRanking = v }
    override fun convert(helper: BaseViewHolder?, item: GoodsSeckillListBean?) {
        // Null holders or items leave the row as it was.
        helper ?: return
        item ?: return
        helper.getView<ImageView>(R.id.ivProduct)
            .loadImageRound(item.itemPic, 6f, R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder)
        helper.setText(R.id.tvTitle, "${item.itemTitle}")
        helper.setText(R.id.tvOriginPrice, if (item.originalPrice != null) "¥${item.originalPrice}" else "")
        helper.setText(R.id.tvPrice, item.showPrice)
        helper.setText(R.id.tvViewNum, "已有${item.placeOrderAmount}人参与")
        helper.setText(R.id.tvCountNum, "${item.reach}人成团,${item.winnersNum}人拼中")
        // The tvCCQ label is hidden when more than one payment option exists and shown for zero or
        // one.
        helper.setGone(R.id.tvCCQ, (item.pays?.size ?: 0) > 1)
        item.endTime?.run {
            helper.setVisible(R.id.tvTimeDiscount, true)
            // The remaining time is end time minus now at the moment of binding, e.g. an end one
            // hour ahead yields 3600000 ms, passed to millis2FitTimeSpanV2 with precision 3.
            val countDownTime = TimeUtils.string2Millis(item.endTime) - System.currentTimeMillis()
            if (countDownTime > 0) {
                helper.setText(
                    R.id.tvTimeDiscount, "倒计时:"
                            + Utils.millis2FitTimeSpanV2(countDownTime, 3)
                )
            } else {
                helper.setText(R.id.tvTimeDiscount, "活动已结束")
            }
        } ?: kotlin.run {
            helper.setVisible(R.id.tvTimeDiscount, false)
        }


    }


}
