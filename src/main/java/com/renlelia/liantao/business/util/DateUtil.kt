package com.renlelia.liantao.business.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date text helpers; texts use "yyyy-MM-dd HH:mm:ss" unless a format is given. */
object DateUtil {
    private const val DEFAULT = "yyyy-MM-dd HH:mm:ss"

    private fun parse(text: String?, format: String = DEFAULT): Date? =
        try { text?.let { SimpleDateFormat(format, Locale.getDefault()).parse(it) } } catch (e: Exception) { null }

    fun getCurDateStr(format: String = DEFAULT): String = SimpleDateFormat(format, Locale.getDefault()).format(Date())

    fun getDate(text: String?, format: String): Date? = parse(text, format)

    /** Milliseconds from start to end (negative when end is earlier, 0 when either is unreadable). */
    fun getTimeInterval(start: String?, end: String?): Long {
        val s = parse(start) ?: return 0
        val e = parse(end) ?: return 0
        return e.time - s.time
    }

    /** 1 when date1 is before date2, -1 when after, 0 when equal or unreadable. */
    fun compareDate(date1: String?, date2: String?): Int {
        val a = parse(date1) ?: return 0
        val b = parse(date2) ?: return 0
        return b.time.compareTo(a.time).coerceIn(-1, 1)
    }

    /** [days, hours, minutes] from end back to start (zeros when either is null or end is earlier). */
    fun getDateDiff(end: Date?, start: Date?): List<Long> {
        val diff = maxOf(0L, (end?.time ?: 0L) - (start?.time ?: 0L)).takeIf { end != null && start != null } ?: 0L
        val min = diff / 60000
        return listOf(min / 1440, min / 60 % 24, min % 60)
    }

    /** Epoch seconds of the text, as text ("0" when unreadable). */
    fun str2TimeStamp(text: String?, format: String): String = ((parse(text, format)?.time ?: 0L) / 1000).toString()

    /** The date text without a trailing fraction of seconds, e.g. "2020-01-01 12:00:00.0" gives "2020-01-01 12:00:00". */
    fun strNoMill(text: String?): String = text.orEmpty().substringBefore('.')

    fun tomorrowCalendar(): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
}
