/*
 * Asks the user for a trade password in a centred dialog that is 80% of the screen wide and has
 * the soft keyboard up. Constructing the object builds and shows the dialog at once, and the
 * dialog is held only in a local variable. After that, only the back icon, the forgot-password
 * link or a completed entry dismiss it. The secondary constructors and the companion invoke
 * overloads all forward to the primary constructor; a null cancelable becomes true and
 * closeCallback defaults to null. A full password is passed as a String to completeCallback after
 * the dialog closes.
 */
package com.renlelia.liantao.module.exchange.dialog

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.kenny.separatededittext.SeparatedEditText
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone

class TradPasswordDialog(
    var mActivity: Activity,
    des: String? = null,
    isCancelAble: Boolean,
    var forget: () -> Unit,
    var completeCallback: (String) -> Unit, var closeCallback: (() -> Unit)?
) {
    /**
     * These views are all assigned in init from item_trade_password_dialog, so they can be read as
     * soon as the constructor returns.
     */
    lateinit var ivBack: ImageView
    lateinit var passwordInputEdt: SeparatedEditText
    lateinit var tvForgetPassword: TextView
    lateinit var tvDes: TextView


    constructor(
        mActivity: Activity,
        des: String?,
        isCancelAble: Boolean,
        forget: () -> Unit,
        completeCallback: (String) -> Unit
    ) : this(mActivity, des, isCancelAble, forget, completeCallback, null)

    constructor(
        mActivity: Activity,
        des: String?,
        forget: () -> Unit,
        completeCallback: (String) -> Unit
    ) : this(mActivity, des, true, forget, completeCallback, null)

    @Suppress("CONFLICTING_OVERLOADS")
    companion object {
        // The hide argument is passed through unchanged as isCancelAble.
        @JvmName("of1") operator fun invoke(mActivity: Activity, des: String?, hide: Boolean, pwdError: () -> Unit, confirmClick: (String) -> Unit, close: (() -> Unit)?) = TradPasswordDialog(mActivity, des, hide, pwdError, confirmClick, close)
        // This overload and of4 take a nullable cancelable, and null becomes true.
        @JvmName("of2") operator fun invoke(mActivity: Activity, des: String?, cancelable: Boolean?, forgetListener: () -> Unit, sureListener: (String) -> Unit, closeListener: (() -> Unit)?) = TradPasswordDialog(mActivity, des, cancelable ?: true, forgetListener, sureListener, closeListener)
        @JvmName("of3") operator fun invoke(mActivity: Activity, des: String?, cancelable: Boolean, listener: () -> Unit, onConfirmClickListener: (String) -> Unit, onCancelClickListener: () -> Unit) = TradPasswordDialog(mActivity, des, cancelable, listener, onConfirmClickListener, onCancelClickListener)
        @JvmName("of4") operator fun invoke(mActivity: Activity, des: String?, cancelable: Boolean?, isCanclePayPWD: () -> Unit, onClickListener: (String) -> Unit, onDissmiss: () -> Unit) = TradPasswordDialog(mActivity, des, cancelable ?: true, isCanclePayPWD, onClickListener, onDissmiss)
    }

    init {
        // The dialog is shown before setContentView so that the custom layout replaces the
        // AlertDialog's default content.
        var dialog: AlertDialog = AlertDialog.Builder(mActivity, R.style.CommonDialog).show()
        val inflater = LayoutInflater.from(mActivity)
        val v = inflater.inflate(R.layout.item_trade_password_dialog, null)
        dialog.setContentView(v)

        dialog.setCanceledOnTouchOutside(isCancelAble)
        dialog.setCancelable(isCancelAble)
        ivBack = v.findViewById(R.id.ivBack)
        passwordInputEdt = v.findViewById(R.id.passwordInputEdt)
        tvForgetPassword = v.findViewById(R.id.tv_forget_password)
        tvDes = v.findViewById(R.id.tvDes)

        // The description line is shown and filled only when des is neither null nor empty.
        tvDes.setVisibleOrGone(!TextUtils.isEmpty(des))
        if (!TextUtils.isEmpty(des)) {
            tvDes.text = des
        }
        val window = dialog?.getWindow();
        // Allow the soft keyboard to show for the password input
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the keyboard to open as soon as the dialog gets focus, so the user can type
        // right away.
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        );
        window?.setGravity(Gravity.CENTER)
        val params = window?.getAttributes();
        params?.width = ScreenUtils.getScreenWidth() * 8 / 10
        window?.setAttributes(params);

        // The dialog is dismissed before closeCallback runs, and with no closeCallback the back
        // icon only closes the dialog.
        ivBack.setOnClickListener {
            dialog.dismiss()
            if (closeCallback != null)
                closeCallback?.invoke()

        }
        // Unlike the back icon, the forgot-password link runs its callback first and dismisses
        // afterwards.
        tvForgetPassword.setOnClickListener {

            forget()
            dialog.dismiss()

        }
        passwordInputEdt.setTextChangedListener(object : SeparatedEditText.TextChangedListener {
            // Called by SeparatedEditText once every box is filled. The dialog closes first, and
            // then the whole entry is passed on as a String. If the text is null, the dialog still
            // closes but completeCallback is never called.
            override fun textCompleted(text: CharSequence?) {
                dialog.dismiss()
                if (text != null) {
                    completeCallback(text.toString())
                }
            }

            override fun textChanged(text: CharSequence?) {

            }

        })
    }

}
