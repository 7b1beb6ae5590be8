package com.quanetra.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    @SuppressLint("StaticFieldLeak")
    private var toast: Toast? = null

    /** 复用同一个 Toast，连续调用只更新文字 */
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, msg: String?, isLong: Boolean = false) {
        context ?: return
        val t = toast ?: Toast.makeText(context.applicationContext, "", Toast.LENGTH_SHORT).also { toast = it }
        t.setText(msg ?: "")
        t.duration = if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        t.show()
    }

    @JvmStatic
    fun showToast(context: Context?, msg: String?, gravity: Int) {
        context ?: return
        Toast.makeText(context.applicationContext, msg ?: "", Toast.LENGTH_SHORT).apply {
            setGravity(gravity, 0, if (gravity == Gravity.BOTTOM) 200 else 0)
        }.show()
    }

    /** 取消上一个，显示新的 Toast */
    @JvmStatic
    fun showNewToast(context: Context?, msg: String?) {
        context ?: return
        toast?.cancel()
        toast = Toast.makeText(context.applicationContext, msg ?: "", Toast.LENGTH_SHORT).apply { show() }
    }
}
