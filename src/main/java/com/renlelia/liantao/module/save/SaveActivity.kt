/*
 * Hosts two web pages as swipeable tabs. onCreate builds one WebViewFragment per entry of titile,
 * each loading a path under HostContext.HTTP_HOST, and hands them to a ViewPager through
 * CommonPagerAdapter. initIndicator then draws the tab row with a MagicIndicator CommonNavigator
 * and binds it to the same pager. The order of titile sets both the page order and the tab labels,
 * so index i names page i. setContentView must run first, because viewPager and indicator resolve
 * from that layout.
 */
package com.renlelia.liantao.module.save

import android.graphics.Color
import android.os.Bundle
import android.content.Context

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.WebViewFragment
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getColorEx

import kotlinx.android.synthetic.main.home_fragment_discover.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class SaveActivity : THZBaseActivity() {
    /**
     * Each entry needs a matching branch in the when in onCreate; an entry without one makes error
     * throw IllegalStateException while the activity is being created.
     */
    private val titile = listOf("淘宝省钱", "微信省钱")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_fragment_discover)
        initToolbar("")
        BarUtils.setStatusBarColor(this, Color.parseColor("#15151A"))
        val pagerAdapter = CommonPagerAdapter(
            supportFragmentManager, titile.map {
                // map keeps list order, so page i is built from titile[i].
                when (it) {
                    "淘宝省钱" -> WebViewFragment.newInstance(HostContext.HTTP_HOST + "/h5/app/taobao_shengqian/")
                    "微信省钱" -> WebViewFragment.newInstance(HostContext.HTTP_HOST + "/h5/app/wx_shengqian/")
                    else -> error("没有这个类型")
                }

            }
        )
        viewPager.adapter = pagerAdapter
        initIndicator()

    }
    private fun initIndicator() {
        val commonAdapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context);
                simplePagerTitleView.apply {
                    selectedColor = getColorEx(R.color.colorFFD485)
                    normalColor = getColorEx(R.color.white)
                    textSize = 16f
                    text = titile[index]
                    // Clicking a title selects its page, and the pager's page change then moves
                    // the underline through the binding at the end of initIndicator.
                    setOnClickListener {
                        viewPager.currentItem = index
                    }
                }

                return simplePagerTitleView
            }

            override fun getCount() = titile.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    setColors(getColorEx(R.color.colorFFD485))
                    // MODE_WRAP_CONTENT sizes the line to the width of the title text, and yOffset
                    // lifts it 6 dp off the bottom edge.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    yOffset = SizeUtils.dp2px(6f).toFloat()
                }
            }
        }
        val commonNavigator = CommonNavigator(this)
        // Adjust mode splits the row width evenly between the titles instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = commonAdapter

        indicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator, so the underline
        // follows swipes as well as clicks.
        ViewPagerHelper.bind(indicator, viewPager)
    }
    private fun performShareTask(goodsId: String?) {
        val request = buildRequest("/peculiar/update")
        request.addParam("id", goodsId)
        request.executeGetRequest()
    }
}
