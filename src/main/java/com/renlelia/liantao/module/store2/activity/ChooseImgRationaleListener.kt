/*
 * Answers each permission rationale prompt by calling again(true) on the request handle right
 * away, so the permission request is repeated without showing any explanation first.
 */
package com.renlelia.liantao.module.store2.activity

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

internal object ChooseImgRationaleListener : PermissionUtils.OnRationaleListener {
    override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        shouldRequest.again(true)
    }
}
