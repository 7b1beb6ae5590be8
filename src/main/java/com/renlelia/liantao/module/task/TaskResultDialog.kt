/*
 * Result dialog whose icon, main text and tips are set by the caller. setUiBeforShow copies them
 * into the views and wires the confirm button, so they must be set before the dialog is shown.
 */
package com.renlelia.liantao.module.task

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

class TaskResultDialog(context: Context) : BaseDialog<TaskResultDialog>(context) {

    /**
     * JvmName renames the generated setter, so the explicit setResultIcon(Int) below doesn't clash
     * with it on the JVM; the two String properties use the same scheme.
     */
    @set:JvmName("setResultIcon0")
    var resultIcon = R.drawable.mine_wallet_icon_successful
    fun setResultIcon(v: Int) { resultIcon = v }
    @set:JvmName("setResultContent0")
    var resultContent: String = ""
    fun setResultContent(v: String) { resultContent = v }
    @set:JvmName("setResultTips0")
    var resultTips: String = ""
    fun setResultTips(v: String) { resultTips = v }
    /**
     * Optional; when set, it runs on confirm before the dialog dismisses.
     */
    var callBack: (() -> Unit)? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.task_result_dialog, null, false)

        // Opaque white. The 8dp radius is converted to pixels.
        val drawable = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())
        view.background = drawable

        return view
    }

    override fun setUiBeforShow() {
        widthScale(0.8f)
        findViewById<ImageView>(R.id.ivIcon).setImageResource(resultIcon)
        findViewById<TextView>(R.id.tvResult).apply {
            text = resultContent
        }
        findViewById<TextView>(R.id.tvTips).apply {
            text = resultTips
        }

        // Confirm calls callBack first, then dismisses, even when no callback is set.
        findViewById<SuperTextView>(R.id.tvConfirm).setOnClickListener {
            callBack?.invoke()
            dismiss()
        }
    }

}
