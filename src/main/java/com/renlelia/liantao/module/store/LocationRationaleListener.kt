/*
 * Whenever a location-permission rationale is due, it tells PermissionUtils to request again
 * immediately, without showing any explanation.
 */
package com.renlelia.liantao.module.store

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

internal object LocationRationaleListener : PermissionUtils.OnRationaleListener {
    override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        shouldRequest.again(true)
    }
}
