/*
 * Binds each coupon row: the price is drawn as a small currency symbol followed by a larger
 * formatted amount, the expiry reads "有效期至：" plus validTime, and the "去使用" button reports clicks
 * through the adapter's child-click listener.
 */
package com.renlelia.liantao.module.coupon

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.CouponResponse
import com.renlelia.liantao.business.util.format0
import com.quanetra.common.utils.SpannableStringUtil

class MyCouponAdapter : BaseQuickAdapter<CouponResponse, BaseViewHolder>(R.layout.item_my_coupon) {
    override fun convert(helper: BaseViewHolder?, item: CouponResponse?) {
        helper?.apply {
            // A missing item or price formats as 0.0. The symbol is sized at 14dp and the amount
            // at 20dp.
            setText(R.id.tvAmount, SpannableStringUtil
                .getBuilder(mContext.resources.getString(R.string.rmb_symbol))
                .setTextSize(SizeUtils.dp2px(14f))
                .append(format0(item?.cashCouponPrice?.toDouble() ?: 0.0))
                .setTextSize(SizeUtils.dp2px(20f))
                .create()
            )
            setText(R.id.tvDate, "有效期至：${item?.validTime}")

            val svChoose = getView<SuperTextView>(R.id.svChoose)
            svChoose.text = "去使用"
            // Without this registration, the activity's onItemChildClickListener would never
            // receive svChoose taps.
            addOnClickListener(R.id.svChoose)
        }

    }

}
