/*
 * Requests one runtime permission through PermissionUtils and, if it is denied, shows a custom
 * centered dialog that offers to open the app's settings page. permision forwards to
 * requestPermission. On grant, that runs the caller's callback. On denial, it builds a message
 * from friendlyTip or from getPermissionName and passes it to showDialog, whose confirm action
 * launches the settings page. The companion keeps no state: every call builds its own request and
 * dialog.
 */
package com.renlelia.liantao.business.view

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.flyco.dialog.utils.CornerUtils
import com.renlelia.liantao.R
import com.quanetra.common.extension.setVisibleOrGone

class PermissionDialog {

    companion object {
        /**
         * Public entry point that delegates unchanged; the callback is later invoked with the same
         * permission string that was requested.
         */
        fun permision(mActivity: Activity, friendlyTip: String?, permission: String, grantedCallback: (permission: String) -> Unit) {
            requestPermission(mActivity, friendlyTip, permission, grantedCallback)
        }

        private fun requestPermission(mActivity: Activity, friendlyTip: String?, permission: String, grantedCallback: (permission: String) -> Unit) {
            // The callback and rationale must be attached before request(), which starts the
            // permission flow.
            PermissionUtils.permission(permission)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // Hands back the requested permission, so one callback can serve several
                        // different permissions.
                        grantedCallback.invoke(permission)
                    }

                    override fun onDenied() {
                        // A caller-supplied tip replaces the generated message, and the return
                        // keeps the second dialog from also showing.
                        if (friendlyTip != null) {
                            PermissionDialog.showDialog(mActivity, "温馨提示", friendlyTip, "不需要", "去设置") {
                                PermissionUtils.launchAppDetailsSettings()
                            }
                            return
                        }
                        // Without a tip, the label is inserted twice into the message; an unmapped
                        // permission string appears in the text as-is.
                        val permissionName = getPermissionName(permission)
                        PermissionDialog.showDialog(
                            mActivity,
                            "温馨提示",
                            "该操作需要${permissionName}权限,请在【设置-应用-链淘-权限】中开启【${permissionName}权限】",
                            "不需要",
                            "去设置"
                        ) {
                            PermissionUtils.launchAppDetailsSettings()
                        }
                    }
                })
                // Always ask again when a rationale is needed
                .rationale { _, request -> request.again(true) }
                .request()
        }

        fun showDialog(context: Context, title: String?, tipMsg: String?, cancelStr: String?, confirmStr: String, callBack: () -> Unit) {
            // Shown first so that the later setContentView replaces the layout the AlertDialog
            // installs when it is created.
            val dialog = AlertDialog.Builder(context, R.style.CommonDialog).show()
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null)
            // White background with 8 dp rounded corners, converted to pixels for the drawable.
            view.background = CornerUtils.cornerDrawable(Color.WHITE, SizeUtils.dp2px(8f).toFloat())
            val tvTitle = view.findViewById<TextView>(com.fn.sdk.R.id.tvTitle)
            val tvDesc = view.findViewById<TextView>(R.id.desc)
            val tvCancel = view.findViewById<TextView>(R.id.cancel)
            val tvConfirm = view.findViewById<TextView>(R.id.confirm)
            // A null title or message leaves whatever text the inflated layout already holds.
            if (title != null) {
                tvTitle.text = title
            }
            if (tipMsg != null) {
                tvDesc.text = tipMsg
            }
            // A null cancelStr hides the cancel button, leaving confirm as the only action.
            cancelStr?.let {
                tvCancel.setVisibleOrGone(true)
                tvCancel.text = it
            } ?: tvCancel.setVisibleOrGone(false)
            tvConfirm.text = confirmStr
            dialog.setContentView(view)
            // An outside touch dismisses the dialog without running callBack.
            dialog.setCanceledOnTouchOutside(true)
            val window: Window = dialog.window ?: throw NullPointerException()
            val attributes = window.attributes
            window.setGravity(Gravity.CENTER)
            // Width is 80% of the screen, multiplied before the integer division; e.g. 1080 px
            // gives 1080 * 8 / 10 = 864.
            attributes.width = ScreenUtils.getScreenWidth() * 8 / 10
            window.setAttributes(attributes)
            tvCancel.setOnClickListener { dialog.dismiss() }
            // callBack runs before dismiss, and only when confirm is tapped.
            tvConfirm.setOnClickListener {
                callBack.invoke()
                dialog.dismiss()
            }

        }


        /**
         * Maps the listed group constants and READ_PHONE_STATE to readable labels; any other
         * string falls through the empty else branch and is returned unchanged.
         */
        fun getPermissionName(permission: String): String {
            var permName = permission
            when (permission) {
                PermissionConstants.CALENDAR -> {
                    permName = "访问日历"
                }
                PermissionConstants.CAMERA -> {
                    permName = "相机和存储"
                }
                PermissionConstants.CONTACTS -> {
                    permName = "读写手机联系人"
                }
                PermissionConstants.LOCATION -> {
                    permName = "位置信息"

                }
                PermissionConstants.MICROPHONE -> {
                    permName = "麦克风"

                }
                PermissionConstants.PHONE -> {
                    permName = "拨打电话"

                }
                PermissionConstants.SMS -> {
                    permName = "短信"

                }
                PermissionConstants.STORAGE -> {
                    permName = "存储"

                }
                PermissionConstants.SENSORS -> {
                    permName = "身体传感器"
                }
                Manifest.permission.READ_PHONE_STATE -> {
                    permName = "读取设备信息"
                }
                else -> {
                }
            }
            return permName
        }
    }

}
