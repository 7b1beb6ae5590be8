/*
 * Handles the outcome of the avatar permission request. On denial it shows a warning that names
 * the storage and camera permissions. On grant it opens an image picker that allows one selection
 * and camera capture, with captured shots saved through the app's file provider. The picker is
 * started for result with request code 666, which SettingActivity must match as
 * REQUEST_CODE_CHOOSE to receive the chosen image.
 */
package com.renlelia.liantao.module.setting

import android.content.pm.ActivityInfo

import com.blankj.utilcode.util.PermissionUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.Glide4Engine
import com.renlelia.liantao.business.util.showWarnDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

class AvatarPermissionCallback(private val listener: AvatarClickListener) : PermissionUtils.SimpleCallback {
    override fun onDenied() {
        listener.activity.showWarnDialog("请打开读写手机存储和相机权限", "读写手机存储和相机")
    }

    override fun onGranted() {
        Matisse.from(listener.activity)
                .choose(MimeType.ofImage())
                .capture(true) // 是否启动相机
                .captureStrategy(CaptureStrategy(true, "com.renlelia.liantao.fileProvider"))
                .countable(false)
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(1) // 可选择的最大的照片数
                .gridExpectedSize(listener.activity.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())
                .forResult(666) // 设置作为标记的请求码
    }
}
