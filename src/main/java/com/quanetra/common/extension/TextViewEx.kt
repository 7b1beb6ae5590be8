package com.quanetra.common.extension

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.quanetra.common.ex.judge

/** 去掉首尾空白的文字，null 时为 "" */
fun TextView?.getTextStr(): String = this?.text?.toString()?.trim() ?: ""

@JvmName("getTextStrOf")
fun getTextStr(textView: TextView?): String = textView.getTextStr()

fun TextView.setSafeText(text: CharSequence?) {
    this.text = text ?: ""
}

fun EditText.setTextAndSelection(text: CharSequence?) {
    setText(text ?: "")
    setSelection(this.text.length)
}

/** 文字变化后回调当前文字 */
fun EditText.addTextWatch(callback: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) = callback(s?.toString() ?: "")
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
})

/** 数字输入：小数点后最多 afterDot 位，回调整理后的文字；返回加上的 watcher，以便移除 */
fun EditText.addNumberTextWatch(afterDot: Int = 2, callback: (String) -> Unit): TextWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        s ?: return
        s.judge(afterDot, -1)
        callback(s.toString())
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}.also { addTextChangedListener(it) }
