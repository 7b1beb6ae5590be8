/*
 * Keeps the application context globally after init, which must run first or applicationContext
 * throws.
 */
package com.renlelia.liantao.business.util

import android.annotation.SuppressLint
import android.content.Context
import kotlin.jvm.JvmStatic

/**
 * Utils to get top level Android attributes for apps.
 */
@SuppressLint("StaticFieldLeak")
object EasyAndroid {
    @JvmStatic
    val applicationContext: Context
        get() = context ?: throw RuntimeException("Please call [EasyAndroid.init(context)] first")

    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        // Only the first init call takes effect; later contexts are ignored.
        if (this.context != null) {
            return
        }
        this.context = context.applicationContext
    }
}
