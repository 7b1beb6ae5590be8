/*
 * Shows an AliSlideWebViewDialog for slide verification and forwards each AliSlideResponse it
 * reports to the optional callback.
 */
package com.renlelia.liantao.utils

import android.app.Activity
import com.renlelia.liantao.business.model.login.AliSlideResponse
import com.renlelia.liantao.widget.AliSlideWebViewDialog

object AliSlideUtil {

    val TYPE_DIALOG = 1
    val TYPE_ACTIVITY = 2

    /**
     * 开始验证
     * mActivity 当前activity
     * type 验证方式 dialog or activity
     *     可以自定义方式：可以仿着AliSlideWebViewDialog去书写
     */
    fun startAliSlideHelper(mActivity: Activity, type: Int, unit: ((value: AliSlideResponse) -> Unit)?) {
        // Only TYPE_DIALOG is handled, so any other type, including TYPE_ACTIVITY, shows nothing
        // and the callback never runs.
        if (type == TYPE_DIALOG) {
            AliSlideWebViewDialog(mActivity, "安全校验", true) {
                unit?.invoke(it)
            }.show()
        }
    }


}
