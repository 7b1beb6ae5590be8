/*
 * Shows a tabbed screen with one NewPackageFragment page per status type, using a MagicIndicator
 * tab strip tied to a ViewPager. The mTitle list sets the order of both the tabs and the pages.
 * mFragment uses the same strings as keys, so each tab is paired with its fragment by title. Taps
 * on a title move the pager, and ViewPagerHelper moves the indicator when the pager is swiped.
 */
package com.renlelia.liantao.module.newpackage

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.quanetra.common.extension.getColorEx
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class NewPackageActivity : THZBaseActivity() {

    /**
     * The order of these titles fixes the order of both tabs and pages. Each title must also be a
     * key in mFragment, or onCreate throws.
     */
    private val mTitle by lazy {
        listOf("未使用", "已使用", "已过期")
    }

    /**
     * Keyed by title so each tab finds its fragment type. Being lazy, the three fragments are
     * created on first access in onCreate.
     */
    private val mFragment: Map<String, NewPackageFragment> by lazy {
        mapOf("未使用" to NewPackageFragment.newInstance(NewPackageFragment.TYPE_UNUSED), "已使用" to NewPackageFragment.newInstance(NewPackageFragment.TYPE_USED),
                "已过期" to NewPackageFragment.newInstance(NewPackageFragment.TYPE_EXPIRED))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newpackage_activity)
        initToolbar("我的红包")
        BarUtils.setStatusBarLightMode(this, true)
        // Runs after setContentView, because setIndicaotr looks up the indicator and the pager by
        // id.
        setIndicaotr(mTitle)

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // One page per title, in title order
        val fragments = mTitle.map { mFragment[it] ?: error("没有这个类型") }
        // Fragments arrive in mTitle order, so indicator index i and page i refer to the same
        // type. A title missing from the map would have thrown in the mapping step above.
        viewPager.adapter = CommonPagerAdapter(supportFragmentManager, fragments)
    }

    private fun setIndicaotr(titles: List<String>) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Count comes from titles, so with three titles the indexes 0 to 2 line up with the
            // three pages.
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val view = SimplePagerTitleView(context)
                view.text = titles[index]
                view.textSize = 14f
                view.normalColor = view.getColorEx(R.color.color222222)
                view.selectedColor = view.getColorEx(R.color.colorEDC882)
                // Tapping selects this title's page. For example, index 2 shows the third
                // fragment.
                view.setOnClickListener {
                    val viewPager=findViewById<ViewPager>(R.id.viewPager)
                    viewPager.currentItem = index
                }
                return view
            }

            // Draws a rounded line under the selected title, sized to the title text and in the
            // same color as the selected text.
            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.yOffset = 10f
                indicator.roundRadius=30f
                indicator.lineHeight = 10f
                indicator.setColors(indicator.getColorEx(R.color.colorEDC882))
                return indicator
            }
        }
        // Adjust mode spreads the titles evenly across the strip instead of letting it scroll.
        commonNavigator.isAdjustMode = true
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager>(R.id.viewPager))
    }
}
