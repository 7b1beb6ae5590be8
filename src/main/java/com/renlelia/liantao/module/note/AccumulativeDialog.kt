/*
 * Shows a white dialog with rounded corners that explains cumulative earnings. onCreateView
 * inflates the layout and gives it an 8f corner background. setUiBeforShow, which the base dialog
 * runs before display, then sets the width fraction and the fixed title, and makes the cancel view
 * dismiss the dialog.
 */
package com.renlelia.liantao.module.note

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import kotlinx.android.synthetic.main.me_dialog_accumulative.*

class AccumulativeDialog(context: Context) : BaseDialog<NoteMoonDialog>(context) {
    val title = "累计收益说明"

    override fun setUiBeforShow() {
        widthScale(0.68f)
        tvTitle.text = title
        tvCancel.setOnClickListener { dismiss() }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.me_dialog_accumulative, null, false)
            .apply {
                background = CornerUtils.cornerDrawable(Color.WHITE, 8f)
            }
    }
}
