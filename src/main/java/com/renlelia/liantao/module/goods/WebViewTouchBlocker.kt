/*
 * Consumes every touch by returning true, so the view using it never handles touches itself.
 */
package com.renlelia.liantao.module.goods

import android.view.MotionEvent
import android.view.View

/**
 * 拦截 webView 触摸事件
 */
internal object WebViewTouchBlocker :  View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
