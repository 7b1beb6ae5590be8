/*
 * Exposes the UserViewModel and ConfigViewModel singleton objects through plain top-level
 * functions, so callers fetch them by call.
 */
package com.renlelia.liantao.business.util

import com.renlelia.liantao.business.model.user.ConfigViewModel
import com.renlelia.liantao.business.model.user.UserViewModel

/** 快捷获取UserVIewModel为全局静态对象 */
fun getUserViewModel(): UserViewModel {
    return UserViewModel
}

fun getConfigViewModel(): ConfigViewModel {
    return ConfigViewModel
}
