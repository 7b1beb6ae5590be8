/*
 * Gates actions behind login state. The callback runs only for a logged-in user, and for
 * checkRelationId only when that user also has a non-empty relationId. Otherwise the login screen
 * or the Taobao bind dialog opens.
 */
package com.renlelia.liantao.business.util

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.renlelia.liantao.business.model.user.TaobaoViewModel
import com.renlelia.liantao.module.UserManager

fun checkLogin(callBack: () -> Unit) {
    if (UserManager.isLogin()) {
        callBack()
    } else {
        ActivityHelper.openLoginActivity(ActivityUtils.getTopActivity() as Context)
    }
}

fun checkRelationId(callBack: () -> Unit) {
    if (UserManager.isLogin() && !UserManager.user?.userBase?.relationId.isNullOrEmpty()) {
        callBack()
    } else {
        TaobaoViewModel.showBindTaobaoDialog()
    }
}
