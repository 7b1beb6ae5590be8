/*
 * Gets the start of today by formatting the current time with a date-only pattern and then parsing
 * it back.
 */
package com.renlelia.liantao.business.util

import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

val FORMAT = SimpleDateFormat("yyyy-MM-dd")

/**
 * 获取当天开始时间戳
 */
fun TimeUtils.getTodayDayMillis(): Long {
    val millisTime = System.currentTimeMillis()
    val format = SimpleDateFormat("yyyy MM dd", Locale.getDefault())
    val timeStr = TimeUtils.millis2String(millisTime, format)
    // Parsing the date-only string drops the time of day and gives local midnight.
    return TimeUtils.string2Millis(timeStr, format)
}
