/*
 * Builds a dialog on FlycoDialog's BaseDialog that shows the rights layout on a white background
 * with rounded corners. onCreateView supplies the content view. setUiBeforShow then sets the width
 * scale to 0.8 and makes the submit view dismiss the dialog.
 */
package com.renlelia.liantao.module.rights

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

class RightsDialog(context: Context) : BaseDialog<RightsDialog>(context) {

    override fun setUiBeforShow() {
        widthScale(0.8f)
        findViewById<SuperTextView>(R.id.stSubmit).setOnClickListener {
            dismiss()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        val root = LayoutInflater.from(context).inflate(
            R.layout.rights_dialog,
            null, false
        )
        // Opaque white. The 8dp radius is converted to pixels.
        root.background = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())
        return root
    }
}
