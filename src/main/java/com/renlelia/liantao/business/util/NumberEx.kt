package com.renlelia.liantao.business.util

import java.math.BigDecimal
import java.math.RoundingMode

/** Numbers and numeric text as BigDecimal; null or non-numeric counts as 0. */
private fun Any?.big(): BigDecimal = this?.toString()?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

private fun Any?.fmt(scale: Int, mode: RoundingMode = RoundingMode.DOWN): String = big().setScale(scale, mode).toPlainString()

fun Any?.format0(): String = fmt(0)
fun Any?.format1(): String = fmt(1)
fun Any?.format2(): String = fmt(2)
fun Any?.format2v2(): String = fmt(2, RoundingMode.HALF_UP)
fun Any?.format3(): String = fmt(3)
fun Any?.format6(): String = fmt(6)
fun Any?.format8v2(): String = fmt(8, RoundingMode.HALF_UP)

/** 淘豆积分: up to 6 decimals, trailing zeros dropped. */
fun Any?.formatCCQ(): String = big().setScale(6, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

/** Plain decimal text without exponent or trailing zeros. */
fun Any?.toBigDecimalStr(): String = big().stripTrailingZeros().toPlainString()

@JvmName("format0Of") fun format0(v: Any?) = v.format0()
@JvmName("format1Of") fun format1(v: Any?) = v.format1()
@JvmName("format2Of") fun format2(v: Any?) = v.format2()
@JvmName("format2v2Of") fun format2v2(v: Any?) = v.format2v2()
@JvmName("format6Of") fun format6(v: Any?) = v.format6()
@JvmName("formatCCQOf") fun formatCCQ(v: Any?) = v.formatCCQ()
@JvmName("toBigDecimalStrOf") fun toBigDecimalStr(v: Any?) = v.toBigDecimalStr()

fun sub(a: Double, b: Double): Double = a.big().subtract(b.big()).toDouble()
fun plus(a: Double, b: Double): Double = a.big().add(b.big()).toDouble()

operator fun Number.plus(other: Number): Number = big().add(other.big()).toDouble()
operator fun Number.times(other: Number): Number = big().multiply(other.big()).toDouble()
operator fun Number.div(other: Number): Number = big().divide(other.big(), 10, RoundingMode.HALF_UP).toDouble()
