/*
 * Shows an informational dialog whose title and message are set before showing. It has a single
 * confirm button that closes it, and tapping outside cannot close it.
 */
package com.renlelia.liantao.module.security.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import kotlinx.android.synthetic.main.dialog_i_get_tips.*

class IGetTipsDialog(context: Context) : BaseDialog<IGetTipsDialog>(context) {
    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_i_get_tips, null, false)
    }

    @set:JvmName("setTitle0")
    var title: String? = null
    fun setTitle(v: String?) { title = v }
    @set:JvmName("setMessage0")
    var message: String? = null
    fun setMessage(v: String?) { message = v }
    // The title and message are copied into the views only here, so they must be set before the
    // dialog is shown.
    override fun setUiBeforShow() {
        widthScale(0.8f)
        setCanceledOnTouchOutside(false)
        tvTitle.text = title
        tvMessage.text = message
        // Confirm only dismisses the dialog. It offers no callback to the caller.
        tvConfirm.setOnClickListener {
            dismiss()
        }
    }
}
