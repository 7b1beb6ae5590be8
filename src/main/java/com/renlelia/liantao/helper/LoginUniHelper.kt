/*
 * Shows an error message in a non-cancelable tip dialog whose cancel button is labelled only when
 * rebinding is allowed.
 */
package com.renlelia.liantao.helper

import android.content.Context

import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.login.UnBindActivity

object LoginUniHelper {

    fun showErrorDialog(context: Context,isCanRebind:Boolean,msg: String?,callback:(() -> Unit)? = null) {

        CommonDialog.showDialog(
            context,
            "温馨提示",msg,
            if (isCanRebind) "取消" else null,
            "确定",
            {
                //解绑页面逻辑
                if (isCanRebind){
                    // Only when rebinding is allowed does confirm open the unbind screen and then
                    // run the callback; otherwise confirm does nothing here.
                    UnBindActivity.start(context)
                    callback?.invoke()
                }
            },{
                //取消时不做处理
            },
            cancelable = false,
            cancelableOnTouchOutside = true
        )
    }
}
