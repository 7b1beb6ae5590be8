/*
 * Shows the user's group orders as five tabs, each a SelfGroupOrderFragment created with its own
 * status argument. onViewCreated takes the tab titles from the map's keys and builds the indicator
 * from them. It then gives the pager an adapter whose pages are looked up from the same map in the
 * same order, so title i always matches page i. The indicator and the ViewPager are linked both
 * ways: tapping a title moves the pager, and paging moves the indicator.
 */
package com.renlelia.liantao.module.seckill.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.View

import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.verify.SelfGroupOrderFragment
import com.quanetra.common.extension.getColorEx

import kotlinx.android.synthetic.main.fragment_self_group_parent.*
import kotlinx.android.synthetic.main.fragment_self_group_parent.view.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 我的拼单
 */
class SelfGroupParentFragment : THZBaseFragment() {

    /**
     * Built once on first access and kept for the fragment's life. mapOf keeps insertion order, so
     * this order is the tab order, and the fragment created with null becomes the last tab.
     */
    private val mGroupFragments by lazy {
        mapOf(
            "待成团" to SelfGroupOrderFragment.newInstance("2"),
            "待付款" to SelfGroupOrderFragment.newInstance("0"),
            "待发货" to SelfGroupOrderFragment.newInstance("3"),
            "待收货" to SelfGroupOrderFragment.newInstance("4"),
            "全部" to SelfGroupOrderFragment.newInstance(null)
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titles = mGroupFragments.keys.toList()
        initIndicator(titles)

        viewPager?.let {
            it.adapter =
                CommonPagerAdapter(childFragmentManager, titles.map { mGroupFragments[it] as Fragment })
        }
        // With five pages, a limit of 5 keeps every page alive, so switching tabs never recreates
        // the child fragments.
        viewPager?.offscreenPageLimit = 5
        // Index 4 is the fifth key, the tab whose fragment got null. The false means this first
        // selection is made without animation.
        viewPager?.setCurrentItem(4, false)


    }


    private fun initIndicator(title: List<String>) {
        val commonNavigator = CommonNavigator(mActivity)
        // Adjust mode spreads the titles across the bar's width instead of letting them scroll.
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int = title.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorE2231A)
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.color555555)
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

                simplePagerTitleView.text = title[index]
                // Tapping a title only moves the pager; the indicator then follows through the
                // bind below.
                simplePagerTitleView.setOnClickListener { _ ->
                    requireView().viewPager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val lineIndicator = LinePagerIndicator(context)
                lineIndicator.setColors(lineIndicator.getColorEx(R.color.colorE2231A))
                lineIndicator.xOffset = 10f
                lineIndicator.yOffset = 10f
                lineIndicator.roundRadius = 10f
                lineIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT

                return lineIndicator
            }
        }
        requireView().magicIndicator.navigator = commonNavigator
        // Runs after the navigator is set and forwards the pager's scroll and selection events to
        // the indicator.
        ViewPagerHelper.bind(requireView().magicIndicator, requireView().viewPager)


    }


    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_self_group_parent
    }

    companion object {
        fun newInstance(): SelfGroupParentFragment {
            return SelfGroupParentFragment()
        }
    }
}
