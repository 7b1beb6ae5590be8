/*
 * Bottom-sheet dialog that collects a withdrawal password and hands it to the caller. When the
 * password field reports that input is complete, the dialog closes and then passes the text to
 * callBack. The close icon only dismisses, and the forget link opens the password-change screen.
 * The keyboard is raised after a 300 ms delay from a background coroutine, which switches to the
 * main thread before touching the view.
 */
package com.renlelia.liantao.module.withdrawal

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.flyco.dialog.widget.base.BottomBaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.ActivityHelper

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import lsp.com.lib.PasswordInputEdt

class WithdrawalPasswordDialog(context: Context): BottomBaseDialog<WithdrawalPasswordDialog>(context) {

    /**
     * Assign this before the user finishes typing; while it is null, the entered password is
     * dropped.
     */
    var callBack: ((String)->Unit)? = null

    override fun onCreateView(): View {
        return View.inflate(context, R.layout.withdrawal_password_dialog,null)
    }

    override fun setUiBeforShow() {
        findViewById<PasswordInputEdt>(R.id.edt).setOnInputOverListener(object : PasswordInputEdt.onInputOverListener {
            override fun onInputOver(password: String?) {
                dismiss()
                callBack?.invoke(password!!)
            }
        })
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvForget).setOnClickListener {
            ActivityHelper.openModifyManagerPassword(context)
        }
        // Show the keyboard once the dialog has had time to appear
        GlobalScope.launch {
            delay(300)
            launch(Dispatchers.Main) {
                KeyboardUtils.showSoftInput(findViewById<PasswordInputEdt>(R.id.edt))
            }
        }
    }
}
