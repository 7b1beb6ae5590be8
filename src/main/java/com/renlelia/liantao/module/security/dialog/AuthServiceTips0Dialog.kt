package com.renlelia.liantao.module.security.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone
import kotlinx.android.synthetic.main.dialog_auth_service_tips0.*

class AuthServiceTips0Dialog(context: Context) : BaseDialog<AuthServiceTips0Dialog>(context) {
    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_auth_service_tips0, null, false)
    }

    // These are copied into the views only in setUiBeforShow, so set them before showing.
    var title: String? = null
    var message: String? = null
    var confirm: String? = null
    var confirmCallback: (() -> Unit)? = null
    var isNoTipsConfirmCallback: (() -> Unit)? = null
    var isCheckBox: Boolean = false

    override fun setUiBeforShow() {
        widthScale(0.8f)
        setCanceledOnTouchOutside(false)
        tvTitle.text = title
        tvMessage.text = message
        tvConfirm.text = confirm

        llCheckBox.setVisibleOrGone(isCheckBox)
        // Tapping anywhere on the row toggles the box, not just the box itself.
        llCheckBox.setOnClickListener {
            checkbox.isChecked = !checkbox.isChecked
        }
        // Confirm never dismisses, so the callbacks must close the dialog. A checked box runs only
        // the no-tips callback, never both.
        tvConfirm.setOnClickListener {
            if (checkbox.isChecked) {
                isNoTipsConfirmCallback?.invoke()
            } else {
                confirmCallback?.invoke()
            }
        }
    }
}
