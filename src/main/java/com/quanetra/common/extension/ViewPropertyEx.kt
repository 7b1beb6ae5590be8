package com.quanetra.common.extension

import android.view.View
import android.widget.TextView

var View.isVisibleOrGone: Boolean
    get() = visibility == View.VISIBLE
    set(value) = setVisibleOrGone(value)

val TextView.textStr: String
    get() = text.toString().trim()
