package com.renlelia.liantao.business.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.renlelia.liantao.module.THZApplication

/** The system clipboard of the application context. */
object ClipboardUtils {
    private fun manager(): ClipboardManager? = THZApplication.instance?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

    @JvmStatic fun copyText(text: CharSequence?) {
        manager()?.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    @JvmStatic fun getText(): CharSequence? {
        val clip = manager()?.primaryClip ?: return null
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(THZApplication.instance) else null
    }

    @JvmStatic fun clear() = copyText("")
}
