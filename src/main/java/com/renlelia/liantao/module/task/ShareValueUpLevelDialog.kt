/*
 * Dialog that shows the share_value_dialog layout at 80% of the screen width on a rounded dark
 * background.
 */
package com.renlelia.liantao.module.task

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.quanetra.common.extension.getColorEx

class ShareValueUpLevelDialog(context: Context) : BaseDialog<ShareValueUpLevelDialog>(context) {
    override fun setUiBeforShow() {
        widthScale(0.8f)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        // Inflated with no parent, so the layout root's size attributes are not applied here.
        val view: View = LayoutInflater.from(context).inflate(R.layout.share_value_dialog, null, false)
        val drawable = CornerUtils.cornerDrawable(context.getColorEx(R.color.color262626), 8f)
        view.background = drawable
        return view
    }

}
