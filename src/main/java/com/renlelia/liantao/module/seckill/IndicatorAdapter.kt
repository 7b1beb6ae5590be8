package com.renlelia.liantao.module.seckill

import android.content.Context
import android.graphics.Color
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 秒杀详情 Tab：每个标题点击都回到顶部
 */
class IndicatorAdapter(private val activity: GoodsSeckillDetailActivity) : CommonNavigatorAdapter() {
    override fun getCount(): Int = activity.mTitile.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.normalColor = Color.parseColor("#999999")
        titleView.selectedColor = Color.parseColor("#F82339")
        titleView.text = activity.mTitile[index]
        titleView.setOnClickListener { activity.scrollToTop() }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.parseColor("#F82339"))
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        return indicator
    }
}
