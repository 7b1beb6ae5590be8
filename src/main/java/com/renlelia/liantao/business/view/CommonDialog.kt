/*
 * Builds, shows and returns a centred white dialog with rounded corners. It has a title, a
 * message, an optional image, an optional cancel button and a confirm button. Both public
 * showDialog forms pass straight to the private show. show inflates the layout and fills in or
 * hides each part according to which arguments are null. It then sizes the window to 80% of the
 * screen width and wires the buttons. Confirm runs the caller's action before dismissing, and the
 * optional dismiss callback runs on every kind of dismissal.
 */
package com.renlelia.liantao.business.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.utils.CornerUtils
import com.renlelia.liantao.R
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone

class CommonDialog{

    companion object {

        @JvmName("showDialog7")
        fun showDialog(context: Context, title: String?, tipMsg: String?, cancelStr: String?, confirmStr: String, onConfirmClick: () -> Unit, dismissCallback: () -> Unit) =
            showDialog(context, title, tipMsg, cancelStr, confirmStr, onConfirmClick, dismissCallback, true)

        /**
         * Java callers get one overload per dropped trailing default, so by default the dialog is
         * cancelable, uses the plain style and shows no image.
         */
        @JvmOverloads
        fun showDialog(
            context: Context,
            title: String?,
            tipMsg: String?,
            cancelStr: String?,
            confirmStr: String,
            onConfirmClick:() -> Unit,
            dismissCallback:(() -> Unit)? = null,
            cancelable: Boolean? = true,
            imageViewUrl: String? = null,
            isYellowStyle: Boolean? = false,
            cancelableOnTouchOutside: Boolean? = null
        ): Dialog {
            return show(context,title,tipMsg,cancelStr,confirmStr,onConfirmClick,dismissCallback,cancelable,imageViewUrl,isYellowStyle,cancelableOnTouchOutside)
        }

        private fun show(
            context: Context,
            title: String?,
            tipMsg: String?,
            cancelStr: String?,
            confirmStr: String,
            callBack:() -> Unit,
            dismissCallback:(() -> Unit)? = null,
            calcelAble: Boolean? = true,
            imageViewUrl: String?,
            isYellowStyle: Boolean? = false,
            cancelableOnTouchOutside: Boolean? = null
        ): Dialog {
            // The builder shows the dialog first so its window exists; the inflated view set below
            // then replaces the builder's content.
            val dialog = AlertDialog.Builder(context,R.style.CommonDialog).show()
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_common,null)
            // White background with an 8dp corner radius.
            view.background = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f))
            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            val tvTips = view.findViewById<TextView>(R.id.tvTips)
            val tvCancel = view.findViewById<SuperTextView>(R.id.tvCancel)
            val tvConfirm = view.findViewById<SuperTextView>(R.id.tvConfirm)
            val img = view.findViewById<ImageView>(R.id.img)
            val llImageContent = view.findViewById<LinearLayout>(R.id.llImageContent)
            val tvTips2 = view.findViewById<TextView>(R.id.tvTips2)
            //imageViewUrl 不为空时（展示图片时）隐藏tvTips2
            if (imageViewUrl != null) {
                llImageContent.setVisibleOrGone(true)
                tvTips2.setVisibleOrGone(false)
                img.loadImageRound(imageViewUrl,6f,R.mipmap.ic_launcher,R.mipmap.ic_launcher)
            }else {
                llImageContent.setVisibleOrGone(false)
                tvTips2.setVisibleOrGone(true)
            }
            // A null title leaves whatever text the layout already gives tvTitle.
            if (title != null) {
                tvTitle.text = title
            }
            // The message goes into both tvTips and tvTips2, so it shows in whichever one the
            // image branch above leaves visible.
            if (tipMsg != null) {
                tvTips.text = tipMsg
                tvTips2.text = tipMsg
            }
            // A null cancelStr hides the cancel button, leaving a single-button dialog.
            if (cancelStr != null) {
                tvCancel.setVisibleOrGone(true)
                tvCancel.text = cancelStr
            }else {
                tvCancel.setVisibleOrGone(false)
            }
            //isYellowStyle 决定两个按钮的选中样式
            tvConfirm.isSelected = isYellowStyle ?: false
            tvCancel.isSelected = isYellowStyle ?: false
            tvConfirm.text = confirmStr
            dialog.setContentView(view)
            // Touch-outside falls back to cancelable, then to true: with cancelableOnTouchOutside
            // null and cancelable false, it is false. setCancelable runs afterwards, so a false
            // cancelable is not turned back on by Android's touch-outside setter.
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside ?: calcelAble ?: true)
            dialog.setCancelable(calcelAble?:true)
            val window = dialog.window!!
            val lp = window.attributes
            window.setGravity(Gravity.CENTER)
            // For example, a 1080 px wide screen gives a dialog 864 px wide.
            lp.width = ScreenUtils.getScreenWidth() * 8 / 10
            window.attributes = lp
            // Cancel only dismisses and has no action of its own, although the dismiss listener
            // below still fires.
            tvCancel.setOnClickListener {
                dialog.dismiss()
            }
            tvConfirm.setOnClickListener {
                // The caller's action runs before dismiss, so any dismiss callback fires after it.
                callBack.invoke()
                dialog.dismiss()
            }
            // The listener fires on every dismissal: cancel, confirm, the back key or a touch
            // outside.
            if (dismissCallback != null) {
                dialog.setOnDismissListener{
                    dismissCallback.invoke()
                }
            }

            return dialog

        }
    }

}
