/*
 * Masks phone numbers and shortens account strings for display, as two String extensions that
 * share no state.
 */
package com.quanetra.common.ex

import android.text.TextUtils

/**
 * 截取电话中间加密
 * */
fun String?.phoneMid(): String {
    return if (TextUtils.isEmpty(this)) {
        "未知"
    } else {
        val builder = StringBuilder()
        // For seven or more characters, indices 3 to 6 become stars, so 13812345678 becomes
        // 138****5678.
        if (this!!.length >= 7) {
            for ((i, item) in this.withIndex()) {
                builder.append(if (i in 3..6) "*" else "$item")
            }
        } else {
            if (this.length > 3) {
                for ((i, item) in this.withIndex()) {
                    builder.append(if (i in 3..this.length) "*" else "$item")
                }
            } else {
                builder.append("$this")
            }
        }
        builder.toString()
    }
}

fun String.wechatAccountHid(): String {
    // A string longer than 11 characters keeps its first 10 and gets "..." appended.
    return if (this.length > 11) {
        "${this.substring(0, 10)}..."
    } else {
        this
    }
}
