/*
 * Wraps EventBus default-instance registration so that repeated register or unregister calls do
 * nothing. It also provides a time-window click guard built on the shared BACK_PRESSED timestamp.
 */
package com.renlelia.liantao.business.util

import org.greenrobot.eventbus.EventBus

//常用快捷工具

/**Bus注册快捷函数 */
fun Any.registerEventBus() {
    if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this)
    }
}

/**Bus注销快捷函数 */
fun Any.unRegisterEventBus() {
    if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this)
    }
}


/**防止被快速点击影响体验 */
var BACK_PRESSED: Long = 0

@JvmName("isFastClickOf")
fun isFastClick(any: Any, callback: () -> Unit) = any.isFastClick(callback)

/**
 * Runs callback only within 12000 ms of the stored time, and doesn't refresh that time. Example:
 * stored 0, then a call at 5000 runs callback, and a call at 13000 stores 13000 instead.
 */
fun Any.isFastClick(callback: () -> Unit) {
    if (BACK_PRESSED + 12000 > System.currentTimeMillis()) {
        callback()
    } else {
        BACK_PRESSED = System.currentTimeMillis()
    }
}
