/*
 * A full-width dialog at the bottom of the screen; its only wired action, the cancel view,
 * dismisses it.
 */
package com.renlelia.liantao.module.security

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.renlelia.liantao.R
import kotlinx.android.synthetic.main.security_clear_dialog.*

class ClearDialog(context: Context) : Dialog(context), View.OnClickListener {
    init {
        setContentView(R.layout.security_clear_dialog)
        val window = window
        // The window is null-checked before styling. MATCH_PARENT width, bottom gravity and the
        // input-method animation make it slide along the bottom edge, and the empty ColorDrawable
        // replaces the default background.
        if (window != null) {
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT//全屏
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable())
            window.setWindowAnimations(android.R.style.Animation_InputMethod)//进出动画(底部出来底部进去)
        }
        tvCancel.setOnClickListener(this)
    }

    var mAny: Any? = null
    override fun onClick(v: View?) {
        dismiss()
    }

}
