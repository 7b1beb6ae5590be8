package com.renlelia.liantao.module.image

import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renlelia.liantao.business.view.HackyViewPager
import com.renlelia.liantao.module.base.THZBaseActivity

/** Full-screen image viewer: swipe between URLS starting at POSITION, tap to close. */
class ImageActivity : THZBaseActivity() {
    companion object {
        const val POSITION = "position"
        const val URLS = "urls"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urls = intent.getStringArrayListExtra(URLS) ?: arrayListOf<String>()
        val pager = HackyViewPager(this)
        val indexView = TextView(this).apply { setTextColor(Color.WHITE); setPadding(0, 48, 0, 0) }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size
            override fun isViewFromObject(view: View, o: Any) = view === o
            override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(container.context).also {
                it.setOnClickListener { finish() }
                Glide.with(this@ImageActivity).load(urls[position]).into(it)
                container.addView(it)
            }
            override fun destroyItem(container: ViewGroup, position: Int, o: Any) = container.removeView(o as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indexView.text = "${position + 1}/${urls.size}"
            }
        })
        val position = intent.getIntExtra(POSITION, 0).coerceIn(0, maxOf(urls.size - 1, 0))
        indexView.text = "${position + 1}/${urls.size}"
        pager.currentItem = position
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager)
            addView(indexView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        })
    }
}
