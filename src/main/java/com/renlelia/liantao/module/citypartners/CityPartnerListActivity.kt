/*
 * Shows city partner records in two tabs. One fixed title list drives both the tab indicator and
 * the fragment list, so a tab's index is also its page index. onCreate builds the indicator, the
 * pages and a time-range bubble popup, then opens the page passed in by startActivity. Picking a
 * range in the popup posts the current tab's title and a range key to an activity-scoped
 * WalletListViewModel, where observers of chooseTime can react.
 */
package com.renlelia.liantao.module.citypartners

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.flyco.dialog.widget.popup.BubblePopup
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.wallet.ChoseTime
import com.renlelia.liantao.module.wallet.WalletListViewModel
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.setVisibleOrGone
import kotlinx.android.synthetic.main.wallet_activity_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

//服务商积分中心
class CityPartnerListActivity : THZBaseActivity() {

    /**
     * Scoped to this activity through ViewModelProviders.of(this). choolseTime is the only place
     * this class writes to it.
     */
    private lateinit var mViewModel: WalletListViewModel
    /**
     * Assigned in initTimeViewPopup. It must be set before stTime's click listener runs, or the
     * lateinit access throws.
     */
    private lateinit var popup: BubblePopup
    /**
     * The list order sets both tab order and page order. Every entry must also have a matching
     * branch in the fragment mapping in onCreate.
     */
    private val mTitles = listOf("服务商奖励","服务商分红")

    companion object {

        // Extra key shared by startActivity and onCreate, carrying the page to open first.
        private const val KEY_INDEX = "index"

        // index is a page position: 0 opens the first title's page and 1 opens the second.
        fun startActivity(context: Context,index:Int) {
            val intent = Intent(context, CityPartnerListActivity::class.java)
            intent.putExtra(KEY_INDEX,index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_activity_list)
        initToolbar("服务商淘豆积分明细")
        BarUtils.setStatusBarLightMode(this,true)

        mViewModel=ViewModelProviders.of(this)[WalletListViewModel::class.java]

        initIndicator(mTitles)
        // Maps each title to its fragment by exact string match. A title without a branch here
        // throws IllegalStateException while the activity is being created.
        viewPager.adapter= CommonPagerAdapter(supportFragmentManager,mTitles.map {
            return@map when(it) {
                "服务商奖励"->{
                    return@map CityPartnerGeneralizedFragment.newInstance(it)
                }
                "服务商分红"->{
                    return@map CityPartnerDividendFragment.newInstance(it)
                }
                else->throw IllegalStateException("没有这个item $it")
            }
        })

        flTimeArea.setVisibleOrGone(false)//时间选择暂不显示

        // Built before the click listener is attached, so the lateinit popup exists by the time
        // stTime can be tapped.
        initTimeViewPopup()
        stTime.setOnClickListener {
            popup.anchorView(stTime).show()
        }

        // Runs after the adapter is set, so the target page exists. Passing false jumps without
        // the scroll animation, and a missing extra opens page 0.
        viewPager.setCurrentItem(intent.getIntExtra(KEY_INDEX,0),false)
    }

    @SuppressLint("InflateParams")
    private fun initTimeViewPopup() {
        // Inflated without a parent because BubblePopup takes the view as its own content, which
        // is why the lint warning is suppressed.
        val contentView=LayoutInflater.from(this).inflate(R.layout.wallet_list_time,null)
        // Each option sends a fixed key string together with the page shown at tap time, so the
        // same option produces a different event on each tab.
        contentView.findViewById<TextView>(R.id.tvToday).setOnClickListener {
            choolseTime(viewPager.currentItem,"tvToday")
        }
        contentView.findViewById<TextView>(R.id.tvWeek).setOnClickListener {
            choolseTime(viewPager.currentItem,"tvWeek")
        }
        contentView.findViewById<TextView>(R.id.tvMoon).setOnClickListener {
            choolseTime(viewPager.currentItem,"tvMoon")
        }
        contentView.findViewById<TextView>(R.id.tvHalfYear).setOnClickListener {
            choolseTime(viewPager.currentItem,"tvHalfYear")
        }
        popup= BubblePopup(this,contentView)
                .bubbleColor(Color.WHITE)
                .dimEnabled(true)
                .gravity(Gravity.BOTTOM)
    }

    private fun choolseTime(index: Int, time: String) {
        // currentItem indexes mTitles directly. For example, on page 1 a tap on tvWeek posts the
        // second title paired with "tvWeek". postValue hands the value to the main thread for
        // observers.
        mViewModel.chooseTime.postValue(ChoseTime(mTitles[index],time))
    }

    private fun initIndicator(titles:List<String>) {
        val commonNavigator=CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the full width of the indicator.
        commonNavigator.isAdjustMode=true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int=titles.size
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)

                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.color222222)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorDEBB7A)
                // Tapping a title moves the pager. ViewPagerHelper.bind below covers the reverse
                // direction, moving the indicator as pages scroll.
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                return simplePagerTitleView
            }
            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // Wrap-content mode sizes the line to the width of the title text.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.roundRadius=30F
                indicator.setColors(indicator.getColorEx(R.color.colorDEBB7A))
                return indicator
            }
        }
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator,viewPager)
    }
}
