package com.renlelia.liantao.module.security.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import kotlinx.android.synthetic.main.dialog_auth_service_tips.*

class AuthServiceTipsDialog(context: Context) : BaseDialog<AuthServiceTipsDialog>(context) {
    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_auth_service_tips, null, false)
    }

    // These are copied into the views only in setUiBeforShow, so set them before showing.
    var title: String? = null
    var message: String? = null
    var confirm: String? = null
    var cancel: String? = null
    var confirmCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    override fun setUiBeforShow() {
        widthScale(0.8f)
        setCanceledOnTouchOutside(false)
        tvTitle.text = title
        tvMessage.text = message
        tvConfirm.text = confirm
        tvCancel.text = cancel
        // Neither button dismisses, so each callback must close the dialog. Outside taps cannot
        // close it either.
        tvConfirm.setOnClickListener {
            confirmCallback?.invoke()
        }
        tvCancel.setOnClickListener {
            cancelCallback?.invoke()
        }
    }
}
