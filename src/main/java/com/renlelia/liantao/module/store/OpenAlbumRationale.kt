/*
 * Same behaviour as ChooseImgRationale: when PermissionUtils asks for a rationale, the request is
 * simply repeated without any explanation.
 */
package com.renlelia.liantao.module.store

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UtilsTransActivity

//需要说明权限时直接再次请求
internal object OpenAlbumRationale:PermissionUtils.OnRationaleListener {
    override fun rationale(activity: UtilsTransActivity, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        shouldRequest!!.again(true)
    }
}
