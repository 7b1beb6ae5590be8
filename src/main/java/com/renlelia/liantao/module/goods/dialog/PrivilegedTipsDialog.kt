package com.renlelia.liantao.module.goods.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.coorchice.library.SuperTextView
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

/**
 * callBack1 belongs to cancel and callBack2 to submit. Either runs before dismiss, and a null
 * callback only dismisses.
 */
class PrivilegedTipsDialog(context: Context) : BaseDialog<PrivilegedTipsDialog>(context) {

    @set:JvmName("setCallBack10")
    var callBack1: (() -> Unit)? = null
    fun setCallBack1(v: (() -> Unit)?) { callBack1 = v }
    @set:JvmName("setCallBack20")
    var callBack2: (() -> Unit)? = null
    fun setCallBack2(v: (() -> Unit)?) { callBack2 = v }

    override fun setUiBeforShow() {
        widthScale(0.8f)

        findViewById<SuperTextView>(R.id.tvCancel).setOnClickListener {
            callBack1?.invoke()

            dismiss()
        }

        findViewById<SuperTextView>(R.id.tvSubmit).setOnClickListener {
            callBack2?.invoke()

            dismiss()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        // Inflated without a parent, so width comes from widthScale rather than the layout's root
        // params.
        return LayoutInflater.from(context).inflate(R.layout.dialog_privileged_tips, null, false)
    }
}
