/*
 * Adds level-specific logging to any object. The tag defaults to the receiver's simple class name.
 * Every call is gated by the global isDebug switch, which absShow overrides for that one call.
 */
package com.renlelia.liantao.business.util

import android.util.Log

//常用快捷工具

var isDebug: Boolean = true

/**Log.d快捷函数 */
fun Any.logd(msg: String, tag: String = this.javaClass.simpleName, absShow: Boolean = false) {
    if (isDebug or absShow) {
        Log.d(tag, msg)
    }
}

/**Log.e快捷函数 */
fun Any.loge(msg: String, tag: String = this.javaClass.simpleName, absShow: Boolean = false) {
    if (isDebug or absShow) {
        Log.e(tag, msg)
    }
}

/**Log.v快捷函数 */
fun Any.logv(msg: String, tag: String = this.javaClass.simpleName, absShow: Boolean = false) {
    if (isDebug or absShow) {
        Log.v(tag, msg)
    }
}

/**Log.w快捷函数 */
fun Any.logw(msg: String, tag: String = this.javaClass.simpleName, absShow: Boolean = false) {
    if (isDebug or absShow) {
        Log.w(tag, msg)
    }
}

/**Log.i快捷函数 */
fun Any.logi(msg: String, tag: String = this.javaClass.simpleName, absShow: Boolean = false) {
    if (isDebug or absShow) {
        Log.i(tag, msg)
    }
}

/**
 * Logs on behalf of another object o, tagged by o's class name. It passes no absShow, so it stays
 * silent when isDebug is false.
 */
fun Any.logd(o: Any, msg: String, tag: String = o.javaClass.simpleName) = o.logd(msg, tag)
