/*
 * Builds and shows a centered, white, rounded-corner tip dialog from one layout, with an optional
 * icon, title, message and cancel button and a required confirm button. Each overload creates and
 * shows the dialog, inflates the layout, fills or hides each view from the nullable arguments,
 * sizes the window, then wires the two buttons. Each button runs its caller's callback and then
 * dismisses the dialog. The two overloads run the same steps and differ only in the message type.
 */
package com.renlelia.liantao.widget

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone

class CommonTipDialog {

    companion object {
        fun showDialog(context: Context, cancelAble: Boolean, ivTipRes: Int?, title: String?, tipMsg: String?, cancelStr: String?, confirmStr: String, noCallBack: () -> Unit, yesCallBack: () -> Unit) {
            // show() runs before setContentView so the dialog already exists when its default
            // alert layout is replaced by the custom view below.
            val dialog = AlertDialog.Builder(context, R.style.CommonDialog).show()

            val v = LayoutInflater.from(context).inflate(R.layout.dialog_common_tip, null)
            val drawable: Drawable = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())
            v.background = drawable
            val ivTag = v.findViewById<ImageView>(R.id.ivTag)
            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
            val tvNo = v.findViewById<SuperTextView>(R.id.tvNo)
            val tvYes = v.findViewById<SuperTextView>(R.id.tvYes)
            // The icon is set only for a non-null resource; with null it is hidden (GONE) instead,
            // so it takes no space.
            ivTipRes?.let {
                ivTag.setImageResource(it)
            }
            ivTag?.setVisibleOrGone(ivTipRes != null)
            // A null title or message leaves whatever text the layout already defines.
            title?.let {
                tvTitle.text = it
            }
            tipMsg?.let {
                tvMsg.text = it
            }
            // A null cancelStr hides the No button, leaving a single confirm action.
            if (cancelStr != null) {
                tvNo.setVisibleOrGone(true)
                tvNo.text = cancelStr
            } else {
                tvNo.setVisibleOrGone(false)
            }
            tvYes.text = confirmStr
            dialog.setContentView(v)
            // cancelAble governs both outside taps and the back key; such a cancel dismisses
            // without calling either callback.
            dialog.setCanceledOnTouchOutside(cancelAble)
            dialog.setCancelable(cancelAble)
            // The window is needed for sizing, so a dialog without one fails here with an
            // exception instead of showing unsized.
            val window = dialog.window ?: throw NullPointerException()
            val layoutParams = window.attributes
            window.setGravity(Gravity.CENTER)
            // Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080 * 8
            // = 8640, then 8640 / 10 = 864 px, which is 80% of the width.
            layoutParams.width = ScreenUtils.getScreenWidth() * 8 / 10
            window.attributes = layoutParams
            // The callback runs before dismiss, so it still sees the dialog as showing.
            tvNo.setOnClickListener {
                noCallBack()
                dialog.dismiss()
            }
            tvYes.setOnClickListener {
                yesCallBack()
                dialog.dismiss()
            }
        }


        /**
         * Takes a SpannableStringBuilder message so styled text keeps its spans, and otherwise
         * behaves like the String overload.
         */
        fun showDialog(context: Context, cancelAble: Boolean, ivTipRes: Int?, title: String?, tipMsg: SpannableStringBuilder?, cancelStr: String?, confirmStr: String, noCallBack: () -> Unit, yesCallBack: () -> Unit) {
            val dialog = AlertDialog.Builder(context, R.style.CommonDialog).show()

            val v = LayoutInflater.from(context).inflate(R.layout.dialog_common_tip, null)
            val drawable: Drawable = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())
            v.background = drawable
            val ivTag = v.findViewById<ImageView>(R.id.ivTag)
            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
            val tvMsg = v.findViewById<TextView>(R.id.tvMsg)
            val tvNo = v.findViewById<SuperTextView>(R.id.tvNo)
            val tvYes = v.findViewById<SuperTextView>(R.id.tvYes)
            ivTipRes?.let {
                ivTag.setImageResource(it)
            }
            ivTag?.setVisibleOrGone(ivTipRes != null)
            title?.let {
                tvTitle.text = it
            }
            tipMsg?.let {
                tvMsg.text = it
            }
            if (cancelStr != null) {
                tvNo.setVisibleOrGone(true)
                tvNo.text = cancelStr
            } else {
                tvNo.setVisibleOrGone(false)
            }
            tvYes.text = confirmStr
            dialog.setContentView(v)
            dialog.setCanceledOnTouchOutside(cancelAble)
            dialog.setCancelable(cancelAble)
            val window = dialog.window ?: throw NullPointerException()
            val layoutParams = window.attributes
            window.setGravity(Gravity.CENTER)
            layoutParams.width = ScreenUtils.getScreenWidth() * 8 / 10
            window.attributes = layoutParams
            tvNo.setOnClickListener {
                noCallBack()
                dialog.dismiss()
            }
            tvYes.setOnClickListener {
                yesCallBack()
                dialog.dismiss()
            }
        }
    }
}
