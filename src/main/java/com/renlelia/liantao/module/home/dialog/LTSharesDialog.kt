/*
 * Shows a confirm-or-cancel dialog with a caller-supplied message that back presses and outside
 * touches cannot close. Confirm and cancel each run their callback and then dismiss. The close
 * icon dismisses without running either callback.
 */
package com.renlelia.liantao.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R

/**
 * tips is read only once, when the dialog is built, so assigning it later does not change the
 * displayed text.
 */
class LTSharesDialog(context: Context, var tips:String, confirm: ()->Unit, cancel:()->Unit):Dialog(context) {
    init {
        setContentView(R.layout.dialog_lt_shares)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable())
            it.setWindowAnimations(android.R.style.Animation_InputMethod)

        }
        setCancelable(false)
        findViewById<TextView>(R.id.tvTips).setText(tips)

        findViewById<SuperTextView>(R.id.tvConfirm).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The confirm callback runs before dismissal, so it executes while the dialog
                    // is still showing.
                    confirm()
                    dismiss()
                }
            }
        )

        findViewById<SuperTextView>(R.id.tvCancel).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    cancel()
                    dismiss()
                }
            }
        )
        // Dismisses without calling confirm or cancel, so callers that must react to every outcome
        // get no signal from this path.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }



    /**
     * The guard makes a second show call while the dialog is visible do nothing.
     */
    override fun show() {
        if (!isShowing){
            super.show()
        }
    }
}
