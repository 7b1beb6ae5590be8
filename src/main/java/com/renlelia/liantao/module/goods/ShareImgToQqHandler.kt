/*
 * A callable that shares a local image file to QQ, using the share way given at construction. When
 * QQ reports completion, it runs task "2" on the activity's task view model.
 */
package com.renlelia.liantao.module.goods

import com.blankj.utilcode.util.ToastUtils
import com.renlelia.liantao.business.config.QQApi
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import java.io.File

class ShareImgToQqHandler(val activity: ShareActivity, val way: Int) : (String, File?, Int) -> Unit {
    override fun invoke(imgUrl: String, file: File?, shareWay: Int) {

        // Only shareWay 1 shares, and in that case file must be non-null or the !! throws. Any
        // other value shows a failure toast.
        when (shareWay) {
            1 -> {
                val path = file!!.absolutePath
                QQApi.qqImgShare(activity, way, path, object : IUiListener {
                    override fun onComplete(p0: Any?) {
                        activity.taskViewModel.performTask("2")
                    }

                    override fun onCancel() {

                    }

                    override fun onError(p0: UiError?) {

                    }
                })
            }
            else -> {
                ToastUtils.showShort("分享失败")
            }
        }
    }

}
