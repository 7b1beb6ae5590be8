package com.renlelia.liantao.business.view

import android.app.Dialog
import android.content.Context

/** Dialog with the given theme whose content is the layout, set at construction. */
open class BaseDialog(context: Context, theme: Int, layoutRes: Int) : Dialog(context, theme) {
    init {
        setContentView(layoutRes)
    }
}
