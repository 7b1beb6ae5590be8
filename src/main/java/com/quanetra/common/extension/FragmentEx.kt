/*
 * Fragment versions of the Activity and Context helpers. The string lookup reads the arguments
 * bundle instead of an intent and returns null when no arguments are set.
 */
package com.quanetra.common.extension

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * des: Fragment的扩展方法
 */
fun Fragment.getStringExtra(key: String):String? {
    return arguments?.getString(key)
}

fun Fragment.inflate(layoutid:Int,parent:ViewGroup ?=null,attachToRoot:Boolean = false): View{
    return LayoutInflater.from(context).inflate(layoutid,parent,attachToRoot)
}

/**
 * requireContext throws an IllegalStateException when the fragment is not attached to a context.
 */
fun Fragment.getColorEx(@ColorRes colorId: Int) = ContextCompat.getColor(requireContext(), colorId)

fun Fragment.getDrawableEx(@DrawableRes drawableId: Int) = ContextCompat.getDrawable(requireContext(), drawableId)
