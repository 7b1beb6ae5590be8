/*
 * Shows a tips dialog whose title, message and confirm text come from properties that are set
 * before showing. An optional row holds a checkbox. On confirm, the checkbox state picks one of
 * two callbacks. Either a "no tips" callback runs or the plain confirm callback runs, and the
 * dialog does not dismiss itself.
 */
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

    // Each property has a JvmName setter so its generated JVM setter does not clash with the
    // explicit setX method that follows. Either route sets the same field.
    @set:JvmName("setTitle0")
    var title: String? = null
    fun setTitle(v: String?) { title = v }
    @set:JvmName("setMessage0")
    var message: String? = null
    fun setMessage(v: String?) { message = v }
    @set:JvmName("setConfirm0")
    var confirm: String? = null
    fun setConfirm(v: String?) { confirm = v }
    @set:JvmName("setConfirmCallback0")
    var confirmCallback: (() -> Unit)? = null
    fun setConfirmCallback(v: (() -> Unit)?) { confirmCallback = v }
    @set:JvmName("setNoTipsConfirmCallback0")
    var isNoTipsConfirmCallback: (() -> Unit)? = null
    fun setNoTipsConfirmCallback(v: (() -> Unit)?) { isNoTipsConfirmCallback = v }
    @set:JvmName("setCheckBox0")
    var isCheckBox: Boolean = false
    fun setCheckBox(v: Boolean) { isCheckBox = v }

    // The texts and the checkbox visibility are copied into the views only here. Setting them
    // after the dialog is shown does not update the views.
    override fun setUiBeforShow() {
        widthScale(0.8f)
        setCanceledOnTouchOutside(false)
        tvTitle.text = title
        tvMessage.text = message
        tvConfirm.text = confirm

        // When isCheckBox is false the row is gone, so the checkbox can only stay in its initial
        // state.
        llCheckBox.setVisibleOrGone(isCheckBox)
        // Tapping anywhere on the row toggles the checkbox, not just the box itself.
        llCheckBox.setOnClickListener {
            checkbox.isChecked = !checkbox.isChecked
        }
        tvConfirm.setOnClickListener {
            // The checkbox is checked at click time. For example, a checked box runs
            // isNoTipsConfirmCallback, and confirmCallback is skipped.
            if (checkbox.isChecked) {
                isNoTipsConfirmCallback?.invoke()
            } else {
                confirmCallback?.invoke()
            }
        }
    }
}
