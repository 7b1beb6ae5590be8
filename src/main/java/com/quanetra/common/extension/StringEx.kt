/*
 * Helpers for hashing, parsing and showing numeric strings. The Double-based helpers treat null,
 * unparsable and zero values the same way and map them to "0", false or an empty string.
 */
package com.quanetra.common.extension

import com.blankj.utilcode.util.EncryptUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

fun String.md5():String{
    return EncryptUtils.encryptMD5ToString(this).toLowerCase(Locale.getDefault())
}

fun String.toIntV2():Int{
    // Only an empty string maps to 0; any other text that is not an integer throws
    // NumberFormatException.
    return if (this.isEmpty()) 0 else this.toInt()
}

fun String?.empty(str:String):String{
    return  if (this.isNullOrEmpty()) str else this
}

/**
 * 转换Double字符串结果为 有值 : 有 0 : 值 ， 其他都是  0
 */
fun String?.toDoubleExt():String{
    if(this == null)
        return "0"
   this.toDoubleOrNull() ?: return "0"
   return if(this == "0" || this.toDouble() == 0.0|| this.isEmpty()){
        "0"
    }else{
        // Returns the Double's own text form, so "1" becomes "1.0" and "1e3" becomes "1000.0".
        this.toDouble().toString()
    }

}

/**
 * 判断是否为大于 0 的数值
 */
fun String?.nullOr0():Boolean{
   return  this?.toDoubleOrNull()?.let {
        it > 0
    } ?: false
}

/**
 * 转换Double字符串结果为 有值 : 有 0 : ,
 * 默认保留 两位小数
 * 默认转成 0.00格式
 * 例输入 1,返回 1.00    输入 0,返回 "" (空字符串)
 */
fun String?.toBigStringOrEmpty(limit :Int = 2,pattern :String = "0.00") :String{
    if(this == null)
        return ""
    this.toDoubleOrNull() ?: return ""
    if(this == "0" || this.toDouble() == 0.0|| this.isEmpty()){
        return ""
    }else{
        //注意这里用DecimalFormat
        val decimalFormat = DecimalFormat(pattern)
        decimalFormat.maximumFractionDigits = limit//小数位数
        decimalFormat.groupingSize =0
        // DOWN cuts off extra digits, and formatting a BigDecimal built from the text avoids
        // binary rounding, so "2.999" gives "2.99".
        decimalFormat.roundingMode = RoundingMode.DOWN
        //数字是 以 String 进行 转换 输入
        return decimalFormat.format(BigDecimal(this))

    }
}

/**
 * 转换Double字符串结果为 有值 : 原值 0 : "0"
 * 例输入 1,返回 1    输入 0,返回 "0"
 */
fun String?.toDoubleOrEmpty() :String{
    if(this == null)
        return "0"
    this.toDoubleOrNull() ?: return "0"
    if(this == "0" || this.toDouble() == 0.0|| this.isEmpty()){
        return "0"
    }else{
        // Nonzero input comes back as the original text, unformatted.
        return this

    }
}
