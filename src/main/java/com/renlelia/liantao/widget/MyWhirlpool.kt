package com.renlelia.liantao.widget

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.LinearInterpolator
import com.tuyenmonkey.mkloader.model.Arc
import com.tuyenmonkey.mkloader.type.LoaderView

/**
 * 加载动画：三段同心圆弧以不同速度旋转。替换 MKLoader 原有的动画（见 MyUtils.hookLoadBar），页面销毁时 cancelAnimator
 */
class MyWhirlpool : LoaderView() {
    private val arcs = Array(3) { Arc() }
    private val rotates = FloatArray(3)
    private val animators = mutableListOf<ValueAnimator>()

    override fun initializeObjects() {
        val r = Math.min(width, height) / 2f
        arcs.forEachIndexed { i, arc ->
            val radius = r / 4 + i * r / 4
            arc.setColor(color)
            arc.setOval(RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius))
            arc.setStartAngle(i * 45f)
            arc.setSweepAngle(i * 45f + 90f)
            arc.setStyle(Paint.Style.STROKE)
            arc.setWidth(r / 10f)
        }
    }

    override fun setUpAnimation() {
        cancelAnimator()
        for (i in arcs.indices.reversed()) {
            animators += ValueAnimator.ofFloat(0f, if (i % 2 == 0) 360f else -360f).apply {
                repeatCount = ValueAnimator.INFINITE
                duration = (i + 1) * 500L
                interpolator = LinearInterpolator()
                addUpdateListener {
                    rotates[i] = it.animatedValue as Float
                    invalidateListener?.reDraw()
                }
                start()
            }
        }
    }

    override fun draw(canvas: Canvas) {
        arcs.forEachIndexed { i, arc ->
            canvas.save()
            canvas.rotate(rotates[i], center.x, center.y)
            arc.draw(canvas)
            canvas.restore()
        }
    }

    fun cancelAnimator() {
        animators.forEach { it.cancel() }
        animators.clear()
    }
}
