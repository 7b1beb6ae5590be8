/*
 * Keeps numeric EditText input in range by correcting the text after each edit: EditText.judge
 * adds a watcher whose afterTextChanged calls Editable.judge. Each branch makes one insert or
 * delete and returns, and that edit fires the watcher again, so fixes apply one character per
 * pass.
 */
package com.quanetra.common.ex

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 保留N位小数
 * 舍弃多余的数
 */
fun EditText.judge(afterDot: Int, beforeDot: Int) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            p0?.judge(afterDot, beforeDot)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }
    })
}

fun Editable.judge(afterDot: Int, beforeDot: Int) {
    val str = toString()
    //判断第一个输入是否是小数点，自动补零
    val position = str.indexOf(".")
    if (position == 0) { //position为0是小数点
        // A leading dot gets a zero in front, so ".5" becomes "0.5".
        insert(0, "0")
        return //这里直接return 不在执行后面的
    }
    //判断是否输入0开头的数据，并且判断第二个字符是否是小数点
    if (str == "00") {
        delete(1, 2)
        return
    }
    // Drops a leading zero unless a dot follows it, so "05" becomes "5" while "0.5" stays.
    if (str.startsWith("0") && str.length > 1) {
        if (position == -1 || position > 1) { //不包含小数点，或者 删除掉第一个字符“0”
            delete(0, 1)
            return
        }
    }
    if (position < 0 && beforeDot == -1) {
        return  //小数点都没出现，不管他
    }
    // A beforeDot of -1 means no integer limit; otherwise the character at index beforeDot is
    // removed, so a limit of 3 turns "1234" into "123".
    if (position < 0 && beforeDot != -1) {
        if (str.length > beforeDot) {
            delete(beforeDot, beforeDot + 1)
        }
        return  //整数部分超过beforeDot位时删除多余字符
    }
    val start = str.length - position - 1 //小数点后的数字位数
    // An afterDot of 0 sets no limit; with 2, "1.234" has position 1 and start 3, so the character
    // at index 4 is removed, giving "1.23".
    if (start > afterDot && afterDot != 0) {
        delete(position + afterDot + 1, position + afterDot + 2)
        return
    }
}
