/*
 * Draws a clickable text span in the given color, optionally underlined; a click does nothing
 * unless a subclass overrides onClick.
 */
package com.quanetra.common.weight

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

open class MyClickSpan(
    var context: Context,
    var colorId: Int,
    var isUnderline: Boolean
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = colorId
        ds.isUnderlineText = isUnderline
    }

    override fun onClick(widget: View) {
    }
}
