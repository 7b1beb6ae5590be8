/*
 * Clears the app's external cache directory, then shows a short success toast.
 */
package com.renlelia.liantao.module.setting

import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ToastUtils

object CleanCacheClickListener : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        CleanUtils.cleanExternalCache()
        ToastUtils.showShort("清除成功")
    }
}
