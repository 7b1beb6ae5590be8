/*
 * Permission rationale callback for image picking that shows no explanation and immediately asks
 * to request the denied permissions again.
 */
package com.renlelia.liantao.module.store2.activity

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

/**
 * 选择图片时的权限说明回调
 * 直接再次申请权限
 */
internal object ChooseImgRationale : PermissionUtils.OnRationaleListener {
    override
    fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        shouldRequest.again(true)
    }
}
