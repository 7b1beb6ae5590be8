package com.renlelia.liantao.business.util

import java.util.Calendar

object VerificationUtil {
    /** Area codes are shown for numbers outside mainland China (86). */
    fun isShowAreaCode(areaCode: String?): Boolean = !areaCode.isNullOrBlank() && areaCode != "86"

    /** 18-digit resident ID: birth date and GB 11643 check digit. */
    fun isIDCard(id: String?): Boolean {
        if (id == null || !Regex("\\d{17}[\\dXx]").matches(id)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumBy { (id[it] - '0') * weights[it] }
        return "10X98765432"[sum % 11] == id[17].toUpperCase() && DateUtil.getDate(id.substring(6, 14), "yyyyMMdd") != null
    }

    /** At least 16 years old by the birth date in the ID. */
    fun isAdult(id: String?): Boolean {
        val birth = id?.takeIf { it.length >= 14 }?.let { DateUtil.getDate(it.substring(6, 14), "yyyyMMdd") } ?: return false
        return Calendar.getInstance().apply { add(Calendar.YEAR, -16) }.time >= birth
    }
}
