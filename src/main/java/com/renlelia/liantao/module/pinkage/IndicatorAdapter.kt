package com.renlelia.liantao.module.pinkage

import android.content.Context
import android.graphics.Color
import com.renlelia.liantao.business.model.home.GoodsCategoryBean
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 分类 Tab：点击切换到该分类
 */
class IndicatorAdapter(private val activity: PinkageActivity, private val titles: List<GoodsCategoryBean>) : CommonNavigatorAdapter() {
    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = ColorTransitionPagerTitleView(context)
        titleView.normalColor = Color.parseColor("#333333")
        titleView.selectedColor = Color.parseColor("#E2231A")
        titleView.text = titles[index].mainName
        titleView.setOnClickListener { activity.changePage(titles[index]) }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.parseColor("#E2231A"))
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        return indicator
    }
}
