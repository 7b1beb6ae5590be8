/*
 * A full-width, centred dialog offering a bind action. Any click on either button dismisses it,
 * and tvBind first runs onClickListener, which callers set before show().
 */
package com.renlelia.liantao.module.login

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renlelia.liantao.R

class BindWechatDialog(context: Context) : Dialog(context), View.OnClickListener {

    var mAny: Any? = null
    /**
     * The JVM name keeps the generated setter from clashing with setOnClickListener below, which
     * has the same JVM signature.
     */
    @set:JvmName("setOnClickListener0")
    var onClickListener: (() -> Unit)? = null
    fun setOnClickListener(v: (() -> Unit)?) { onClickListener = v }

    init {
        setContentView(R.layout.login_dialog_wechat)
        window?.run {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable())
            setWindowAnimations(android.R.style.Animation_InputMethod)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBind).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Compared by identity with the bind view, so a click on ivClose only dismisses.
        if (v == findViewById<TextView>(R.id.tvBind)) {
            onClickListener?.invoke()
        }
        dismiss()
    }
}
