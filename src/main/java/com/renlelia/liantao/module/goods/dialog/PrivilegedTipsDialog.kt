/*
 * A confirm-style dialog inflated from dialog_privileged_tips, with cancel and submit buttons at a
 * 0.8 width scale. The click handlers read each callback property at tap time. A callback set
 * after show but before a tap is therefore still used.
 */
package com.renlelia.liantao.module.goods.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.coorchice.library.SuperTextView
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

/**
 * cancelCallBack belongs to cancel and submitCallBack to submit. Either runs before dismiss, and a
 * null callback only dismisses.
 */
class PrivilegedTipsDialog(context: Context) : BaseDialog<PrivilegedTipsDialog>(context) {

    /**
     * The renamed JVM setter keeps the property from clashing with the explicit setCancelCallBack;
     * the submit pair works the same way.
     */
    @set:JvmName("setCancelCallBack0")
    var cancelCallBack: (() -> Unit)? = null
    fun setCancelCallBack(v: (() -> Unit)?) { cancelCallBack = v }
    @set:JvmName("setSubmitCallBack0")
    var submitCallBack: (() -> Unit)? = null
    fun setSubmitCallBack(v: (() -> Unit)?) { submitCallBack = v }

    override fun setUiBeforShow() {
        widthScale(0.8f)

        findViewById<SuperTextView>(R.id.tvCancel).setOnClickListener {
            cancelCallBack?.invoke()

            dismiss()
        }

        findViewById<SuperTextView>(R.id.tvSubmit).setOnClickListener {
            submitCallBack?.invoke()

            dismiss()
        }
    }

    /**
     * Inflated with no parent, so the lint warning is suppressed; unlike CopyDialog, no rounded
     * background is applied here.
     */
    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_privileged_tips, null, false)
    }
}
