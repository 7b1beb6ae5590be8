/*
 * Shows a white dialog with rounded corners that explains the daily estimated income fields,
 * rendering an HTML-formatted content string under a title. content and title are mutable, and
 * showCommission or showCCQ replace them with one of two wordings. Call either one before show,
 * because setUiBeforShow reads both fields only when the dialog is displayed.
 */
package com.renlelia.liantao.module.note

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import kotlinx.android.synthetic.main.note_dialog_moon_estimates_explain.*

/**
 * Name: NoteDayDialog
 */
class NoteDayDialog(context: Context) : BaseDialog<NoteMoonDialog>(context) {
    var content =
        "<font color='#000000'><b>1.付款笔数</b></font>今/昨当日付款笔数<br/>" +
                "<font color='#000000'><b>2.成交预估收入：</b></font>今/昨订单没确认收货的佣金<br/>" +
                "<font color='#000000'><b>3.结算预估收入：</b></font>今/昨确认收货的订单，包括上月的订单在今/昨确认的"
    var title = "日预估收入说明"

    override fun setUiBeforShow() {
        widthScale(0.68f)
        // Turns the font and bold tags and the <br/> breaks into styled, multi-line text.
        tvContent.text = Html.fromHtml(content)
        tvTitle.text = title
        tvCancel.setOnClickListener { dismiss() }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.note_dialog_moon_estimates_explain, null, false).apply {
                background = CornerUtils.cornerDrawable(Color.WHITE, 8f)
            }
    }

    // Writes the same text as the field defaults, so calling it after showCCQ brings back the
    // commission wording.
    fun showCommission() {
        content =
            "<font color='#000000'><b>1.付款笔数</b></font>今/昨当日付款笔数<br/>" +
                    "<font color='#000000'><b>2.成交预估收入：</b></font>今/昨订单没确认收货的佣金<br/>" +
                    "<font color='#000000'><b>3.结算预估收入：</b></font>今/昨确认收货的订单，包括上月的订单在今/昨确认的"
        title = "日预估收入说明"
    }

    // Only items 2 and 3 change to points wording; the title stays the same as in the commission
    // version.
    fun showCCQ() {
        content =
            "<font color='#000000'><b>1.付款笔数</b></font>今/昨当日付款笔数<br/>" +
                    "<font color='#000000'><b>2.成交预估到账：</b></font>今/昨订单没确认的淘豆积分<br/>" +
                    "<font color='#000000'><b>3.结算预估到账：</b></font>今/昨确认收货的订单，包括上月的淘豆积分在今/昨确认的"
        title = "日预估收入说明"
    }
}
