/*
 * A rules popup that builds its body as coloured spannable text rather than HTML. onCreateView
 * inflates the layout with no parent and no extra background. setUiBeforShow sets the width scale,
 * assembles the text, fills the title and makes ivClose dismiss the dialog.
 */
package com.renlelia.liantao.module.note

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View

import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.quanetra.common.utils.SpannableStringUtil
import kotlinx.android.synthetic.main.note_pdd_dialog_rule.*

class NotePDDRuleDialog(context: Context) : BaseDialog<NotePDDRuleDialog>(context) {
    private val mTitle: String = "规则说明"
    override fun setUiBeforShow() {
        widthScale(0.68f)

        // Uses \n line breaks because this text goes through a spannable builder, not
        // Html.fromHtml.
        val toStr =
            "1.下单支付后会在预估到账里查看（会有不定期的延时）。\n" +
                    "2.订单在确认收货（结算）后才会呈现在算预估到账里。\n" +
                    "3.当申请售后（维权）成功后会从预估及结算预估到账中剔除。\n" +
                    "4.取消订单、退款退货、申请售后维权都会产生预估到账和结算到账的数据变动。\n" +
                    "5.消费者先在"

        // Assembles the text as three segments, each followed by its own colour call, so the
        // platform name gets a different colour resource from the text around it.
        val strBuilder = SpannableStringUtil.getBuilder(toStr)
            .setForegroundColor(ContextCompat.getColor(context, R.color.color555555))
            .append("拼多多")
            .setForegroundColor(ContextCompat.getColor(context, R.color.colorE2231A))
            .append("主站访问商品详情页后再通过访问链淘购买该商品的行为比价行为。比价行为的商品佣金均为0.01元，自2020年11月2日15:00 起生效。")
            .setForegroundColor(ContextCompat.getColor(context, R.color.color555555))
            .create()

        tvContent.text = strBuilder
        tvTitle.text = mTitle
        ivClose.setOnClickListener {
            dismiss()
        }
    }


    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        // The layout is inflated with no parent, and no background is added here.
        return LayoutInflater.from(context).inflate(R.layout.note_pdd_dialog_rule, null, false)
    }

}
