/*
 * Shows a small dialog with an HTML message, taken from the constructor's text or, when that is
 * null, from the style1 notice. onCreateView inflates the layout on a light grey rounded
 * background. setUiBeforShow sets the width to 73% of the screen, renders the message and makes
 * the submit button dismiss the dialog.
 */
package com.renlelia.liantao.module.task

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

class CityNoteDialog(context: Context, val text:String?) : BaseDialog<CityNoteDialog>(context) {

    companion object {
        var style1: String = "<center>您在该城市的服务商资格已经被停用<br>详情请咨询<b>客服</b></center>"
            private set
        var style2: String = "<center>您的服务商资格已经被停用<br>详情请咨询<b>客服</b></center>"
            private set
    }

    override fun setUiBeforShow() {
        widthScale(0.73f)
        val textView = findViewById<TextView>(R.id.tvContent)
        textView.text = Html.fromHtml(text ?: style1)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(): View {
        val view = View.inflate(context, R.layout.dialog_city_note, null)
        // The corner radius is 10dp converted to pixels.
        view.background = CornerUtils.cornerDrawable(Color.parseColor("#FFEEEEEE"), SizeUtils.dp2px(10f).toFloat())
        return view
    }
}
