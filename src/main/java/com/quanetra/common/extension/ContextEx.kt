/*
 * Context helpers that start an activity from its class with an explicit intent, and look up
 * colors and drawables through ContextCompat.
 */
package com.quanetra.common.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat

/**
 * des: Context的扩展方法
 */
fun <T:Activity> Context.startActivityC(activity: Class<T>){
    startActivity(Intent(this, activity))
}

// 获取color对应的颜色值
fun Context.getColorEx(@ColorRes colorId: Int) = ContextCompat.getColor(this, colorId)

fun Context.getDrawableEx(@DrawableRes drawableId: Int) = ContextCompat.getDrawable(this, drawableId)

/**
 * Returns the receiver itself, so code with a Context receiver can refer to it as context.
 */
val Context.context: Context
    get() = this
