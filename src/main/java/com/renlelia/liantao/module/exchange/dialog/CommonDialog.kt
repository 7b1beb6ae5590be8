/*
 * Shows a centred confirmation dialog that is 80% of the screen wide, built from the common_dialog
 * layout, with an optional title, message, left button and close icon. Each call to showDialog
 * builds and shows a new AlertDialog and keeps it in the public dialog field. The seven-argument
 * overload is always cancelable and has no close icon. A button runs its callback and then
 * dismisses the dialog.
 */
package com.renlelia.liantao.module.exchange.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone

class CommonDialog {
    /**
     * Reassigned by every showDialog call, so it holds only the most recent dialog; reading it
     * before the first call throws.
     */
    lateinit var dialog: AlertDialog
    private var ivClose: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvMessage: TextView? = null
    private var tvLeft: TextView? = null
    private var tvRight: TextView? = null

    /**
     * 公用下单确认框
     * @param mContext Context 上下文
     * @param isCancelAble Boolean
     * @param titleText String? 标题
     * @param msgText String? 内容
     * @param leftText String? 左 取消按钮
     * @param rightText String 右 确认按钮
     * @param leftCallback Function0<Unit>
     * @param rightCallback Function0<Unit>
     * @param dismissCallback Function0<Unit>?
     */
    @JvmName("showDialog7")
    fun showDialog(mContext: Context, titleText: String?, msgText: String?, leftText: String?, rightText: String, leftCallback: () -> Unit, rightCallback: () -> Unit) =
        showDialog(mContext, true, titleText, msgText, leftText, rightText, leftCallback, rightCallback)

    @JvmOverloads
    fun showDialog(
        mContext: Context,
        isCancelAble: Boolean = true,
        titleText: String?,
        msgText: String?,
        leftText: String?,
        rightText: String,
        leftCallback: () -> Unit,
        rightCallback: () -> Unit,
        dismissCallback: (() -> Unit)? = null
    ) {
        // The dialog is shown first so that the later setContentView replaces the builder's
        // default layout with common_dialog.
        dialog = AlertDialog.Builder(mContext, R.style.CommonDialog).show()
        val inflater = LayoutInflater.from(mContext)
        val v = inflater.inflate(R.layout.common_dialog, null)
        dialog.setContentView(v)
        dialog.setCancelable(isCancelAble)
        dialog.setCanceledOnTouchOutside(isCancelAble)
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        dialogWindow.setGravity(Gravity.CENTER)
        // Multiplying before the integer division keeps precision: for example, a 1080 px screen
        // gives 1080 * 8 / 10 = 864 px.
        lp.width = ScreenUtils.getScreenWidth() * 8 / 10
        dialogWindow.attributes = lp

        ivClose = v.findViewById(R.id.ivClose)
        tvTitle = v.findViewById(R.id.tvTitle)
        tvMessage = v.findViewById(R.id.tvMessage)
        tvLeft = v.findViewById(R.id.tvLeft)
        tvRight = v.findViewById(R.id.tvRight)

        titleText?.let {
            tvTitle?.text = it
        }
        // Both null and an empty string hide the title, and the same rule applies to the message
        // and the left button below.
        tvTitle?.setVisibleOrGone(!TextUtils.isEmpty(titleText))
        msgText?.let {
            tvMessage?.text = msgText
        }
        tvMessage?.setVisibleOrGone(!TextUtils.isEmpty(msgText))
        // Only null widens the right button. An empty leftText hides the left button but leaves
        // the right button's width unchanged.
        if (leftText != null) {
            tvLeft?.text = leftText
        } else {
            // Without a left button the right button takes double width
            tvRight?.layoutParams?.width?.let {
                // For example, a right button 100 px wide becomes 200 px and fills the space the
                // hidden left button would have used.
                tvRight?.layoutParams?.width = it * 2
            }
        }
        tvLeft?.setVisibleOrGone(!TextUtils.isEmpty(leftText))
        tvRight?.text = rightText

        // The callback runs before the dismiss, so it still sees the dialog as showing.
        tvLeft?.setOnClickListener {
            leftCallback()
            dialog.dismiss()
        }
        tvRight?.setOnClickListener {
            rightCallback()
            dialog.dismiss()
        }
        // The close icon only runs dismissCallback and never dismisses the dialog itself. It is
        // visible only when that callback is supplied.
        ivClose?.setOnClickListener {
            if (dismissCallback != null)
                dismissCallback()
        }
        ivClose?.setVisibleOrGone(dismissCallback != null)
    }
}
