/*
 * Turns a bitmask of placement flags into x and y offsets for PopupWindow.showAsDropDown, whose
 * origin is the anchor's bottom-left corner. Horizontal flags sit on even bits (1, 4, 16, 64, 256)
 * and vertical ones on odd bits (2, 8, 32, 128, 512). Each axis can therefore be replaced on its
 * own and scanned by shifting two bits at a time.
 */
package com.renlelia.liantao.widget

import android.view.View
import android.widget.PopupWindow

class LayoutGravity(var layoutGravity: Int) {

    companion object {
        const val ALIGN_LEFT = 1
        const val ALIGN_ABOVE = 2
        const val ALIGN_RIGHT = 4
        const val ALIGN_BOTTOM = 8
        const val TO_LEFT = 16
        const val TO_ABOVE = 32
        const val TO_RIGHT = 64
        const val TO_BOTTOM = 128
        const val CENTER_HORI = 256
        const val CENTER_VERT = 512
    }

    fun setHorGravity(gravity: Int) {
        // 682 is the sum of the five vertical flags, so the AND keeps the vertical choice and the
        // OR sets the new horizontal one.
        layoutGravity = layoutGravity and 682//682 = 0x02AA 取消所有横向值
        layoutGravity = layoutGravity or gravity
    }

    fun setVerGravity(gravity: Int) {
        layoutGravity = layoutGravity and 341//341 = 0x0155 取消所有纵向值
        layoutGravity = layoutGravity or gravity
    }

    /**
     * Kotlin's infix and binds tighter than >, so this tests whether the flag's bit is set.
     */
    private fun isParamFit(param: Int): Boolean {
        return param and layoutGravity > 0
    }

    /**
     * The first set flag in the order left, right, to-left, to-right, center wins, and ALIGN_LEFT
     * is the fallback. getVerParam does the same on the odd bits, with TO_BOTTOM as its fallback.
     */
    private fun getHorParam(): Int {
        var i = ALIGN_LEFT
        while (i <= CENTER_HORI) {
            if (isParamFit(i)) {
                return i
            }
            i = i shl 2
        }
        return ALIGN_LEFT
    }

    fun getVerParam(): Int {
        var i = ALIGN_ABOVE
        while (i <= CENTER_VERT) {
            if (isParamFit(i)) {
                return i
            }
            i = i shl 2
        }
        return TO_BOTTOM
    }

    fun getOffset(anchor: View, window: PopupWindow): IntArray {
        var offset = IntArray(2)
        val anchorWidth = anchor.width
        val anchorHeight = anchor.height
        var windowWidth = window.width
        var windowHeight = window.height
        val windowContent = window.contentView
        // A size of zero or less, such as a wrap-content window, falls back to the content view's
        // current size.
        if (windowWidth <= 0)
            windowWidth = windowContent.width
        if (windowHeight <= 0)
            windowHeight = windowContent.height

        // Example: anchor 200x50, window 100x300, and CENTER_HORI or TO_ABOVE give x = (200-100)/2
        // = 50 and y = -50-300 = -350, which centres the window just above the anchor.
        val xOffset = when (getHorParam()) {
            LayoutGravity.ALIGN_LEFT -> 0
            LayoutGravity.ALIGN_RIGHT -> anchorWidth - windowWidth
            LayoutGravity.CENTER_HORI -> (anchorWidth - windowWidth) / 2
            LayoutGravity.TO_LEFT -> -windowWidth
            LayoutGravity.TO_RIGHT -> anchorWidth
            else -> 0
        }


        val yOffset = when (getVerParam()) {
            LayoutGravity.ALIGN_ABOVE -> 0 - anchorHeight
            LayoutGravity.ALIGN_BOTTOM -> -windowHeight
            LayoutGravity.CENTER_VERT -> (-anchorHeight - windowHeight) / 2
            LayoutGravity.TO_ABOVE -> -anchorHeight - windowHeight
            LayoutGravity.TO_BOTTOM -> 0
            else -> 0
        }
        offset[0] = xOffset
        offset[1] = yOffset
        return offset
    }

}
