/*
 * Builds a task-completed popup from four settable fields: a background resource, a title, tips
 * text and an optional confirm callback. setUiBeforShow reads these fields while it fills the
 * inflated layout and wires the buttons, so set them before showing. Cancel, submit and the close
 * icon all dismiss the dialog; submit runs the callback first.
 */
package com.renlelia.liantao.module.home.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone

class TaskIsCompleteDialog(context: Context) : BaseDialog<TaskIsCompleteDialog>(context) {
    /**
     * JvmName renames the generated property setter so it does not clash with the explicit
     * setBgId(Int), which has the same JVM signature; the other three fields use the same pattern.
     */
    @set:JvmName("setBgId0")
    var bgId: Int = R.mipmap.turn_popup_window_n
    fun setBgId(v: Int) { bgId = v }
    @set:JvmName("setTitle0")
    var title: String = ""
    fun setTitle(v: String) { title = v }
    @set:JvmName("setTips0")
    var tips: String = ""
    fun setTips(v: String) { tips = v }
    @set:JvmName("setCallback0")
    var callback: (() -> Unit)? = null
    fun setCallback(v: (() -> Unit)?) { callback = v }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.task_is_complete_dialog, null, false)
        return view
    }

    override fun setUiBeforShow() {
        // Makes the dialog 80% of the screen width.
        widthScale(0.8f)
        findViewById<LinearLayout>(R.id.llBg).setBackgroundResource(bgId)
        findViewById<TextView>(R.id.tvTaskTitle).text = title
        findViewById<TextView>(R.id.tvTaskTips).text = tips
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        // Without a callback the button row is hidden, which leaves a notice-only dialog.
        findViewById<LinearLayout>(R.id.llButton).setVisibleOrGone(callback != null)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback?.invoke()
                dismiss()
            }

        })
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }
}
