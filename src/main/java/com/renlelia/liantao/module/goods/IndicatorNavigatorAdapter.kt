/*
 * Builds the three-tab indicator for the goods detail screen: a red underline sized to each title,
 * grey titles that turn red when selected, and clicks that scroll the activity to the top, detail
 * or recommended section.
 */
package com.renlelia.liantao.module.goods

import android.content.Context
import android.graphics.Color

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Tablayout 包装及实现
 */
class IndicatorNavigatorAdapter(private val activity: GoodsDetailActivity) : CommonNavigatorAdapter(){
    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        // Same red as the selected title color, so the underline matches the active tab.
        indicator.setColors(Color.parseColor("#F82339"))
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        // context is non-null here, so titleView is always created and the !! below holds.
        val titleView = context?.let { SimplePagerTitleView(it) }
        titleView?.normalColor = Color.parseColor("#999999")
        titleView?.selectedColor = Color.parseColor("#F82339")
        titleView?.setOnClickListener {
            // Index 2, the only other index getCount allows, falls to else and scrolls to the
            // recommended section.
            when(index){
                0 -> activity.scrollToTop()
                1 -> activity.scrollToDetail()
                else -> activity.scrollToRecommended()

            }
        }
        // activity.mTitile must hold at least three entries, one per tab, or this lookup throws.
        titleView?.text = activity.mTitile[index]
        return titleView!!
    }

    override fun getCount(): Int {
        return 3
    }
}
