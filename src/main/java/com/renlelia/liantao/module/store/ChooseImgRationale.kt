/*
 * Rationale callback for PermissionUtils that shows nothing to the user and at once repeats the
 * permission request with again(true).
 */
package com.renlelia.liantao.module.store

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

//需要说明权限时直接再次请求
internal object ChooseImgRationale : PermissionUtils.OnRationaleListener {
    override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        shouldRequest!!.again(true)
    }
}
