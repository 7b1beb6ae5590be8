/*
 * Binds seckill goods into list rows, showing the coupon, the original and discounted price, an
 * estimated rebate, stock and sales, and a snap-up button whose state depends on start time and
 * stock. Each created holder gets its original-price strike-through once. convert then resets
 * shared view states before choosing the not-started or started layout, because holders are reused
 * for other items. A shared "HH" formatter renders the start hour.
 */
package com.renlelia.liantao.module.seckill.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.TextView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoSeckillItemBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import java.text.SimpleDateFormat

class SeckillAdapter :
        BaseQuickAdapter<TaobaoSeckillItemBean, BaseViewHolder>(R.layout.seckill_item_view) {
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // The strike-through is set once per created holder, because the flag stays through
        // rebinds; the paint's other flags stay set.
        val  holder = super.onCreateDefViewHolder(parent, viewType)
        val view = holder.getView<TextView>(R.id.tvOriginPrice)
        val paint = view.paint;
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG;
        return holder
    }

    override fun convert(helper: BaseViewHolder?, item: TaobaoSeckillItemBean) {
        if (helper == null) {
            return
        }
        helper.getImageView(R.id.ivGoodsImg).loadImage(item.picUrl)
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.stSubtract, item.couponInfo)

        // The coupon label is shown only for a non-null, non-empty couponInfo; otherwise it is
        // removed from the layout.
        helper.setGone(R.id.stSubtract, (item.couponInfo != null && item.couponInfo.length > 0))

        helper.setText(R.id.tvOriginPrice, "¥${item.zkFinalPrice}")
        // The discounted price is derived from the final price and the coupon amount, and it feeds
        // both the rebate text and the shown price.
        var price = PriceCalculateHelper.vouchered(
                item.zkFinalPrice,
                item.couponAmount
        )
        // maxCommissionRate is read as a percentage, so 20 becomes 0.2 before the rebate is
        // computed from the discounted price.
        helper.setText(
                R.id.stReturn,
                "约返 ${PriceCalculateHelper.getInstance()
                        .prize(price, item.maxCommissionRate.toDouble() / 100).format2()}"
        )

        helper.setText(
                R.id.tvDesPrice,
                price.format2().toString()
        )

        helper.setText(R.id.tvInventory, "仅限${item.totalAmount}件")
        helper.setText(R.id.tvProgressText, "已售${item.soldNum}件")

        val tvSnapUp = helper.getView<TextView>(R.id.tvSnapUp)
        val tvTime = helper.getView<TextView>(R.id.tvCreateTim)
        // These defaults run on every bind, so a recycled holder does not keep the hidden button
        // or visible time label of its previous item.
        tvSnapUp.isSelected = true
        tvSnapUp.setVisibleOrGone(true)
        helper.setVisible(R.id.tvCreateTim, false)


        // A time strictly before the start counts as not started; a time at or after the start
        // shows the row as started.
        if (System.currentTimeMillis() < item.startTimeMillis) {
            // 未开始
            helper.setVisible(R.id.progressbar, false)
            helper.setVisible(R.id.viewProgressBarNotStarted, true)
            helper.setText(R.id.tvProgressText, "未开始")
            tvSnapUp.setVisibleOrGone(false)

            tvTime.setVisibleOrGone(true)
            // HH点 开抢
            tvTime.text = "${TimeUtils.millis2String(item.startTimeMillis, DEFAULT_FORMAT)}点\n开抢"

            if (isSetRemind(item)) {
                tvSnapUp.isSelected = true
                tvSnapUp.text = "提醒我"
            } else {
                tvSnapUp.isSelected = false
                tvSnapUp.text = "取消提醒"
            }
        } else {
            helper.setVisible(R.id.progressbar, true)
            helper.setVisible(R.id.viewProgressBarNotStarted, false)
            tvSnapUp.isSelected = false
            tvSnapUp.text = "马上抢"
            // An item counts as sold out once sales reach or pass the stock, for example 100 sold
            // of 100.
            if (item.totalAmount <= item.soldNum) {
                helper.setText(R.id.tvProgressText, "已售罄")
            }

        }

        // In either state, the button is disabled and ivGone is shown whenever the stock is used
        // up.
        tvSnapUp.isEnabled = item.totalAmount > item.soldNum
        helper.setGone(R.id.ivGone, item.totalAmount <= item.soldNum)

        val progressBar =
                helper.getView<RoundCornerProgressBar>(R.id.progressbar)
        // With 200 in stock and 50 sold, the bar is a quarter full.
        progressBar.max = item.totalAmount.toFloat()
        progressBar.progress = item.soldNum.toFloat()

    }

    private fun isSetRemind(item: TaobaoSeckillItemBean): Boolean {
        return true

    }

    companion object {
        @SuppressLint("SimpleDateFormat")
        private val DEFAULT_FORMAT: SimpleDateFormat = SimpleDateFormat("HH")
    }
}
