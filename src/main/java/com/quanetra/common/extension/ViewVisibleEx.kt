package com.quanetra.common.extension

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanetra.common.utils.ViewUtil

/** true 显示，false 隐藏且不占位 */
fun View?.setVisibleOrGone(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setVisibleOrGoneOf")
fun setVisibleOrGone(view: View?, visible: Boolean) = view.setVisibleOrGone(visible)

/** true 显示，false 隐藏但占位 */
fun View?.setVisibleOrINVISIBLE(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

inline fun ViewGroup.foreachChild(action: (index: Int, child: View) -> Unit) {
    for (i in 0 until childCount) action(i, getChildAt(i))
}

fun View.findImageView(id: Int): ImageView? = findViewById(id)

fun View.findTextView(id: Int): TextView? = findViewById(id)

/** 500ms 内的重复点击不响应 */
fun View.setSimpleClickListner(listener: (View) -> Unit) = setOnClickListener {
    if (ViewUtil.isFastClick()) listener(it)
}
