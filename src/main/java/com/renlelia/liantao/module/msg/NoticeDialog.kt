/*
 * A dialog at 80% of the screen width whose submit button shows a toast and then runs an optional
 * callback. Build supplies that callback, which asks NotificationUtils for permission from the
 * given activity with a request code that defaults to 100.
 */
package com.renlelia.liantao.module.msg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.coorchice.library.SuperTextView
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.NotificationUtils
import com.quanetra.common.extension.ToastUnrealized

/**
 * 消息通知声明
 **/
class NoticeDialog(context : Context) : BaseDialog<NoticeDialog>(context) {

    override fun setUiBeforShow() {
        widthScale(0.8f)
        findViewById<SuperTextView>(R.id.stSubmit).setOnClickListener {
            ToastUnrealized("开启通知")
            // With no callback set, a tap only shows the toast.
            callback?.let {
                it()
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
       // Inflated without a parent, which is why the lint warning is suppressed.
       return LayoutInflater.from(context).inflate(R.layout.notice_dialog,null,false)
    }

    var callback : (() -> Unit)? = null

    class Build constructor(val activity: Activity) {
        private var requestCode = 100
        /**
         * Returns the builder so calls can chain before build().
         */
        fun setRequestCode(code : Int) : Build{
            requestCode = code
            return this
        }
        fun build() : NoticeDialog{
            val noticeDialog = NoticeDialog(activity)
            noticeDialog.callback = {
                NotificationUtils.requestPermission(activity,requestCode)
            }
            return noticeDialog
        }


    }
}
