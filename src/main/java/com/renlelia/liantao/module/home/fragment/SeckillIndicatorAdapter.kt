/*
 * Supplies a MagicIndicator CommonNavigator with one tab per seckill session, and every list
 * element must be a HomeSeckillBean. Each tab shows the session start time as HH:mm, with a state
 * label chosen once, when the tab is built, by comparing that time with the clock. Selection
 * styling goes to SeckillTitleChangeListener. Tapping a tab opens the seckill screen for that
 * session's start time.
 */
package com.renlelia.liantao.module.home.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.HomeSeckillBean
import com.renlelia.liantao.business.util.ActivityHelper
import java.text.SimpleDateFormat
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

internal class SeckillIndicatorAdapter(
    private val list: List<*>
) : CommonNavigatorAdapter() {

    override fun getCount(): Int = list.size

    @SuppressLint("SimpleDateFormat", "InflateParams")
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val indicatorView = CommonPagerTitleView(context)
        val view = LayoutInflater.from(context).inflate(R.layout.home_item_countdown_indicator, null)
        val titleText = view.findViewById<TextView>(R.id.tvTitle)
        val stateText = view.findViewById<TextView>(R.id.tvState)
        val startTime = (list[index] as HomeSeckillBean).startTime
        // A start time before now reads 抢购中, and a start time at or after now reads 即将开抢. If the
        // time string cannot be parsed, string2Millis returns -1, which counts as already started.
        if (TimeUtils.string2Millis(startTime) < System.currentTimeMillis())
            stateText.text = "抢购中"
        else stateText.text = "即将开抢"
        titleText.text = TimeUtils.millis2String(TimeUtils.string2Millis(startTime), SimpleDateFormat("HH:mm"))
        indicatorView.setContentView(view)
        indicatorView.onPagerTitleChangeListener = SeckillTitleChangeListener(titleText, stateText)
        indicatorView.setOnClickListener {
            ActivityHelper.openSeckillActivity(context, (list[index] as HomeSeckillBean).startTime)
        }
        return indicatorView
    }

    /**
     * No indicator line is drawn, so only the title views show which tab is selected.
     */
    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }
}
