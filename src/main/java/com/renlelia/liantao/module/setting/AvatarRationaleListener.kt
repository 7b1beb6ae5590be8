/*
 * When a rationale is due, again(true) requests the permissions again at once, with no explanation
 * shown first.
 */
package com.renlelia.liantao.module.setting

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

object AvatarRationaleListener : PermissionUtils.OnRationaleListener {
    override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        shouldRequest.again(true)
    }
}
