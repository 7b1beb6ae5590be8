/*
 * Handles a PermissionUtils rationale callback by immediately repeating the permission request,
 * with no explanation shown to the user first.
 */
package com.renlelia.liantao.module.goods

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

object ActionRationale : PermissionUtils.OnRationaleListener {

    override fun rationale(
        activity: UtilsTransActivity,
        shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest
    ) {
        shouldRequest?.again(true)
    }
}
