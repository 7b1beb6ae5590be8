package com.quanetra.common.weight

import android.content.Context
import android.support.v4.view.ViewPager
import android.widget.Scroller

/**
 * 控制 ViewPager 翻页（setCurrentItem）的滑动时长
 */
class ViewPagerScroller(context: Context) : Scroller(context) {
    private var scrollDuration = 250

    fun setScrollDuration(duration: Int) {
        scrollDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) =
        super.startScroll(startX, startY, dx, dy, scrollDuration)

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) =
        super.startScroll(startX, startY, dx, dy, scrollDuration)

    /** 用本 Scroller 替换 ViewPager 的 mScroller */
    fun initViewPagerScroll(viewPager: ViewPager) {
        try {
            ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.set(viewPager, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
