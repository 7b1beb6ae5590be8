package com.renlelia.liantao.business.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.renlelia.liantao.R

/** Full-width dialog at the bottom of the screen; setUiBeforShow runs on every show. */
abstract class BaseButtomDialog(context: Context) : Dialog(context, R.style.BaseDialog) {
    abstract fun getLayoutId(): Int
    abstract fun setUiBeforShow()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onStart() {
        super.onStart()
        setUiBeforShow()
    }
}
