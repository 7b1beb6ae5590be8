/*
 * Shows a fixed rules notice in a rounded white dialog with one close button. onCreateView builds
 * the root view and its corner background. setUiBeforShow, run by the base dialog before showing,
 * sizes the dialog and fills the title and content from the two constant strings.
 */
package com.renlelia.liantao.module.note

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

class NoteRuleDialog(context: Context) : BaseDialog<NoteRuleDialog>(context) {
    private val mTitle = "规则说明"
    private val mContent =
        "1、下单支付后会在预估收入里查看（会有不定期的延时）。\n" +
                "2、订单在确认收货（结算）后才会呈现在结算预估收入里。\n" +
                "3、当申请售后（维权）成功后会从预估及结算预估收入中剔除。\n" +
                "4、取消订单、退款退货、申请售后维权都会产生预估收入和结算收入的数据变动。"


    /**
     * Sets the dialog to 68% of the width, and makes the cancel view only dismiss the dialog.
     */
    override fun setUiBeforShow() {
        widthScale(0.68f)
        findViewById<TextView>(R.id.tvContent).text = mContent
        findViewById<TextView>(R.id.tvTitle).text = mTitle
        val cancel = findViewById<SuperTextView>(R.id.tvCancel)
        cancel.setOnClickListener { dismiss() }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        // With a null root and attachToRoot false, the XML root's layout params are not applied.
        // Sizing comes from widthScale instead.
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.note_dialog_rule, null, false)
        // A white drawable with corner radius 8, set as the root background, gives the dialog its
        // rounded look.
        val drawable = CornerUtils.cornerDrawable(Color.WHITE, 8f)
        inflate.background = drawable
        return inflate
    }
}
