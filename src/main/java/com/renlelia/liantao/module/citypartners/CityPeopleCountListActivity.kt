/*
 * Shows city headcount figures in a two-page ViewPager, with a tab indicator bound to the same
 * pager. The first page is a CityPartnerGeneralizedFragment and the second a
 * CityPartnerDividendFragment. A bubble popup offers four time options, and each pick posts the
 * option key with the current page's title into WalletListViewModel.chooseTime. Callers open the
 * screen through startActivity, passing the page to show first.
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
import com.renlelia.liantao.module.base.THZBaseFragment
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

class CityPeopleCountListActivity : THZBaseActivity() {
    private lateinit var mViewModel : WalletListViewModel
    /**
     * These titles set both the indicator labels and which fragment each page gets. The when in
     * onCreate needs a branch for every entry, or it throws IllegalStateException while building
     * the pages.
     */
    private val mTitles = listOf("今日", "月份")
    private lateinit var popup: BubblePopup
    companion object {
        private const val KEY_INDEX = "index"
        /**
         * index is the page shown on open. It is passed straight to setCurrentItem with no range
         * check here.
         */
        fun startActivity(context: Context, index: Int) {
            val intent = Intent(context, CityPeopleCountListActivity::class.java)
            intent.putExtra(KEY_INDEX, index)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_activity_list)
        initToolbar(title = "城市人数")

        BarUtils.setStatusBarLightMode(this, true)
        // Scoped to this activity, so the same instance is returned for its lifetime. choolseTime
        // posts into its chooseTime.
        mViewModel = ViewModelProviders.of(this).get(WalletListViewModel::class.java)

        initIndicator(titles = mTitles)
        // Pages are added in title order, so page i always matches mTitles[i]. choolseTime relies
        // on this when it looks up the title by the pager's current index.
        viewPager.adapter = CommonPagerAdapter(supportFragmentManager, ArrayList<THZBaseFragment>().also {
            mTitles.forEach { item ->
                when (item) {
                    "今日" -> {
                        it.add(CityPartnerGeneralizedFragment.newInstance(item))
                    }
                    "月份" -> {
                        it.add(CityPartnerDividendFragment.newInstance(item))
                    }
                    else -> {
                        throw IllegalStateException("没有这个item $item")
                    }
                }
            }
        })

        // The time area starts gone. The popup is still built next, because popup is lateinit and
        // stTime's click listener would fail on it otherwise.
        flTimeArea.setVisibleOrGone(false)
        initTimeViewPopup()
        stTime.setOnClickListener {
            popup.anchorView(stTime).show()
        }
        // false jumps without the scroll animation. A missing extra gives 0, the "今日" page; index
        // 1 opens the "月份" page.
        viewPager.setCurrentItem(intent.getIntExtra(KEY_INDEX, 0), false)
    }

    @SuppressLint("InflateParams")
    private fun initTimeViewPopup() {
        // The layout is inflated with a null parent, which is why the lint warning is suppressed.
        // Its root layout params are therefore not applied.
        val contentView = LayoutInflater.from(this).inflate(R.layout.wallet_list_time, null)
        contentView.findViewById<TextView>(R.id.tvToday).setOnClickListener {
            // Each option sends a fixed key together with the page that is visible now. For
            // example, picking week on page 1 posts ChoseTime("月份", "tvWeek").
            choolseTime(viewPager.currentItem, "tvToday")
        }
        contentView.findViewById<TextView>(R.id.tvWeek).setOnClickListener {
            choolseTime(viewPager.currentItem, "tvWeek")
        }
        contentView.findViewById<TextView>(R.id.tvMoon).setOnClickListener {
            choolseTime(viewPager.currentItem, "tvMoon")
        }
        contentView.findViewById<TextView>(R.id.tvHalfYear).setOnClickListener {
            choolseTime(viewPager.currentItem, "tvHalfYear")
        }


        // The popup dims the background and opens below its anchor. The anchor is set to stTime
        // each time it is shown.
        popup = BubblePopup(this, contentView)
                .bubbleColor(Color.WHITE)
                .dimEnabled(true)
                .gravity(Gravity.BOTTOM)
    }

    private fun choolseTime(index: Int, time: String) {
        // postValue hands the value to the main thread later. If several posts arrive before
        // delivery, only the last is kept.
        mViewModel.chooseTime.postValue(ChoseTime(mTitles[index], time))
    }

    private fun initIndicator(titles: List<String>) {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the indicator's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // WRAP_CONTENT makes the underline as wide as its title text.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
// 设置 indicator 的圆角程度
                linePagerIndicator.roundRadius = 30f
// 设置 indicator 的颜色
                linePagerIndicator.setColors(linePagerIndicator.getColorEx(R.color.colorDEBB7A))
                return linePagerIndicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.setNormalColor(simplePagerTitleView.getColorEx(R.color.color222222))
                simplePagerTitleView.setSelectedColor(simplePagerTitleView.getColorEx(R.color.colorDEBB7A))
                simplePagerTitleView.setOnClickListener {
                    // A tap on a title moves the pager. The binding below carries page changes
                    // back to the indicator, so the highlight also follows swipes.
                    viewPager.currentItem = index
                }
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return titles.size
            }

        }
        indicator.navigator = commonNavigator
        // This binding forwards the pager's scroll and selection events to the indicator.
        ViewPagerHelper.bind(indicator, viewPager)
    }


}
