package com.quanetra.common.extension

import android.app.Activity
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText

/* Forms in which the app calls the extensions of this package: with the receiver as first argument, and on a View. */

fun View.getColorEx(@ColorRes colorId: Int) = ContextCompat.getColor(context, colorId)

@JvmName("getColorExOf")
fun getColorEx(view: View, @ColorRes colorId: Int) = view.getColorEx(colorId)

fun getStringExtra(activity: Activity, key: String): String? = activity.getStringExtra(key)

fun md5(str: String): String = str.md5()

fun editViewLisenter(editText: EditText, view: View?, changeCallback: (() -> Unit)?) = editText.editViewLisenter(view, changeCallback)

fun ToastUnrealized(context: Any, title: String) = context.ToastUnrealized(title)
