/*
 * Shows a confirmation dialog. The submit row passes directionUrl to callBack and then dismisses.
 * closeCallBack runs on every dismissal, so it follows callBack after a submit and also runs on a
 * plain cancel.
 */
package com.renlelia.liantao.widget

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import com.renlelia.liantao.R

class PddAuthDialog(context: Context, var directionUrl: String, var callBack: (String) -> Unit, var closeCallBack: () -> Unit) : AlertDialog(context, R.style.CommonDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pdd_auth);
        setCancelable(true)
        val clSubmit = findViewById<LinearLayout>(R.id.llSubmit)
        clSubmit.setOnClickListener {
            callBack.invoke(directionUrl)
            dismiss()
        }
        setOnDismissListener {
            closeCallBack.invoke()
        }
    }
}
