/*
 * Calls the success callback at once if every permission in the LOCATION group is already granted.
 * Otherwise it shows a CommonDialog explaining why location is needed. The system request runs
 * only from that dialog's confirm action, and the library's callback then routes to the success or
 * failure lambda.
 */
package com.renlelia.liantao.utils

import android.content.Context
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.renlelia.liantao.business.view.CommonDialog

object LocationPermissionUtils {

    /**
     * 请求定位权限（带用户主观提示）
     */
    fun requestPermissionDialog(context: Context, successCallback: (() -> Unit)? = null, failCallback: (() -> Unit)? = null) {
        //是否已有定位权限
        var isGranted = true
        val permissions = PermissionConstants.getPermissions(PermissionConstants.LOCATION)
        // isGranted ends up false if any single permission in the group is missing, even when the
        // others are granted.
        for (i in permissions.indices) {
            if (!PermissionUtils.isGranted(permissions[i])) {//没有这个权限
                isGranted = false
            }
        }
        if (isGranted) {
            successCallback?.invoke()
        } else {
            CommonDialog.showDialog(context, "温馨提示", "为了给您展示周边信息和店家信息，需要获取定位权限，如果没有定位信息，可能导致获取不到周边信息",
                    "不同意", "同意", {
                        // The rationale handler passes true to again, so the request is shown once
                        // more rather than dropped.
                        PermissionUtils.permission(PermissionConstants.LOCATION)
                                .callback(object : PermissionUtils.SimpleCallback {
                                    override fun onGranted() {
                                        successCallback?.invoke()
                                    }

                                    override fun onDenied() {
                                        failCallback?.invoke()
                                    }

                                })
                                .rationale { activity, shouldRequest ->
                                    shouldRequest.again(true)
                                }
                                .request()
                    }, null, false, null, null)

        }
    }
}
