package com.renlelia.liantao.business.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.widget.ProgressBar

/** One shared loading dialog. */
object ProgressUtil {
    private var dialog: Dialog? = null

    fun showLoadingView(context: Context?) {
        if (context == null || (context is Activity && context.isFinishing)) return
        dismissLoadingView()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun dismissLoadingView() {
        try { dialog?.dismiss() } catch (e: Exception) { }
        dialog = null
    }

    /** True when the real display is taller or wider than the usable area, i.e. a navigation bar takes space. */
    fun isNavigationBarExist(activity: Activity): Boolean {
        val display = activity.windowManager.defaultDisplay
        val real = DisplayMetrics().also { display.getRealMetrics(it) }
        val usable = DisplayMetrics().also { display.getMetrics(it) }
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels
    }
}
