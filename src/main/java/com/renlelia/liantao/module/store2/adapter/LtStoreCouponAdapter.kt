/*
 * Binds coupon rows for a BaseQuickAdapter list. Each row shows the amount, with the currency
 * symbol and the number in two text sizes followed by a label, then an expiry line and a choose
 * button. The button caption depends on an adapter-wide flag, and taps on it reach the host
 * through the adapter's child click listener.
 */
package com.renlelia.liantao.module.store2.adapter

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.CouponResponse
import com.renlelia.liantao.business.util.format0
import com.quanetra.common.utils.SpannableStringUtil

class LtStoreCouponAdapter : BaseQuickAdapter<CouponResponse, BaseViewHolder>(R.layout.item_lt_store_coupon) {
    /**
     * The JVM setter is renamed because the generated setUseNow setter would otherwise clash with
     * the explicit setUseNow method below.
     */
    @set:JvmName("setUseNow0")
    var isUseNow = true
    fun setUseNow(v: Boolean) { isUseNow = v }
    override fun convert(helper: BaseViewHolder?, item: CouponResponse?) {
        helper?.run {
            // A missing price is shown as 0.0 passed through format0.
            val priceSpannable = SpannableStringUtil.getBuilder(mContext.resources.getString(R.string.rmb_symbol))
                    .setTextSize(SizeUtils.dp2px(18f))
                    .append((item?.cashCouponPrice?.toDouble() ?: 0.0).format0())
                    .setTextSize(SizeUtils.dp2px(24f))
                    .append("代金券")
                    .create()
            setText(R.id.tvPrice, priceSpannable)
            setText(R.id.tvDate, "有效期至：${item?.validTime}")
            getView<SuperTextView>(R.id.svChoose).text = if (isUseNow) "使用" else "去使用"
            addOnClickListener(R.id.svChoose)
        }
    }
}
