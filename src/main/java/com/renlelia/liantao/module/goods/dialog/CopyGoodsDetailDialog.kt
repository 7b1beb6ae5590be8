/*
 * Shows a goods summary from a TaobaoItemKouLingInfoBean: image, title, coupon badge, post-coupon
 * price, prize and original price. All of these are filled in setUiBeforShow, so bean must be set
 * before show. "See detail" passes the bean's itemId to backCall and dismisses. The close icon and
 * the background area only dismiss.
 */
package com.renlelia.liantao.module.goods.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemKouLingInfoBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import kotlinx.android.synthetic.main.copy_goods_detail_dialog.*

class CopyGoodsDetailDialog(context: Context) : BaseDialog<CopyGoodsDetailDialog>(context) {

    // Renamed JVM setter avoids a clash with the explicit setBean; backCall follows the same
    // pattern.
    @set:JvmName("setBean0")
    var bean: TaobaoItemKouLingInfoBean? = null
    fun setBean(v: TaobaoItemKouLingInfoBean?) { bean = v }
    @set:JvmName("setBackCall0")
    var backCall: ((itemId: String?) -> Unit)? = null
    fun setBackCall(v: ((itemId: String?) -> Unit)?) { backCall = v }

    override fun setUiBeforShow() {
        widthScale(0.8f)

        ivImage.loadImage(bean?.pictUrl)
        tvTitle.text = bean?.title

        val vouchered = PriceCalculateHelper.vouchered(bean?.zkFinalPrice, bean?.couponAmount)
        stVouchers.text = "券 ¥${bean?.couponAmount}"
        stVouchers.setVisibleOrGone((bean?.couponAmount?.ifBlank { "0" }?.toDouble() ?: 0.0) > 0)

        // When bean or maxCommissionRateValue is null, prize receives 1.0 as its rate argument.
        val prize = PriceCalculateHelper.getInstance().prize(vouchered, bean?.maxCommissionRateValue ?: 1.0)

        tvPrize.text = "奖 +${prize.format2()}"

        tvFinalPrice.text = "¥${vouchered.format6()}"

        tvOriginPrice.text = "¥${bean?.zkFinalPrice}"

        stSeeDetail.setOnClickListener {
            // itemId may be null here; backCall receives it unchanged before the dialog closes.
            backCall?.invoke(bean?.itemId)
            dismiss()
        }

        llBackgroundArea.setOnClickListener {
            dismiss()
        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.copy_goods_detail_dialog, null, false)

        val drawable = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())

        // The rounded white background goes on cardViewArea, not the root, so the rest of the
        // root, such as the tappable background area, keeps its layout look.
        contentView.findViewById<View>(R.id.cardViewArea).background = drawable

        return contentView
    }
}
