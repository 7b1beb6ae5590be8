/*
 * Asks for storage and camera permissions on each avatar tap; AvatarPermissionCallback opens the
 * picker once they are granted, and AvatarRationaleListener asks again.
 */
package com.renlelia.liantao.module.setting

import com.blankj.utilcode.util.PermissionUtils

class AvatarClickListener(val activity: SettingActivity) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        PermissionUtils.permission("STORAGE", "CAMERA")
                .callback(AvatarPermissionCallback(this))
                .rationale(AvatarRationaleListener)
                .request()
    }
}
