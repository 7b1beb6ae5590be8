/*
 * A dialog whose whole content is one ImageView showing popup_window_01_jump. setUiBeforShow is
 * empty, so it attaches no buttons or listeners of its own.
 */
package com.renlelia.liantao.module.goods.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

class GotoTaobaoDialog(context: Context) : BaseDialog<GotoTaobaoDialog>(context) {

    override fun setUiBeforShow() {

    }

    override fun onCreateView(): View {
        return ImageView(context).apply {
            setImageResource(R.drawable.popup_window_01_jump)
        }
    }
}
