package com.quanetra.common.utils

import android.content.Context
import android.content.pm.PackageManager

/** 第三方应用是否已安装 */
object SystemApplicationUtil {
    private fun isInstall(context: Context?, pkg: String): Boolean = try {
        context?.packageManager?.getPackageInfo(pkg, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun isInstallTaoBao(context: Context?) = isInstall(context, "com.taobao.taobao")

    @JvmStatic
    fun isInstallJingdong(context: Context?) = isInstall(context, "com.jingdong.app.mall")

    @JvmStatic
    fun isInstallPinduoduo(context: Context?) = isInstall(context, "com.xunmeng.pinduoduo")

    @JvmStatic
    fun isInstallMobileQQ(context: Context?) = isInstall(context, "com.tencent.mobileqq")

    @JvmStatic
    fun isInstallWechat(context: Context?) = isInstall(context, "com.tencent.mm")
}
