/*
 * Shares a local image file to WeChat friends, WeChat Moments or QQ, choosing the target from an
 * integer code. The direct friend shares first check that the app is installed. They then turn the
 * path into a Uri and launch that app's share activity with a SEND_MULTIPLE image intent. On
 * Android N and later the file is first inserted into the media store, and the Uri comes from
 * there. Moments sharing goes through WeiXinApi once the file is found to exist, and QQ Zone
 * sharing goes through QQApi with the clipboard text; problems are reported only as toasts.
 */
package com.renlelia.liantao.business.util

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.quanetra.common.extension.md5
import com.quanetra.common.utils.SystemApplicationUtil
import java.io.File

class ShareUtils {

    companion object{
        /**
         * 分享图片到平台
         * @param type 0 微信好友， 1 微信朋友圈， 2 qq好友
         */
        fun shareToPlatform(mActivity: Activity, type: Int, url: String){
            // Only codes 0, 1 and 2 are handled, and any other value does nothing; QQ Zone sharing
            // cannot be reached from here.
            when(type){
                0 ->{
                    wxFriendShare(mActivity, url)
                }
                1 ->{
                    wxCircleShare(url)
                }
                2 ->{
                    qqFriendShare(mActivity, url)
                }
            }
        }

        fun qqFriendShare(mActivity: Activity, url: String){
            if(!SystemApplicationUtil.isInstallMobileQQ(mActivity)){
                ToastUtils.showShort("未安装应用")
                return
            }
            // The one-path list is mapped so the extra can carry an ArrayList of Uris, and on N
            // and later the image is stored under the path's md5 as its name. Because map is
            // inline, the return inside run leaves qqFriendShare entirely after the toast when
            // insertImage gives null.
            val imageUris = listOf(url).map {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val picName = url.md5()
                    //保存到相册并返回Uri
                    val path = MediaStore.Images.Media.insertImage(mActivity.contentResolver,File(url).absolutePath, picName, null)
                            ?: run { ToastUtils.showShort("分享失败"); return }
                    Uri.parse(path)
                } else {
                    UriUtils.getUriForFile(File(url))
                }
            }.toCollection(ArrayList<Uri>())

            val componentName = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")

            val intent = Intent()
            intent.component = componentName
            intent.action = "android.intent.action.SEND_MULTIPLE"
            intent.type = "image/*"
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)

            // resolveActivity checks that the target component exists, so startActivity is never
            // called for a missing activity.
            if (intent.resolveActivity(mActivity.packageManager) != null) {
                mActivity.startActivity(intent)
            } else {
                ToastUtils.showLong("未安装应用")
            }
        }

        fun qqCircleShare(mActivity: Activity, url: String){
            // The clipboard text is passed along with the image path, and the listener ignores
            // every result.
            QQApi.qqZoneImgShare(mActivity, ClipboardUtils.getText().toString(), arrayListOf(url), object: IUiListener {
                override fun onComplete(p0: Any?) {
                }

                override fun onCancel() {
                }

                override fun onError(p0: UiError?) {
                }

            })
        }

        private fun wxFriendShare(mActivity: Activity, url: String){
            if(!SystemApplicationUtil.isInstallWechat(mActivity)){
                ToastUtils.showShort("未安装微信")
                return
            }
            // This builds the Uris the same way as qqFriendShare, and a null insertImage result
            // exits this function.
            val imageUris = listOf(url).map {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val picName = it.md5()
                    //保存到相册并返回Uri
                    val path = MediaStore.Images.Media.insertImage(mActivity.contentResolver,File(it).absolutePath, picName, null)
                            ?: run { ToastUtils.showShort("分享失败"); return }
                    Uri.parse(path)
                } else {
                    UriUtils.getUriForFile(File(it))
                }
            }.toCollection(ArrayList<Uri>())

            val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")

            val intent = Intent()
            intent.component = componentName
            intent.action = "android.intent.action.SEND_MULTIPLE"
            intent.type = "image/*"
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
            if (intent.resolveActivity(mActivity.packageManager) != null) {
                mActivity.startActivity(intent)
            } else {
                ToastUtils.showLong("未安装应用")
            }
        }

        private fun wxCircleShare(url: String){
            // A missing file is dropped silently, with no toast.
            if(FileUtils.isFileExists(url)){
                WeiXinApi.wxImgShare(SendMessageToWX.Req.WXSceneTimeline, url)
            }
        }
    }
}
