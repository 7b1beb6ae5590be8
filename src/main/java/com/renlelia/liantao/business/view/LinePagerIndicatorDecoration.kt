package com.renlelia.liantao.business.view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/** Page indicator under a horizontally paged list: one short line per item, the current one highlighted. */
open class LinePagerIndicatorDecoration(private val activeColor: Int = 0xFFFF5043.toInt(), private val inactiveColor: Int = 0x33000000) :
    RecyclerView.ItemDecoration() {
    private val dp = Resources.getSystem().displayMetrics.density
    private val height = (16 * dp).toInt()
    private val lineWidth = 12 * dp
    private val padding = 4 * dp
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3 * dp; strokeCap = Paint.Cap.ROUND }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = height
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: return
        if (count < 2) return
        val active = (parent.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
            ?.takeIf { it >= 0 } ?: (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        var x = (parent.width - (lineWidth * count + padding * (count - 1))) / 2
        val y = parent.height - height / 2f
        for (i in 0 until count) {
            paint.color = if (i == active) activeColor else inactiveColor
            c.drawLine(x, y, x + lineWidth, y, paint)
            x += lineWidth + padding
        }
    }
}

/** The store page's variant: dark grey current line. */
class LinePagerIndicatorDecoration2 : LinePagerIndicatorDecoration(0xFF222222.toInt(), 0x1A000000)
