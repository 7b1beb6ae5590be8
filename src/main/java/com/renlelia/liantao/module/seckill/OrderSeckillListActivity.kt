/*
 * Shows the shop's order lists as two tabs, flash-sale orders and group-buy orders, in a ViewPager
 * driven by a MagicIndicator title strip. Two launch helpers write intent extras. These are read
 * lazily to choose the status handed to the flash-sale page and whether the group-buy tab opens
 * first. On creation, and again on every UpdateAssetsEvent from EventBus, the activity fetches
 * "/bill/info" and stores the parsed UserCcqBean on the current user. Registration on the bus in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.renlelia.liantao.module.seckill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue

import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.seckill.bean.event.UpdateAssetsEvent
import com.renlelia.liantao.module.seckill.fragment.OrderSecKillParentFragment
import com.renlelia.liantao.module.seckill.fragment.SelfGroupParentFragment
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.network.THZRequest

import kotlinx.android.synthetic.main.activity_order_seckill_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 秒杀订单 拼团订单
 *
 */
class OrderSeckillListActivity : THZBaseActivity() {

    /**
     * Lazy, so the intent is read on first use, when mFragments is built in onCreate. If the extra
     * is absent it falls back to STATUS_ALL, which is always the case when opened through
     * startActivityOnSelfGroup.
     */
    private val mSecKillOrderStatus: Int by lazy {
        intent.getIntExtra(POSITION_, STATUS_ALL)
    }

    /**
     * Defaults to false, which opens tab 0.
     */
    private val mSelfGroupFragment: Boolean by lazy {
        intent.getBooleanExtra(SELF_GROUP_FRAGMENT, false)
    }


    /**
     * The status codes run from 0 to 3. startActivity passes any Int through unchecked to the
     * flash-sale fragment.
     */
    companion object {
        // 待付款
        const val STATUS_PENDING_PAYMENT: Int = 0x00

        // 待发货
        const val STATUS_TO_BE_DELIVERED: Int = 0x01

        // 待收货
        const val STATUS_TO_BE_RECEIVED: Int = 0x02

        //全部
        const val STATUS_ALL: Int = 0x03

        //秒杀订单状态
        const val POSITION_ = "position"

        //是否跳到拼团订单界面
        const val SELF_GROUP_FRAGMENT = "SELF_GROUP_FRAGMENT"


        /**
         * 打开商城订单页面
         *
         * @param position 秒杀订单状态
         */
        fun startActivity(context: Context, position: Int) {
            val intent = Intent(context, OrderSeckillListActivity::class.java)
            intent.putExtra(POSITION_, position)
            context.startActivity(intent)
        }

        /**
         * 打开商城订单页面(跳到拼团界面)
         */
        fun startActivityOnSelfGroup(context: Context) {
            val intent = Intent(context, OrderSeckillListActivity::class.java)
            // Only the tab flag is set, so the flash-sale page falls back to STATUS_ALL.
            intent.putExtra(SELF_GROUP_FRAGMENT, true)
            context.startActivity(intent)
        }

    }

    /**
     * List order fixes the page index: 0 is flash-sale and 1 is group-buy, which the index chosen
     * at 237 relies on. The strings are also the keys of mFragments.
     */
    private val mTitle: List<String> = listOf("秒杀订单", "拼团订单")
    /**
     * Keyed by the title strings, so a title changed here but not in mTitle makes the lookup at
     * 233 return null.
     */
    private val mFragments: Map<String, Fragment> by lazy {
        mapOf(
            "秒杀订单" to OrderSecKillParentFragment.newInstance(mSecKillOrderStatus),
            "拼团订单" to SelfGroupParentFragment.newInstance()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_seckill_list)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("商城订单")
        // Registered before any event can arrive; updateAssetsEvent is this class's subscriber
        // method.
        EventBus.getDefault().register(this)
        viewPager.setLocked(true)
        initIndicaotr(mTitle)
        viewPager.adapter = CommonPagerAdapter(
            supportFragmentManager,
            mTitle.map { mFragments[it] as Fragment }
        )

        viewPager?.let {
            // smoothScroll is false, so the screen opens directly on the chosen tab without a
            // scroll animation.
            it.setCurrentItem(if (mSelfGroupFragment) {
                1
            } else {
                0
            }, false)

        }

        // The bill info is requested once per creation; later refreshes come only from
        // UpdateAssetsEvent.
        requestBillInfo()


    }

    private fun initIndicaotr(title: List<String>) {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the two titles across the full strip width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = title.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.selectedColor =
                    simplePagerTitleView.getColorEx(R.color.colorE2231A)
                simplePagerTitleView.normalColor =
                    simplePagerTitleView.getColorEx(R.color.color555555)
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simplePagerTitleView.text = title[index]
                // Tapping a title switches pages in code, with the default smooth scroll.
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // Inside apply, getColorEx runs on the indicator itself and uses the same red
                    // as the selected title.
                    setColors(getColorEx(R.color.colorE2231A))
                    xOffset = 10f
                    yOffset = 10f
                    roundRadius = 10f
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                }
            }
        }
        magicIndicator.navigator = commonNavigator
        // Binding forwards the pager's scroll and selection callbacks, so the indicator line and
        // title colours follow the current page.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    private fun requestBillInfo() {
        // The response comes back through onResponseSuccess, matched by this same path.
        buildRequest("/bill/info")
            .executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        // The base class handles the response first; this override only adds handling for
        // "/bill/info".
        super.onResponseSuccess(request, response)
        if (request.matchGet("/bill/info")) {
            val userCcq = Gson().fromJson<UserCcqBean>(response.data, UserCcqBean::class.java)
            // If there is no logged-in user or userBase is null, the safe calls drop the parsed
            // bean without an error.
            UserManager.getUser()?.userBase?.userCcq = userCcq
        }
    }


    /**
     * Each event starts a new request, so several events in a row send several "/bill/info" calls.
     */
    @Subscribe
    fun updateAssetsEvent(events: UpdateAssetsEvent) {
        requestBillInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration at 228. Without it, the bus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }

}
