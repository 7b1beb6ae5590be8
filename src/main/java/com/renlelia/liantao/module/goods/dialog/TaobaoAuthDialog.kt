package com.renlelia.liantao.module.goods.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * 淘宝授权提示：确认后执行 confirmClick（登录淘宝并授权）
 */
object TaobaoAuthDialog {
    fun showDialog(context: Context?, confirmClick: () -> Unit) {
        if (context == null) return
        AlertDialog.Builder(context)
                .setTitle("淘宝授权")
                .setMessage("需要先授权淘宝账号，才能领券购买和获得返佣")
                .setNegativeButton("取消", null)
                .setPositiveButton("去授权") { _, _ -> confirmClick() }
                .show()
    }
}
