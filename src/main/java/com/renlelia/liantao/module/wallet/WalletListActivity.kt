/*
 * Shows a tabbed income and expense history with one page per entry in mTitles, joined to a tab
 * strip so that tapping a tab and swiping a page stay in step. onCreate wires everything in order:
 * the layout, the toolbar, the activity-scoped WalletListViewModel, the tabs, the pages built from
 * the titles, the time-filter popup and then the page chosen by the caller. Picking a time range
 * in the popup posts a ChoseTime, made of the current tab's title and a key string, to the
 * ViewModel's chooseTime LiveData.
 */
package com.renlelia.liantao.module.wallet

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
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

class WalletListActivity : THZBaseActivity() {
    private lateinit var mPopup: BubblePopup
    private lateinit var mViewModel: WalletListViewModel
    /**
     * Order here fixes the tab order, the page order and the meaning of the index passed to
     * startActivity. Each title is also the argument given to its fragment and the first field of
     * every ChoseTime.
     */
    private val mTitles = listOf(
        "淘宝明细",
        "京东明细",
        "拼多多明细",
        "淘豆积分明细",
        "赠送明细",
        "提取明细",
        "提现明细",
        "充值明细"
    )

    companion object {
        private const val KEY_INDEX = "index"

        // index is a page position in mTitles order, so for example 6 opens on "提现明细".
        fun startActivity(context: Context, index: Int) {
            val intent = Intent(context, WalletListActivity::class.java)
            intent.putExtra(KEY_INDEX, index)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_activity_list)
        initToolbar("收支明细")
        BarUtils.setStatusBarLightMode(this, true)
        // Scoped to this activity, so the instance survives configuration changes and is the same
        // one any fragment gets by asking with this activity.
        mViewModel = ViewModelProviders.of(this).get(WalletListViewModel::class.java)
        initIndicator(mTitles)
        // Pages map one-to-one from titles, so page position equals title index. The taodou points
        // and gift lists use WithdrawalListFragment, and the extract, withdraw and recharge lists
        // use WalletCommissionListFragment. The first three titles fall to WalletListFragment:
        // index 5, "提取明细", gets a WalletCommissionListFragment.
        val fragments = mTitles.map {
            when (it) {
                "淘豆积分明细" -> {
                   WithdrawalListFragment.newInstance(it)
                }
                "提取明细" -> {
                    WalletCommissionListFragment.newInstance(it)
                }
                "提现明细" -> {
                    WalletCommissionListFragment.newInstance(it)
                }
                "赠送明细" -> {
                    WithdrawalListFragment.newInstance(it)
                }
                "充值明细" -> {
                    WalletCommissionListFragment.newInstance(it)
                }

                else -> {
                    WalletListFragment.newInstance(it)
                }
            }
        }
        viewPager.adapter = CommonPagerAdapter(
            supportFragmentManager,
            fragments
        )
        // Must run before stTime can be clicked, because mPopup is lateinit and the click handler
        // reads it.
        initTimeViewPopup()

        stTime.setOnClickListener {
            mPopup.anchorView(stTime).show()
        }
        // Hides the time area on every page change, so it is never shown over a tab other than the
        // one it was opened on.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                flTimeArea.setVisibleOrGone(false)
            }
        })
        // Defaults to page 0 when no index was given. false skips the scroll animation, and
        // ViewPager clamps an out-of-range index to the nearest valid page.
        viewPager.setCurrentItem(intent.getIntExtra(KEY_INDEX, 0), false)
    }

    @SuppressLint("InflateParams")
    private fun initTimeViewPopup() {
        // Inflated with no parent, because BubblePopup hosts the view itself. That is why the
        // InflateParams lint check is suppressed.
        val layout = LayoutInflater.from(this).inflate(R.layout.wallet_list_time, null)
        // Each option reads the page position at click time, not when the popup was built.
        layout.findViewById<TextView>(R.id.tvToday).setOnClickListener {
            choolseTime(viewPager.currentItem, "tvToday")
        }
        layout.findViewById<TextView>(R.id.tvWeek).setOnClickListener {
            choolseTime(viewPager.currentItem, "tvWeek")
        }
        layout.findViewById<TextView>(R.id.tvMoon).setOnClickListener {
            choolseTime(viewPager.currentItem, "tvMoon")
        }
        layout.findViewById<TextView>(R.id.tvHalfYear).setOnClickListener {
            choolseTime(viewPager.currentItem, "tvHalfYear")
        }

        mPopup = BubblePopup(this, layout)
            .bubbleColor(Color.WHITE)
            .dimEnabled(true)
            .gravity(Gravity.BOTTOM)
    }

    /**
     * index is always a valid mTitles position because it comes from viewPager.currentItem. For
     * example, choosing week on tab 1 posts ChoseTime("京东明细", "tvWeek"). postValue delivers later
     * on the main thread, and only the last value posted before delivery is seen.
     */
    private fun choolseTime(index: Int, time: String) {
        mViewModel.chooseTime.postValue(ChoseTime(mTitles[index], time))
        mPopup.dismiss()
    }

    private fun initIndicator(titles: List<String>) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.color222222)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorDEBB7A)
                // A tab click only moves the ViewPager. The highlight then follows through the
                // binding set up at the end of initIndicator.
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // Makes the underline as wide as the title text rather than the whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.roundRadius = 30f
                indicator.setColors(indicator.getColorEx(R.color.colorDEBB7A))
                return indicator
            }
        }
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, viewPager)
    }
}
