/*
 * Shortcuts that read a string extra from the activity's intent and inflate layouts with the
 * activity as context.
 */
package com.quanetra.common.extension

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * des: Activity的扩展方法
 */

fun Activity.getStringExtra(key: String):String? {
    return this.intent.getStringExtra(key)
}

fun Activity.inflate(layoutid:Int,parent:ViewGroup ?=null,attachToRoot:Boolean = false): View{
    return LayoutInflater.from(this).inflate(layoutid,parent,attachToRoot)
}
