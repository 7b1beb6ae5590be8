/*
 * Shows a two-tab message screen whose tabs depend on the typeId of a MessageTypeBean passed in
 * the launching Intent. startActivity stores the bean under KEY_DATA, and onCreate reads it back
 * to choose a toolbar title, a tab title list and its type-code map. initIndicator builds
 * badge-bearing tab titles over viewPager. Then one MsgSystemFragment per title is created with
 * the bean and that title's code. Any other typeId, or a missing bean, leaves the screen without
 * toolbar or pages.
 */
package com.renlelia.liantao.module.msg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.msg.MessageTypeBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getDrawableEx
import com.quanetra.common.extension.getStringExtra
import kotlinx.android.synthetic.main.msg_system_activity.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

class MsgSystemActivityv2 : THZBaseActivity() {

    /**
     * Each entry must be a key of mCommissionTitlesType, or onCreate throws when building the
     * pages.
     */
    private val mCommissionTitles = listOf("普通佣金", "售后扣除")

    /**
     * Maps each tab title to the type code its fragment receives, for example "售后扣除" to "3".
     */
    private val mCommissionTitlesType = mapOf("普通佣金" to "2", "售后扣除" to "3")

    private val mCCQTitles = listOf("订单奖励", "订单扣除")

    private val mCCQTitlesType = mapOf("订单奖励" to "2", "订单扣除" to "3")

    companion object {
        // The same key is used for writing in startActivity and for reading in onCreate.
        private const val KEY_DATA = "data"

        fun startActivity(
                context: Context,
                bean: MessageTypeBean
        ) {
            val intent = Intent(context, MsgSystemActivityv2::class.java)
            intent.putExtra(KEY_DATA, bean)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.msg_system_activity)
        BarUtils.setStatusBarLightMode(this, true)
        getStringExtra("title")
        // The cast is nullable, so a missing extra makes data?.typeId null and no branch below
        // runs.
        val data = intent.getSerializableExtra(KEY_DATA) as MessageTypeBean?
        when (data?.typeId) {
            "YJ_1" -> {
                initToolbar("佣金通知")
                // The indicator and the pages come from the same list, so tab i always pairs with
                // page i.
                initIndicator(mCommissionTitles)
                viewPager.adapter = CommonPagerAdapter(supportFragmentManager,
                        mCommissionTitles.map {
                            // Reading the extra again with a non-null cast is valid here, because
                            // this branch is reached only when data was non-null.
                            val bean = intent.getSerializableExtra(KEY_DATA) as MessageTypeBean
                            // error("") throws IllegalStateException if a title has no entry in
                            // the type map.
                            MsgSystemFragment.newInstace(bean, mCommissionTitlesType[it]
                                    ?: error(""))
                        })
            }
            "CCQ_2" -> {
                initToolbar("淘豆积分通知")
                initIndicator(mCCQTitles)
                viewPager.adapter = CommonPagerAdapter(supportFragmentManager,
                        mCCQTitles.map {
                            val bean = intent.getSerializableExtra(KEY_DATA) as MessageTypeBean
                            MsgSystemFragment.newInstace(bean, mCCQTitlesType[it]
                                    ?: error(""))
                        })
            }
        }
    }

    private fun initIndicator(titile: List<String>) {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the indicator width instead of letting it
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(
                    context: Context?,
                    index: Int
            ): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView = SimplePagerTitleView(context).apply {
                    selectedColor = getColorEx(R.color.colorEDC882)
                    normalColor = getColorEx(R.color.color555555)
                    textSize = 14f
                    text = titile[index]
                    // Tapping a title selects the page at the same index.
                    setOnClickListener {
                        viewPager.currentItem = index
                    }
                }
                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                // Each title gets its own red-dot image badge, inflated fresh with no parent.
                val badgeTextView = LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null) as ImageView
                badgePagerTitleView.setBadgeView(badgeTextView)
                // Badge placement depends only on index. Indexes 0 and 1 put the dot left of the
                // text start, vertically centred. Index 2 sits near the horizontal centre, below
                // the content. With the two-title lists used here, only the first two rules apply.
                if (index == 0) {
                    badgePagerTitleView.xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_LEFT, -resources.getDimensionPixelSize(R.dimen.dp_20))
                    badgePagerTitleView.yBadgeRule = BadgeRule(BadgeAnchor.CENTER_Y, 0)
                } else if (index == 1) {
                    badgePagerTitleView.xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_LEFT, -UIUtil.dip2px(context, 20.0))
                    badgePagerTitleView.yBadgeRule = BadgeRule(BadgeAnchor.CENTER_Y, 0)
                } else if (index == 2) {
                    badgePagerTitleView.xBadgeRule = BadgeRule(BadgeAnchor.CENTER_X, -UIUtil.dip2px(context, 3.0))
                    badgePagerTitleView.yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_BOTTOM, UIUtil.dip2px(context, 2.0))
                }
                // Selecting a tab does not remove its badge.
                badgePagerTitleView.isAutoCancelBadge = false
                return badgePagerTitleView
            }

            override fun getCount(): Int {
                // The navigator asks for this many title views, with index running from 0 to
                // size-1.
                return titile.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(getColorEx(R.color.colorFFD485))
                // The underline spans the title text width, and each end is shortened by the dp_10
                // dimension as xOffset.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.xOffset = resources.getDimensionPixelSize(R.dimen.dp_10).toFloat()
                return indicator
            }
        }
        indicator.navigator = commonNavigator
        val titleContainer = commonNavigator.titleContainer //获取title容器LinearLayout
        // SHOW_DIVIDER_MIDDLE draws dividers only between adjacent titles, so two tabs get exactly
        // one divider.
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE //设置分隔线显示 标识
        titleContainer.dividerPadding = resources.getDimensionPixelSize(R.dimen.dp_10) //设置分隔线间距
        titleContainer.dividerDrawable = getDrawableEx(R.drawable.simple_splitter)//设置分隔线图片
        // Binding forwards the ViewPager's scroll and selection events to the indicator, so the
        // highlight follows swipes as well as taps.
        ViewPagerHelper.bind(indicator, viewPager)
    }
}
