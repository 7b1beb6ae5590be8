/*
 * Shows a two-button tips dialog. The title, message and button labels are copied from properties
 * when it is shown. Confirm and cancel each run only their own optional callback. Neither button
 * dismisses the dialog, and tapping outside cannot close it.
 */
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

    // The JvmName on each setter avoids a JVM signature clash with the explicit setX method beside
    // it.
    @set:JvmName("setTitle0")
    var title: String? = null
    fun setTitle(v: String?) { title = v }
    @set:JvmName("setMessage0")
    var message: String? = null
    fun setMessage(v: String?) { message = v }
    @set:JvmName("setConfirm0")
    var confirm: String? = null
    fun setConfirm(v: String?) { confirm = v }
    @set:JvmName("setCancel0")
    var cancel: String? = null
    fun setCancel(v: String?) { cancel = v }
    @set:JvmName("setConfirmCallback0")
    var confirmCallback: (() -> Unit)? = null
    fun setConfirmCallback(v: (() -> Unit)?) { confirmCallback = v }
    @set:JvmName("setCancelCallback0")
    var cancelCallback: (() -> Unit)? = null
    fun setCancelCallback(v: (() -> Unit)?) { cancelCallback = v }

    // The properties are read only once, when this runs. Values assigned afterwards do not reach
    // the views.
    override fun setUiBeforShow() {
        widthScale(0.8f)
        setCanceledOnTouchOutside(false)
        tvTitle.text = title
        tvMessage.text = message
        tvConfirm.text = confirm
        tvCancel.text = cancel
        // A null callback makes the click do nothing, so the dialog stays open.
        tvConfirm.setOnClickListener {
            confirmCallback?.invoke()
        }
        tvCancel.setOnClickListener {
            cancelCallback?.invoke()
        }
    }
}
