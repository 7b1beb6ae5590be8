/*
 * Toasts the status bar height and the pixel size of 20dp.
 */
package com.renlelia.liantao.module.test

import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils

object StatusBarHeightClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Both numbers are pixels, so on a 3x density screen dp2px(20f) shows 60.
        ToastUtils.showShort("statusBarHeight ${BarUtils.getStatusBarHeight()} dp2px ${SizeUtils.dp2px(20f)}")
    }
}
