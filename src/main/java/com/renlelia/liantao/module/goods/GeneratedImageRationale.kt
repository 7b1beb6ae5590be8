/*
 * Answers the rationale prompt for the poster-saving permission by asking PermissionUtils to
 * request again at once, with no explanation shown.
 */
package com.renlelia.liantao.module.goods

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

object GeneratedImageRationale : PermissionUtils.OnRationaleListener {

    override fun rationale(
        activity: UtilsTransActivity,
        shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest
    ) {
        shouldRequest?.again(true)
    }
}
