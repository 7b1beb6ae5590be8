/*
 * Builds and shows a centred confirmation dialog, whose title, tip, optional content and
 * cancel/confirm labels come from the caller, and which runs callbacks on confirm and on
 * dismissal. The short overload forwards to the full one with no dismiss callback and no content
 * text. The full method inflates the layout, fills the text views, sizes the window, and then
 * wires the button and dismiss listeners.
 */
package com.renlelia.liantao.business.view

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone

/**
 * @Description:分享口令Dialog
 */
class ShareCommandDialog {
    /**
     * The six-argument showDialog forwards with dismissCallback and contentStr both null.
     */
    companion object {
        /**
         * @param context  上下文
         * @param title    标题
         * @param tipMsg   提示语
         * @param cancelStr    取消按钮（为空则不显示）
         * @param confirmStr    确定按钮
         * @param callBack    点击确定按钮回调
         */
        @JvmName("showDialog6")
        fun showDialog(context: Context, title: String?, tipMsg: String?, cancelStr: String?, confirmStr: String, callBack: () -> Unit) =
            showDialog(context, title, tipMsg, cancelStr, confirmStr, callBack, null)

        fun showDialog(
            context: Context, title: String?, tipMsg: String?, cancelStr: String?,
            confirmStr: String, callBack: () -> Unit, dismissCallback: (() -> Unit)? = null, contentStr:String? = null
        ) {
            // show() runs before setContentView, so the builder's default content is replaced
            // afterwards and the window attributes below are applied to an already-shown dialog.
            val dialog = AlertDialog.Builder(context, R.style.CommonDialog)
                .show()
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share_command, null)
            // White background with 8dp rounded corners, converted to pixels for the current
            // density.
            val drawable: Drawable = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f))
            contentView.background = drawable

            val tvTitle = contentView.findViewById<TextView>(R.id.tvTitle)
            val tvTips = contentView.findViewById<TextView>(R.id.tvTips)
            val tvCancel = contentView.findViewById<SuperTextView>(R.id.tvCancel)
            val tvConfirm = contentView.findViewById<SuperTextView>(R.id.tvConfirm)
            val tvContent = contentView.findViewById<TextView>(R.id.tvContent)

            // A null argument leaves whatever text the layout already defines for that view.
            if (title != null) {
                tvTitle.text = title
            }
            if (tipMsg != null) {
                tvTips.text = tipMsg
            }
            if (contentStr != null) {
                tvContent.text = contentStr
            }
            // Lets a long tip message scroll inside its TextView instead of being cut off.
            tvTips.movementMethod = ScrollingMovementMethod.getInstance()

            // The cancel button appears only when cancelStr is non-null, but the confirm button is
            // always shown.
            if (cancelStr != null) {
                tvCancel.setVisibleOrGone(true)
                tvCancel.text = cancelStr
                if (cancelStr==null)tvCancel.setVisibleOrGone(false)
            } else tvCancel.setVisibleOrGone(false)

            tvConfirm.text = confirmStr

            dialog.setContentView(contentView)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window!!
            val layoutParams = window.attributes
            window.setGravity(Gravity.CENTER)
            // Multiplying before dividing keeps integer precision, so a 1080px screen gives
            // 1080*8/10 = 864px, whereas 8/10 evaluated first would give 0.
            layoutParams.width = ScreenUtils.getScreenWidth() * 8 / 10
            window.attributes = layoutParams

            tvCancel.setOnClickListener { dialog.dismiss() }
            // callBack runs before dismiss(), so a dismissCallback, if set, fires after it.
            tvConfirm.setOnClickListener {
                callBack.invoke()
                dialog.dismiss()
            }
            // The listener fires on every dismissal path: cancel, confirm, back, or a touch
            // outside the dialog.
            if (dismissCallback != null) dialog.setOnDismissListener { dismissCallback.invoke() }
        }
    }
}
