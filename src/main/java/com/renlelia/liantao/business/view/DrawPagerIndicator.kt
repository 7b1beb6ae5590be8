package com.renlelia.liantao.business.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/** Line indicator under the current title that draws an image instead of the line once setImage was called. */
class DrawPagerIndicator(context: Context) : View(context), IPagerIndicator {
    var mode = LinePagerIndicator.MODE_MATCH_EDGE
    var lineWidth = 10 * resources.displayMetrics.density
    var lineHeight = 3 * resources.displayMetrics.density
    var roundRadius = 0f
    var colors: Array<Int> = emptyArray()
    private var image: Bitmap? = null
    private var titles: List<View> = emptyList()
    private var position = 0
    private var offset = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setImage(resId: Int) {
        image = BitmapFactory.decodeResource(resources, resId)
    }

    fun setColors(vararg colors: Int) {
        this.colors = colors.toTypedArray()
    }

    private fun edges(v: View): Pair<Float, Float> {
        val center = (v.left + v.right) / 2f
        return if (mode == LinePagerIndicator.MODE_EXACTLY) center - lineWidth / 2 to center + lineWidth / 2 else v.left.toFloat() to v.right.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        if (position !in titles.indices) return
        val a = edges(titles[position])
        val b = titles.getOrNull(position + 1)?.let { edges(it) } ?: a
        rect.set(a.first + (b.first - a.first) * offset, height - lineHeight, a.second + (b.second - a.second) * offset, height.toFloat())
        val bitmap = image
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, rect.centerX() - bitmap.width / 2f, height - bitmap.height.toFloat(), paint)
        } else {
            if (colors.isNotEmpty()) paint.color = colors[position % colors.size]
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
        }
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
