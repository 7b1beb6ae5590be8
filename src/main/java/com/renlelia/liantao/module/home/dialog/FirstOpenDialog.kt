/*
 * Shows a first-launch consent dialog that back presses and outside touches cannot close. Disagree
 * exits the app, agree runs onClickListener, and the close icon only dismisses. The body text is
 * built as a spannable with two clickable titles that open the user agreement and the policy pages
 * through ActivityHelper.
 */
package com.renlelia.liantao.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.ActivityHelper
import com.quanetra.common.utils.SpannableStringUtil

class FirstOpenDialog(context:Context):Dialog(context), View.OnClickListener{

    /**
     * The property setter and the explicit setOnClickListener function would have the same JVM
     * signature, so the setter is renamed to avoid the clash. Kotlin callers can use either one.
     */
    @set:JvmName("setOnClickListener0")
    var onClickListener: (() -> Unit)? = null
    fun setOnClickListener(v: (() -> Unit)?) { onClickListener = v }
    init{
        setContentView(R.layout.first_open_dialog)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable())
            it.setWindowAnimations(android.R.style.Animation_InputMethod)

        }
        // Together with setCanceledOnTouchOutside(false), this means only the buttons and the
        // close icon can dismiss the dialog.
        setCancelable(false)
        findViewById<SuperTextView>(R.id.stDisagree).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Ends the app process, then dismisses the dialog.
                    AppUtils.exitApp()
                    dismiss()
                }
            }
        )

        findViewById<SuperTextView>(R.id.stAgree).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The callback is optional, and the dialog dismisses whether or not one was
                    // set.
                    onClickListener?.invoke()
                    dismiss()
                }
            }
        )
        // Routed to this class's onClick, which only dismisses without running the callback. The
        // close icon is therefore a way out with no agree or disagree action.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        var builder = SpannableStringUtil.getBuilder("点击同意即表示已阅读")
            .append("《链淘用户注册服务协议》")
            .setClickSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    ActivityHelper.openUuserAgreement(widget.context)
                }

                // super is not called, so the default link styling is replaced: no underline, and
                // a fixed colour is used instead of the theme link colour.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FF8B572A")
                    
                }
            })
            .append("和")
            .append("《链淘隐私政策》")
            .setClickSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    ActivityHelper.openPolicy(widget.context)
                }
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#FF8B572A")

                }
            })
            .create()
        findViewById<TextView>(R.id.tvContent).apply {
            // Without LinkMovementMethod, the ClickableSpans in the text would draw but never
            // receive taps.
            movementMethod= LinkMovementMethod.getInstance()
            setText(builder)

        }
    }

    override fun onClick(v: View?) {
        dismiss()
    }

    /**
     * The guard makes repeated show calls harmless while the dialog is already visible.
     */
    override fun show() {
        if (!isShowing){
            super.show()
        }
    }
}
