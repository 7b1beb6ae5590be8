/*
 * A FlycoDialog BaseDialog that asks the user to enter a WeChat ID. onCreateView inflates a white
 * card with 4dp rounded corners. setUiBeforShow sizes the dialog to 80% of the screen width and
 * wires the submit button, which passes the entered text to callback and then dismisses.
 */
package com.renlelia.liantao.module.invit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.quanetra.common.extension.getTextStr

class InviteBindWechatDialog(context: Context) : BaseDialog<InviteBindWechatDialog>(context) {

    /**
     * Renames the JVM setter of the property so it does not clash with the explicit setCallback
     * below, which has the same signature.
     */
    @set:JvmName("setCallback0")
    var callback: ((String) -> Unit)? = null
    fun setCallback(v: ((String) -> Unit)?) { callback = v }

    override fun setUiBeforShow() {
        widthScale(0.8f)

        findViewById<SuperTextView>(R.id.stSubmit).setOnClickListener {
            // The text is passed on unchecked, so an empty field reaches the callback as an empty
            // string.
            callback?.invoke(findViewById<EditText>(R.id.etWechat).getTextStr())
            dismiss()
        }
    }

    /**
     * The view is inflated without a parent because BaseDialog places the returned view itself.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.invite_bind_wechat_dialog,null,false)

        // The 4dp corner radius is converted to pixels for the current screen density.
        val drawable = CornerUtils.cornerDrawable(Color.WHITE,SizeUtils.dp2px(4f).toFloat())
        view.background = drawable
        return view
    }
}
