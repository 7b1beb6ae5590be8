/*
 * Shows a store order screen with two tabs, each holding a GroupOrderFragment inside a ViewPager
 * and a MagicIndicator tab strip above it. Callers open it through startActivity, which stores the
 * tab index that onCreate later reads to pick the first page. The list mTitle drives both the tab
 * strip and the pager adapter, so both stay in the same order.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue

import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.store2.fragment.GroupOrderFragment
import com.quanetra.common.extension.getColorEx

import kotlinx.android.synthetic.main.activity_group_order.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class LtStoreGroupOrderActivity : THZBaseActivity() {
    private val mTitle = listOf("开团订单", "全部订单")
    /**
     * Keys must match the strings in mTitle exactly, because onCreate looks pages up by title. The
     * map is built lazily on its first read in onCreate, with arguments 1 and 2 in the same order
     * as mTitle.
     */
    private val mFragments: Map<String, Fragment> by lazy {
        mapOf(
            "开团订单" to GroupOrderFragment.newInstance(1),
            "全部订单" to GroupOrderFragment.newInstance(2)
        )
    }

    companion object {
        /**
         * position is a tab index: 0 opens the first title and 1 opens the second.
         */
        fun startActivity(context: Context, position: Int) {
            val intent = Intent(context, LtStoreGroupOrderActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_order)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("商城订单")
        initIndicator(mTitle)
        viewPager.adapter = CommonPagerAdapter(
            supportFragmentManager,
            mTitle.map { mFragments[it] as Fragment }
        )
        // Without the extra this falls back to tab 0, and false jumps straight to the page with no
        // swipe animation.
        viewPager?.setCurrentItem(intent.getIntExtra("position", 0), false)
    }

    private fun initIndicator(title: List<String>) {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the full strip width.
        commonNavigator.setAdjustMode(true)
        val commonNavigatorAdapter = object : CommonNavigatorAdapter() {

            override fun getCount() = title.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorE2231A)
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.color555555)
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simplePagerTitleView.text = title[index]
                simplePagerTitleView.setOnClickListener {
                    // Tapping a title moves the pager; the opposite direction, pager to strip,
                    // comes from the bind call at the end of initIndicator.
                    viewPager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(indicator.getColorEx(R.color.colorE2231A))
                indicator.xOffset = 10f
                indicator.yOffset = 10f
                indicator.roundRadius = 10f
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        commonNavigator.adapter = commonNavigatorAdapter
        magicIndicator.navigator = commonNavigator
        // Forwards the pager's scroll and page-change events to the indicator, so the underline
        // follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
