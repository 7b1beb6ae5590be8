/*
 * A centered popup that shows a title and an HTML-formatted explanation, with a close button. The
 * Build helper picks one of three preset title/content pairs from its companion and passes them
 * through the chained setContent and setTitle calls. BaseDialog creates the view through
 * onCreateView, which inflates the layout on a white rounded background. setUiBeforShow then
 * renders mContent and mTitle into the views. Because the fields are read only there, setContent,
 * setTitle, showCCQ and showCommission must run before that point for their text to appear.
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

class NoteMoonDialog(context: Context) : BaseDialog<NoteMoonDialog>(context) {
    // Default HTML text, identical to moonContent and to the text set by showCommission, so a
    // dialog built without setContent still shows the monthly explanation.
    var mContent: String =
        "<font color='#000000'><b>1.本月付款预估收入：</b></font>本月内已付款订单的所有佣金<br/><font color='#000000'><b>2.上月付款预估收入：</b></font>上个月内付款订单的所有佣金<br/><font color='#000000'><b>3.本月结算预估收入：</b></font>在本月内确定收货的订单，包括上月的订单在本月内确定的<br/><font color='#000000'><b>4.上月结算预估收入：</b></font>本月25号可提现金额。（如果该数据为0，则本月不可提现）"
    var mTitle: String = "月预估收入说明"
    override fun setUiBeforShow() {
        // Sizes the dialog to 0.68 of the screen width, since the inflated layout has no parent to
        // size it.
        widthScale(0.68f)
        // Html.fromHtml turns the font, b and br tags into styled spans; text without tags is
        // shown unchanged.
        tvContent.text = Html.fromHtml(mContent)
        tvTitle.text = mTitle
        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    // Returns this so that calls chain, as in the Build factories.
    fun setContent(content: String): NoteMoonDialog {
        mContent = content
        return this
    }

    fun setTitle(title: String): NoteMoonDialog {
        mTitle = title
        return this
    }

    class Build(val context: Context) {
        private var title: String = ""
        private var content: String = ""
        /**
         * Each factory returns a new dialog carrying one preset pair from the companion.
         */
        fun buildNoteMoonDialog(): NoteMoonDialog {
            return NoteMoonDialog(context)
                .setContent(moonContent)
                .setTitle(moonTitle)

        }

        fun buildNoteDayDialog(): NoteMoonDialog {
            return NoteMoonDialog(context)
                .setContent(dayContent)
                .setTitle(dayTitle)
        }

        fun buildNoteRuleDialog(): NoteMoonDialog {
            return NoteMoonDialog(context)
                .setContent(ruleContent)
                .setTitle(ruleTitle)
        }

        companion object {
            private const val dayTitle: String = "日预估收入说明"
            private const val dayContent: String =
                "<font color='#000000'><b>1.付款笔数</b></font>今/昨当日付款笔数<br/><font color='#000000'><b>2.成交预估收入：</b></font>今/昨订单没确认收货的佣金<br/><font color='#000000'><b>3.结算预估收入：</b></font>今/昨确认收货的订单，包括上月的订单在今/昨确认的"
            private const val moonTitle: String = "月预估收入说明"
            private const val moonContent: String =
                "<font color='#000000'><b>1.本月付款预估收入：</b></font>本月内已付款订单的所有佣金<br/><font color='#000000'><b>2.上月付款预估收入：</b></font>上个月内付款订单的所有佣金<br/><font color='#000000'><b>3.本月结算预估收入：</b></font>在本月内确定收货的订单，包括上月的订单在本月内确定的<br/><font color='#000000'><b>4.上月结算预估收入：</b></font>本月25号可提现金额。（如果该数据为0，则本月不可提现）"
            private const val ruleTitle: String = "规则说明"
            private const val ruleContent: String =
                "1、下单支付后会在预估收入里查看（会有不定期的延时）。<br/>" +
                        "2、订单在确认收货（结算）后才会呈现在结算预估收入里。<br/>" +
                        "3、当申请售后（维权）成功后会从预估收及结算预估收入中剔除。<br/>" +
                        "4、取消订单、退款退货、申请售后维权都会产生预估收入和结算收入的数据变动。"
        }
    }

    // The null root means the layout's own root layout params are dropped, so width comes from
    // widthScale.
    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.note_dialog_moon_estimates_explain, null, false);
        // A white drawable with 8f corners replaces whatever background the layout declared.
        val corner = CornerUtils.cornerDrawable(Color.WHITE, 8f)
        inflate.background = corner
        return inflate;
    }

    // Swaps in the points-based wording for the monthly text and keeps the same title; it only
    // shows if called before setUiBeforShow runs.
    fun showCCQ(){
        mContent = "<font color='#000000'><b>1.本月付款预估到账：</b></font>本月内已付款订单的所有淘豆积分<br/><font color='#000000'><b>2.上月付款预估到账：</b></font>上个月内付款订单的所有淘豆积分<br/><font color='#000000'><b>3.本月结算预估到账：</b></font>在本月内确定收货的淘豆积分，包括上月的订单在本月内确定的<br/><font color='#000000'><b>4.上月结算预估到账：</b></font>上个月确认收货淘豆积分。（如果该数据为0，则本月不可提现）"
        mTitle =  "月预估收入说明"
    }

    // Puts back the commission wording, the same text as the mContent default.
    fun showCommission(){
        mContent = "<font color='#000000'><b>1.本月付款预估收入：</b></font>本月内已付款订单的所有佣金<br/><font color='#000000'><b>2.上月付款预估收入：</b></font>上个月内付款订单的所有佣金<br/><font color='#000000'><b>3.本月结算预估收入：</b></font>在本月内确定收货的订单，包括上月的订单在本月内确定的<br/><font color='#000000'><b>4.上月结算预估收入：</b></font>本月25号可提现金额。（如果该数据为0，则本月不可提现）"
        mTitle =  "月预估收入说明"
    }

}
