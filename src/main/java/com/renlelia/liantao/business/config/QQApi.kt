package com.renlelia.liantao.business.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.quanetra.common.utils.SystemApplicationUtil
import com.quanetra.common.utils.ToastUtil
import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzonePublish
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

/**
 * QQ 分享（QQ 互联 SDK）、聊天、加群
 */
object QQApi {
    /*连桃的 QQ 互联 APPid*/
    const val QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER"

    private fun tencent(activity: Activity) = Tencent.createInstance(QQ_APP_ID, activity.applicationContext)

    /** scene 1 时自动打开 QQ空间 的分享框 */
    private fun Bundle.scene(scene: Int) = apply {
        if (scene == 1) putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
    }

    /** scene 0 QQ好友，1 QQ空间 */
    fun qqWebShare(activity: Activity, scene: Int, url: String, title: String, summary: String, imageUrl: String, listener: IUiListener) =
        tencent(activity).shareToQQ(activity, Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
            putString(QQShare.SHARE_TO_QQ_TITLE, title)
            putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
            putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        }.scene(scene), listener)

    /** 分享本地图片 path */
    fun qqImgShare(activity: Activity, scene: Int, path: String, listener: IUiListener) =
        tencent(activity).shareToQQ(activity, Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
            putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path)
        }.scene(scene), listener)

    /** 发表说说：文字 summary 加本地图片 imgs */
    fun qqZoneImgShare(activity: Activity, summary: String, imgs: ArrayList<String>, listener: IUiListener) =
        tencent(activity).publishToQzone(activity, Bundle().apply {
            putInt(QzonePublish.PUBLISH_TO_QZONE_KEY_TYPE, QzonePublish.PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD)
            putString(QzonePublish.PUBLISH_TO_QZONE_SUMMARY, summary)
            putStringArrayList(QzonePublish.PUBLISH_TO_QZONE_IMAGE_URL, imgs)
        }, listener)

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
