package com.quanetra.common.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/** 沉浸式状态栏与状态栏文字颜色 */
object QMUIStatusBarHelper {
    @JvmStatic
    fun translucent(activity: Activity) = translucent(activity.window)

    @JvmStatic
    fun translucent(window: Window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            return
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** 浅色背景：状态栏文字、图标为黑色 */
    @JvmStatic
    fun setStatusBarLightMode(activity: Activity): Boolean = setLightStatusBar(activity, true)

    /** 深色背景：状态栏文字、图标为白色 */
    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity): Boolean = setLightStatusBar(activity, false)

    private fun setLightStatusBar(activity: Activity, light: Boolean): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val decor = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
        return true
    }
}
