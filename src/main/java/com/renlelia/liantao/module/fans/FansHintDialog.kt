/*
 * Shows a hint dialog on a white rounded background, sized to 0.8 of the width and closed by its
 * submit view.
 */
package com.renlelia.liantao.module.fans

import android.content.Context
import android.view.View
import android.widget.TextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.quanetra.common.extension.getColorEx

class FansHintDialog(context: Context) : BaseDialog<FansHintDialog>(context) {
    override fun onCreateView(): View {
        val view = View.inflate(context, R.layout.fans_dialog_hint, null)
        // The generated corner drawable with radius 8f replaces any background set in the layout.
        view.background = CornerUtils.cornerDrawable(context.getColorEx(R.color.colorWhite), 8f)
        return view
    }

    override fun setUiBeforShow() {
        widthScale(0.8f)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            dismiss()
        }
    }
}
