/*
 * Shows agreement HTML in a full-width, non-cancelable dialog whose confirm button stays disabled
 * until a countdown ends. The constructor does all the wiring: RichText renders the content, the
 * timer starts at once, and each tick writes the remaining seconds onto the button. Once the
 * button is enabled, a tap dismisses the dialog and then runs onFinishCallback.
 */
package com.renlelia.liantao.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.module.AgreementBean
import com.quanetra.common.utils.LogUtils
import com.zzhoujay.richtext.RichText

/**
 * 协议富文本弹窗，倒计时结束后才可点击确认
 */
class RichTextDialog(context: Context,
                     agreementBean: AgreementBean?,
                     onFinishCallback: () -> Unit) : Dialog(context) {

    init {
        setContentView(R.layout.richtext_dialog)
        setCanceledOnTouchOutside(false)
        window?.let { window ->
            val layoutParams: WindowManager.LayoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable())
            window.setWindowAnimations(android.R.style.Animation_InputMethod)
        }

        setCancelable(false)

        agreementBean?.agreementContent?.let {
            RichText.fromHtml(it).into(findViewById<TextView>(R.id.textView))
        }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                onFinishCallback()
            }
        })


        // The duration falls back to 10 seconds when the bean or timesSecond is null; a
        // timesSecond of 3 gives 3000 ms, with a tick every 1000 ms.
        val countDownTimer = object : CountDownTimer((agreementBean?.timesSecond?.toLong() ?: 10L) * 1000, 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.btnConfirm).text = "已阅读，同意"
                findViewById<TextView>(R.id.btnConfirm).isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 2999 ms left shows as "2S".
                findViewById<TextView>(R.id.btnConfirm).text = (millisUntilFinished / 1000).toInt().toString() + "S"
                LogUtils.err(">>>>tanntann")
            }
        }

        // The button is disabled before the timer starts, so its click listener can only fire
        // after onFinish re-enables it.
        findViewById<TextView>(R.id.btnConfirm).isEnabled = false
        countDownTimer.start()

    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        // Keeps the same dialog from being shown twice.
        if (!isShowing) {
            super.show()
        }
    }
}
