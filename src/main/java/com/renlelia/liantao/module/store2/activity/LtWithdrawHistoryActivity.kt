/*
 * Shows the withdrawal history screen as three tabs, each a LtWithdrawHistoryFragment filtered by
 * its own status argument, in a ViewPager under a MagicIndicator tab strip. onCreate builds the
 * tab titles from the keys of mFragment and the pager pages from its values. Because mapOf keeps
 * insertion order, tab i always labels page i. Tapping a title moves the pager, and
 * ViewPagerHelper.bind moves the indicator when the user swipes.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.TypedValue
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.store2.fragment.LtWithdrawHistoryFragment
import com.quanetra.common.extension.getColorEx
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 提现记录
 */
class LtWithdrawHistoryActivity: THZBaseActivity() {

    companion object {
        /**
         * Opens the screen with no extras, so every tab shows its fragment's default query for its
         * status.
         */
        fun startActivity(context: Context) {
            val intent = android.content.Intent(context, LtWithdrawHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_withdraw_history)
        initToolbar("提现记录")
        BarUtils.setStatusBarLightMode(this, true)
        // Titles and pages both come from the same map, and the pager adapter is set on the next
        // line, so title order and page order cannot drift apart.
        initIndicator(mFragment.keys.toList())
        findViewById<ViewPager>(R.id.viewPager).adapter = CommonPagerAdapter(supportFragmentManager, mFragment.map { it.value })
        // With only three pages, a limit of 3 keeps every fragment attached once created, so
        // switching tabs does not rebuild a list.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
    }

    /**
     * Created on first access in onCreate. The "全部" tab passes a null status, and the other two
     * pass "0" and "1", each paired with its title.
     */
    private val mFragment by lazy {
        mapOf(
                "全部" to LtWithdrawHistoryFragment.newInstance(status = null),
                "待处理" to LtWithdrawHistoryFragment.newInstance(status = "0"),
                "已完成" to LtWithdrawHistoryFragment.newInstance(status = "1")
        )
    }

    /**
     * The size of the title list sets the tab count, and each index picks both the label and the
     * pager page it selects.
     */
    private fun initIndicator(title: List<String>) {
        val IndicatorAdapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // The pager is looked up when each title view is built, and the click handler
                // captures it to jump straight to this tab's page.
                val viewPager = findViewById<ViewPager>(R.id.viewPager)
                return SimplePagerTitleView(context).apply {
                    selectedColor = getColorEx(R.color.colorE2231A)
                    normalColor = getColorEx(R.color.color555555)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    text = title[index]
                    setOnClickListener {
                        viewPager.currentItem = index
                    }
                }
            }

            // The tab count must match the number of pager pages, or a title could point at a
            // missing page.
            override fun getCount(): Int = title.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    setColors(getColorEx(R.color.colorE2231A))
                    xOffset = 10f
                    yOffset = 10f
                    roundRadius = 10f
                    // In wrap-content mode the underline follows the width of the selected title's
                    // text, not the full tab width.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                }
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).apply { navigator = CommonNavigator(this@LtWithdrawHistoryActivity).apply {
            // Adjust mode spreads the three titles evenly across the strip instead of making it
            // scroll.
            isAdjustMode = true
            adapter = IndicatorAdapter
        } }
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById(R.id.viewPager))
    }
}
