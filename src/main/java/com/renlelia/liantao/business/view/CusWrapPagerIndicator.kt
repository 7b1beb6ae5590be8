package com.renlelia.liantao.business.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator

/** Rounded filled block behind the current title, sliding with the pager. */
class CusWrapPagerIndicator(context: Context) : View(context), IPagerIndicator {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var roundRadius = 0f
    private var titles: List<View> = emptyList()
    private var position = 0
    private var offset = 0f

    fun setFillColor(color: Int) {
        paint.color = color
    }

    fun setRoundRadius(radius: Float) {
        roundRadius = radius
    }

    override fun onDraw(canvas: Canvas) {
        val a = titles.getOrNull(position) ?: return
        val b = titles.getOrNull(position + 1) ?: a
        rect.set(a.left + (b.left - a.left) * offset, a.top.toFloat(), a.right + (b.right - a.right) * offset, a.bottom.toFloat())
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) = onPageScrolled(position, 0f, 0)

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(titleViews: List<View>) {
        titles = titleViews
        invalidate()
    }
}
