package com.quanetra.common.utils

import android.content.Context

object ViewUtil {
    private var lastClickTime = 0L

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int =
        (dpValue * (context?.resources?.displayMetrics?.density ?: 1f) + 0.5f).toInt()

    @JvmStatic
    fun px2dip(context: Context?, pxValue: Int): Int =
        (pxValue / (context?.resources?.displayMetrics?.density ?: 1f) + 0.5f).toInt()

    /** 距上次有效点击超过 500ms 返回 true（可以响应），否则 false */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < 500) return false
        lastClickTime = now
        return true
    }
}
