package com.renlelia.liantao.business.util

import java.math.RoundingMode

object BigDecimalUtils {
    /** Money text with two decimals, e.g. "12.5" gives "12.50". */
    fun decimalFormatMoney(money: String?): String = money.format2v2()

    /** a - b as money text with two decimals. */
    fun moneySub(a: String?, b: String?): String =
        (a?.toBigDecimalOrNull() ?: 0.toBigDecimal()).subtract(b?.toBigDecimalOrNull() ?: 0.toBigDecimal()).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
