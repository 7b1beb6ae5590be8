/*
 * Hosts four order-list tabs in a ViewPager with a MagicIndicator title strip and opens at the tab
 * index passed to newInstance. mTitle fixes the labels and their order. mFragments maps each label
 * to an OrderSeckillListFragment created with a status code of 1, 2, 4 or 0. onViewCreated looks
 * up the fragments in mTitle order so titles and pages line up. initIndicaotr builds the navigator
 * and binds it to the pager, so it must run after the view has been inflated.
 */
package com.renlelia.liantao.module.seckill.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseFragment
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

//商城订单
class OrderSecKillParentFragment : THZBaseFragment() {

    companion object {
        fun newInstance(status: Int): OrderSecKillParentFragment{
            val fragment = OrderSecKillParentFragment()
            val bundle = Bundle()
            // The value is a tab index, not an order status code; 3, for example, opens "全部".
            bundle.putInt("position", status)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_order_seckill_parent
    }

    /**
     * Defaults to 0, the first tab, when the key is missing; it is null only when there are no
     * arguments.
     */
    private val orderStatus: Int? by lazy {
        arguments?.getInt("position", 0)
    }

    private val mTitle: List<String> = listOf("待付款", "待发货", "待收货", "全部")
    /**
     * Lazy, so the four children are created once per parent instance. Every key must match a
     * mTitle entry, or the cast in onViewCreated fails on null.
     */
    private val mFragments: Map<String, Fragment> by lazy {
        mapOf("待付款" to OrderSeckillListFragment.newInstance(1),
                "待发货" to OrderSeckillListFragment.newInstance(2),
                "待收货" to OrderSeckillListFragment.newInstance(4),
                "全部" to OrderSeckillListFragment.newInstance(0))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initIndicaotr(mTitle)
        // Pages are built in mTitle order, so index i of the pager matches title i of the
        // indicator.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = CommonPagerAdapter(childFragmentManager, mTitle.map { mFragments[it] as Fragment })
        // A limit of 5 is more than the 4 pages, so every tab stays alive once created.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 5
        // Jumps to the starting tab without a scroll animation.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(orderStatus?:0, false)
    }

    private fun initIndicaotr(title: List<String>){
        CommonNavigator(mActivity).apply {
            // Adjust mode spreads the titles evenly across the strip's width.
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return title.size
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    return SimplePagerTitleView(context).apply {
                        selectedColor = getColorEx(R.color.colorE2231A)
                        normalColor = getColorEx(R.color.color555555)
                        textSize = 14f
                        text = title[index]
                        setOnClickListener {
                            // Tapping a title switches the pager to that tab.
                            requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = index
                        }
                    }
                }

                override fun getIndicator(context: Context?): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        setColors(getColorEx(R.color.colorE2231A))
                        xOffset = 10f
                        yOffset = 10f
                        roundRadius = 10f
                        // Wrap-content mode sizes the underline to the title text rather than the
                        // full tab width.
                        mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    }
                }
            }

            requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = this
            // Binding keeps the indicator in step with swipes and page changes.
            ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magicIndicator), requireView().findViewById<ViewPager>(R.id.viewPager))
        }
    }
}
