/*
 * Formats a millisecond timestamp with SimpleDateFormat, using the default locale and time zone.
 * The default pattern gives a year, month and day date.
 */
package com.quanetra.common.extension

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date

/**
 * desc  : 时间戳转成字符串
 */
@SuppressLint("SimpleDateFormat")
fun Long.dateFormat(patternStr: String = "yyyy年MM月dd日"):String? {
    val format = SimpleDateFormat(patternStr)
    return format.format(Date(this))
}
