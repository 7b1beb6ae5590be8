/*
 * These overloads let a SuperTextView take numbers, converting each with toString before setting
 * its text.
 */
package com.renlelia.liantao.business.util

import com.coorchice.library.SuperTextView

fun SuperTextView.text(textInt:Int){
    text(textInt.toString())
}
fun SuperTextView.text(textFloat: Float) {
    text(textFloat.toString())
}

fun SuperTextView.text(textDouble: Double) {
    text(textDouble.toString())
}

fun SuperTextView.text(textStr: String) {
    text = textStr
}
