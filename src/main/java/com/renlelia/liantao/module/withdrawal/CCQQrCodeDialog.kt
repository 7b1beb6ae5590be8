/*
 * Shows a dialog inflated from the ccq_qrcode_dialog layout on a white, rounded background.
 */
package com.renlelia.liantao.module.withdrawal

import android.content.Context
import android.graphics.Color
import android.view.View
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

class CCQQrCodeDialog(context: Context) : BaseDialog<CCQQrCodeDialog>(context) {

    override fun setUiBeforShow() {
        // The width is 0.8 of the screen width.
        widthScale(0.8f)
    }

    override fun onCreateView(): View {
        val view = View.inflate(context, R.layout.ccq_qrcode_dialog, null)
        // 30f is the corner radius.
        view.background = CornerUtils.cornerDrawable(Color.WHITE, 30f)
        return view
    }
}
