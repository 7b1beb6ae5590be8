/*
 * Shows a user's orders as swipeable status tabs, picking one of two tab sets from the order type
 * passed in the launch intent. onCreate chooses a title-to-fragment map, and its key order drives
 * both the tab titles built by initIndicator and the page list given to the pager. The indicator
 * and the ViewPager are bound so that swiping and tapping stay in sync. The activity registers
 * with the default EventBus on create and unregisters on destroy.
 */
package com.renlelia.liantao.module.verify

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
import com.quanetra.common.extension.getColorEx
import kotlinx.android.synthetic.main.activity_verify_order.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus

class UserOrderListActivity : THZBaseActivity() {

    companion object {
        const val TYPE_NORMAL = "NORMAL"
        const val TYPE_GROUP = "GROUP"
        const val ORDER_TYPE = "ORDER_TYPE"

        /**
         * Any orderType other than TYPE_GROUP, including a missing extra, opens the normal tab
         * set.
         */
        fun startActivity(context: Context, orderType: String) {
            context.startActivity(Intent(context, UserOrderListActivity::class.java).putExtra(ORDER_TYPE, orderType))
        }
    }

    /**
     * mapOf keeps insertion order, so this order is the tab order. Being lazy, only the map that
     * onCreate picks ever builds its fragments. A null status is passed for the first tab.
     */
    private val mNormalFragments: Map<String, Fragment> by kotlin.lazy {
        mapOf(
                "全部" to UserOrderFragment.newInstance(null, TYPE_NORMAL),
                "待付款" to UserOrderFragment.newInstance("1", TYPE_NORMAL),
                "待核销" to UserOrderFragment.newInstance("2", TYPE_NORMAL),
                "已完成" to UserOrderFragment.newInstance("5", TYPE_NORMAL),
                "已取消" to UserOrderFragment.newInstance("3", TYPE_NORMAL)
        )
    }

    /**
     * The status codes differ from the normal set for the same titles: the last tab passes "1"
     * here but "3" in the normal set.
     */
    private val mGroupFragments: Map<String, Fragment> by kotlin.lazy {
        mapOf(
                "全部" to UserOrderFragment.newInstance(null, TYPE_GROUP),
                "待成团" to UserOrderFragment.newInstance("2", TYPE_GROUP),
                "待核销" to UserOrderFragment.newInstance("4", TYPE_GROUP),
                "已完成" to UserOrderFragment.newInstance("5", TYPE_GROUP),
                "已取消" to UserOrderFragment.newInstance("1", TYPE_GROUP)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_order)

        // Paired with unregister in onDestroy so the bus drops its reference to this activity.
        EventBus.getDefault().register(this)

        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("订单列表")

        val data = if (intent.getStringExtra(ORDER_TYPE) == TYPE_GROUP) {
            mGroupFragments
        } else {
            mNormalFragments
        }
        // Titles and pages are both derived from this one key list, so tab index i always matches
        // page i.
        val title = data.keys.toList()
        initIndicator(title)

        // The cast turns the map's nullable lookup into a Fragment; each key comes from the map
        // itself, so each lookup finds a value.
        viewPager.adapter = CommonPagerAdapter(supportFragmentManager, title.map { data[it] as Fragment })
        // The limit counts pages kept on each side of the current one, so all five tabs stay alive
        // after first load rather than being rebuilt when swiped away.
        viewPager.offscreenPageLimit = 5
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 指示器初始化
     */
    private fun initIndicator(title: List<String>) {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorE2231A)
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.color555555)
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simplePagerTitleView.text = title[index]
                // Tapping a title moves the pager, and the bind call at the end moves the
                // highlight to match.
                simplePagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getCount() = title.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(indicator.getColorEx(R.color.colorE2231A))
                indicator.xOffset = 10f
                indicator.yOffset = 10f
                indicator.roundRadius = 10f
                // In wrap-content mode the line follows the title text width, widened by xOffset,
                // and sits yOffset above the bottom.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }

        magicIndicator.navigator = commonNavigator
        // Without this bind, swiping pages would not update the selected title or the line.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
