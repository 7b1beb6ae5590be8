package com.renlelia.liantao.module.aide.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller

/**
 * 侧滑菜单条目：第一个子 View 为内容，其余子 View 为依次排在右侧的菜单，左滑露出。
 * 滑动由 [OnSwipeItemTouchListener] 在 RecyclerView 上分发。
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private val scroller = Scroller(context)
    private val menuWidth: Int get() = (1 until childCount).sumBy { getChildAt(it).measuredWidth }
    val isOpen: Boolean get() = scrollX > 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val main = getChildAt(0) ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(main, widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = main.measuredHeight
        for (i in 1 until childCount) {
            val lp = getChildAt(i).layoutParams
            getChildAt(i).measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val w = if (i == 0) r - l else child.measuredWidth
            child.layout(left, 0, left + w, child.measuredHeight)
            left += w
        }
    }

    fun dragTo(x: Int) = scrollTo(x.coerceIn(0, menuWidth), 0)

    fun smoothTo(open: Boolean) {
        val target = if (open) menuWidth else 0
        scroller.startScroll(scrollX, 0, target - scrollX, 0, 250)
        invalidate()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidate()
        }
    }

    /**
     * 横向拖动交给手指下的条目；按下别处时先关闭已打开的条目。
     */
    class OnSwipeItemTouchListener(context: Context?) : RecyclerView.OnItemTouchListener {
        private val touchSlop = context?.let { ViewConfiguration.get(it).scaledTouchSlop } ?: 8
        private var target: SwipeItemLayout? = null
        private var opened: SwipeItemLayout? = null
        private var downX = 0f
        private var downY = 0f
        private var startScroll = 0
        private var dragging = false

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    dragging = false
                    target = rv.findChildViewUnder(e.x, e.y) as? SwipeItemLayout
                    startScroll = target?.scrollX ?: 0
                    opened?.takeIf { it.isOpen && it != target }?.let {
                        it.smoothTo(false)
                        opened = null
                        return true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    if (target != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.y - downY)) {
                        dragging = true
                        rv.parent?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            val item = target ?: return
            if (!dragging) return
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> item.dragTo(startScroll - (e.x - downX).toInt())
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val open = item.scrollX > item.menuWidth / 2
                    item.smoothTo(open)
                    opened = if (open) item else null
                    dragging = false
                }
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
