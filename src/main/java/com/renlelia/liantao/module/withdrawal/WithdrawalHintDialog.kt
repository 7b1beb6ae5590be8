/*
 * Centered confirmation dialog, 80% of the screen width, on a white background with 5dp rounded
 * corners. Submit closes the dialog and then invokes the optional callback; cancel closes it
 * without invoking anything.
 */
package com.renlelia.liantao.module.withdrawal

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.quanetra.common.extension.getColorEx

class WithdrawalHintDialog(context: Context) : BaseDialog<WithdrawalHintDialog>(context) {

    override fun setUiBeforShow() {
        widthScale(0.8f)
        findViewById<SuperTextView>(R.id.stSubmit).setOnClickListener {
            // The callback runs only after dismiss, and a null callback means submit just closes
            // the dialog.
            dismiss()
            callback?.invoke()
        }
        findViewById<SuperTextView>(R.id.stCancel).setOnClickListener {
            dismiss()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        // 这里必须要拿一个布局
        val view = LayoutInflater.from(context).inflate(R.layout.withdrawal_hint_dialog, null)
        // The rounded white drawable is set in code on the inflated root view, with the radius
        // converted from 5dp to pixels.
        view.background = CornerUtils.cornerDrawable(context.getColorEx(R.color.white), dp2px(5f))
        return view
    }

    @set:JvmName("setCallback0")
    var callback: (() -> Unit?)? = null
    /**
     * Explicit setter kept alongside the property; the renamed property setter avoids a JVM
     * signature clash.
     */
    fun setCallback(v: (() -> Unit?)?) { callback = v }
}
