package com.renlelia.liantao.business.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quanetra.common.utils.SystemApplicationUtil
import com.quanetra.common.utils.ToastUtil
import com.tencent.tauth.IUiListener

/**
 * QQ 分享、聊天、加群。分享需要 QQ 互联 SDK，本应用未带该 SDK：提示不可用并回调 onCancel
 */
object QQApi {
    private fun shareNotAvailable(activity: Activity, listener: IUiListener) {
        ToastUtil.showToast(activity, "QQ分享暂不可用")
        listener.onCancel()
    }

    /** scene 0 QQ好友，1 QQ空间 */
    fun qqWebShare(activity: Activity, scene: Int, url: String, title: String, summary: String, imageUrl: String, listener: IUiListener) =
        shareNotAvailable(activity, listener)

    fun qqImgShare(activity: Activity, scene: Int, path: String, listener: IUiListener) = shareNotAvailable(activity, listener)

    fun qqZoneImgShare(activity: Activity, summary: String, imgs: ArrayList<String>, listener: IUiListener) =
        shareNotAvailable(activity, listener)

    /** 打开与 qq 号的聊天 */
    fun openQQchat(context: Context, qq: String?) = openQQ(context, "mqqwpa://im/chat?chat_type=wpa&uin=$qq")

    /** 通过群 key 加入 QQ 群 */
    fun joinQQGroup(context: Context, key: String?) = openQQ(context,
        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")

    private fun openQQ(context: Context, uri: String) {
        if (!SystemApplicationUtil.isInstallMobileQQ(context)) {
            ToastUtil.showToast(context, "未安装QQ")
            return
        }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
