/*
 * Shows a text in a rounded white dialog with cancel and search buttons, and both buttons dismiss
 * it. The search button first hands the shown text to callBack. copyContent is read when the
 * dialog is about to show, so it must be set before show.
 */
package com.renlelia.liantao.module.goods.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

class CopyDialog(context: Context) : BaseDialog<CopyDialog>(context) {

    /**
     * The property setter gets a different JVM name so it does not clash with the explicit
     * setCopyContent(String) below; callBack uses the same pattern.
     */
    @set:JvmName("setCopyContent0")
    var copyContent = ""
    fun setCopyContent(v: String) { copyContent = v }
    @set:JvmName("setCallBack0")
    var callBack: ((content: String) -> Unit)? = null
    fun setCallBack(v: ((content: String) -> Unit)?) { callBack = v }

    override fun setUiBeforShow() {
        widthScale(0.8f)

        findViewById<TextView>(R.id.tvCopyContent).setText(copyContent)

        findViewById<SuperTextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<SuperTextView>(R.id.tvSearch).setOnClickListener {
            // A null callBack skips straight to dismiss, and the text passed is the copyContent in
            // place when show was called.
            callBack?.invoke(copyContent)
            dismiss()
        }
    }

    /**
     * Inflated without a parent, hence the lint suppression; an 8dp white rounded drawable then
     * replaces the root's background.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.copy_dialog, null, false)

        val drawable = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())

        contentView.background = drawable

        return contentView
    }
}
