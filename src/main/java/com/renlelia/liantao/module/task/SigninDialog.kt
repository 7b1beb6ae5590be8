/*
 * Full-width sign-in dialog anchored to the screen bottom. It slides in like an input method and
 * closes when its cancel text is tapped.
 */
package com.renlelia.liantao.module.task

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlelia.liantao.R

class SigninDialog(context: Context) : Dialog(context), View.OnClickListener {

    init {
        setContentView(R.layout.task_dialog_signin)
        var window = window
        window?.attributes?.also {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT//宽
            window.setGravity(Gravity.BOTTOM); //底部
        }
        window?.apply {
            // A ColorDrawable built with no arguments is transparent, which removes the default
            // dialog window background.
            setBackgroundDrawable(ColorDrawable())
            setWindowAnimations(android.R.style.Animation_InputMethod)
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
    }

    /**
     * Any click routed here dismisses the dialog; only tvCancel is registered.
     */
    override fun onClick(v: View?) {
        dismiss()
    }

    var mAny: Any? = null

}
