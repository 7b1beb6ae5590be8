/*
 * Hosts two pages, one per title string read from resources, in a ViewPager with a tab indicator
 * at the top. onCreate sets the layout and builds the indicator from mTitleType. It then creates
 * one NoteParentFragment per title in the same order, so tab index i always matches page i.
 * Tapping a tab updates the indicator and moves the pager, and ViewPagerHelper keeps the indicator
 * in step with the pager's own page changes. A tip view, when present, opens
 * EntitlementCardActivity.
 */
package com.renlelia.liantao.module.note

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.entitlementcard.EntitlementCardActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.quanetra.common.extension.getColorEx
import kotlinx.android.synthetic.main.note_activity.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Name: NoteActivity
 */
class NoteActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.note_activity)
        setStatusBarTranslucent()
        initToolbar("")
        // The indicator is built before the adapter, and this is the first read of the lazy title
        // list, after setContentView has made the views available.
        initTypeTitleIndicator(mTitleType)
        viewPager.setLocked(true)
        viewPager.adapter =
            CommonPagerAdapter(
                supportFragmentManager,
                mTitleType.map { NoteParentFragment.newInstance(it) }
            )
        // The safe call means no listener is set, and nothing fails, if the layout yields no such
        // view.
        tvWalletTip?.setOnClickListener {
            EntitlementCardActivity.start(this, "1")
        }
    }

    /**
     * Lazy so that resources are read on first use inside onCreate, not while the activity is
     * being constructed.
     */
    private val mTitleType by lazy {
        listOf(
            resources.getString(R.string.assets_commission),
            resources.getString(R.string.assets_name2)
        )
    }

    private fun initTypeTitleIndicator(titles: List<String>) {
        val indicator = CommonNavigator(this)
        // Adjust mode shares the bar width among the titles instead of letting them scroll.
        indicator.isAdjustMode = true
        indicator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                return SimplePagerTitleView(context).also { simpleTitleView ->
                    simpleTitleView.setOnClickListener {
                        // Marks this tab as selected with the underline resting on it, then
                        // switches the pager to the fragment at the same index.
                        indicator.onPageSelected(index)
                        indicator.onPageScrolled(index, 0f, 0)
                        viewPager.currentItem = index
                    }
                    simpleTitleView.normalColor = Color.WHITE
                    simpleTitleView.selectedColor = simpleTitleView.getColorEx(R.color.colorDEBB7A)
                    simpleTitleView.text = titles[index]
                    // The size is in dp, so the title keeps the same physical size across screen
                    // densities.
                    simpleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                }
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).also { linePagerIndicator ->
                    linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    linePagerIndicator.roundRadius = 2f
                    linePagerIndicator.setColors(linePagerIndicator.getColorEx(R.color.colorDEBB7A))
                }
            }
        }
        miHeadIndicator.navigator = indicator
        // Forwards the pager's scroll and selection events to the indicator, so swiping or setting
        // currentItem moves the underline too.
        ViewPagerHelper.bind(miHeadIndicator, viewPager)
    }
}
