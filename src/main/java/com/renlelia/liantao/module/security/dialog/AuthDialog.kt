/*
 * Shows an authorization prompt at width scale 0.8 that tapping outside cannot close. Tapping
 * tvAuth runs the stored callback and then closes the dialog. Tapping ivClose only closes it.
 */
package com.renlelia.liantao.module.security.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import kotlinx.android.synthetic.main.auth_dialog.*

class AuthDialog(context: Context) : BaseDialog<AuthDialog>(context) {

    @SuppressLint("InflateParams")
    override fun onCreateView(): View = layoutInflater.inflate(R.layout.auth_dialog, null, false)

    override fun setUiBeforShow() {
        widthScale(0.8f)
        // The callback is read when the click happens, so it can still be assigned after the
        // dialog is shown.
        tvAuth.setOnClickListener {
            callback?.invoke()
            dismiss()
        }
        setCanceledOnTouchOutside(false)
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    // The JvmName renames the property setter so it does not clash on the JVM with the explicit
    // setCallback method.
    @set:JvmName("setCallback0")
    var callback: (() -> Unit)? = null
    fun setCallback(v: (() -> Unit)?) { callback = v }
}
