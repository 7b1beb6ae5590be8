/*
 * Shows the user's orders in a four-tab pager, with one MyOrderFragment per status filter and a
 * tab strip that follows the pager. startActivity puts a type string and a starting tab index in
 * the intent. onCreate reads them, builds the tabs, wires the platform picker, fills the pager and
 * then jumps to that tab. Picking a platform retitles the screen, stores the platform's index as a
 * string (readable through platform) and posts it to the activity-scoped MyOrderViewModel for
 * anything observing it.
 */
package com.renlelia.liantao.module.order

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.quanetra.common.base.EventBusRegister
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.setVisibleOrGone

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@EventBusRegister
class MyOrderActivity: THZBaseActivity() {

    companion object {
        private const val KEY_TYPE = "TYPE"
        private const val KEY_INDEX = "Index" //跳转的页面  0 全部  1 已付款 2 已完成 3 已失效
        /**
         * A type of "0" turns on rebate mode for every tab. "0" and "1" both set up the same
         * toolbar, and any other type skips initToolbar.
         */
        fun startActivity(context: Context, type: String, index: Int = 0) {
            val intent = Intent(context, MyOrderActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_INDEX, index)
            context.startActivity(intent)
        }
    }

    private lateinit var mViewModel: MyOrderViewModel

    private val titles = listOf("全部", "已付款", "已完成","已失效")
    /**
     * Stays "1" until a platform is tapped. After that it holds the chosen Platfrom's index as
     * text.
     */
    private var mPlatform: String = "1"

    val platform: String get() = mPlatform

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_activity_toolbar_indicator_viewpgaer)
        BarUtils.setStatusBarLightMode(this, true)
        when (getStringExtra(KEY_TYPE)) {
            "0" -> {
                initToolbar("淘宝")
            }
            "1" -> {
                initToolbar("淘宝")
            }
        }
        // True only for "0", so "1" and any other value build non-rebate fragments.
        val isRebate = getStringExtra(KEY_TYPE) == "0"

        // Scoped to this activity, so fragments that request the view model from it get this same
        // instance and its platfrom value.
        mViewModel = ViewModelProviders.of(this).get(MyOrderViewModel::class.java)

        // Both setup calls only find views and attach listeners, so they can run before the pager
        // has an adapter.
        initIndicator(titles)

        initEvent()

        val viewPager = findViewById<ViewPager>(R.id.viewPager)


        val fragments = mutableListOf<MyOrderFragment>()



        // Filters are matched by title, not by position. The tab order 全部, 已付款, 已完成, 已失效 gives the
        // filters "", "2", "1", "3", so tab 2 loads filter "1". Adding a title here without a
        // branch throws at startup.
        titles.forEach {
            when (it) {
                "全部" -> {
                    fragments.add(MyOrderFragment.newInstance("", isRebate))
                }
                "已付款" -> {
                    fragments.add(MyOrderFragment.newInstance("2", isRebate))
                }
                "已失效" -> {
                    fragments.add(MyOrderFragment.newInstance("3", isRebate))
                }
                "已完成" -> {
                    fragments.add(MyOrderFragment.newInstance("1", isRebate))
                }
                else -> throw IllegalArgumentException(it)
            }
        }

        viewPager.adapter = CommonPagerAdapter(supportFragmentManager, fragments)

        // With the default 0 the first tab opens. The false skips the scroll animation, and
        // ViewPager clamps an index outside 0..3.
        val index = intent.getIntExtra(KEY_INDEX, 0)
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(index, false)
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            // Toggles the dropdown: it opens when hidden and hides otherwise. The next line reads
            // the new visibility, so the arrow is selected only while the dropdown is open.
            findViewById<LinearLayout>(R.id.llSelectPlatformArea).setVisibleOrGone(findViewById<LinearLayout>(R.id.llSelectPlatformArea).visibility == View.GONE)
            findViewById<ImageView>(R.id.ivPlatformStatus).isSelected = findViewById<LinearLayout>(R.id.llSelectPlatformArea).visibility == View.VISIBLE
        }

        findViewById<TextView>(R.id.tvPlatFromTaobao).setOnClickListener {
            setPlatFrom(Constant.Platfrom.淘宝)
        }

        findViewById<TextView>(R.id.tvPlatFromJingdong).setOnClickListener {
            setPlatFrom(Constant.Platfrom.京东)
        }

        findViewById<TextView>(R.id.tvPlatFromPinduoduo).setOnClickListener {
            setPlatFrom(Constant.Platfrom.拼多多)
        }

        findViewById<TextView>(R.id.tvPlatFromCtrip).setOnClickListener {
            setPlatFrom(Constant.Platfrom.携程)
        }
        findViewById<TextView>(R.id.tvPlatFromMeiTuan).setOnClickListener {
            setPlatFrom(Constant.Platfrom.美团)
        }
        findViewById<TextView>(R.id.tvSelfEmployed).setOnClickListener {
            setPlatFrom(Constant.Platfrom.自营订单)
        }
        // A tap on the background outside the options closes the dropdown.
        findViewById<View>(R.id.viewBg).setOnClickListener {
            findViewById<LinearLayout>(R.id.llSelectPlatformArea).setVisibleOrGone(false)
        }
    }

    /**
     * The title shows the enum constant's name. postValue hands the value to observers on the main
     * thread later, not during this call. The dropdown is then hidden, so the arrow check below
     * always ends up unselected.
     */
    private fun setPlatFrom(platfrom: Constant.Platfrom) {
        findViewById<TextView>(R.id.tvTitle).text = platfrom.name
        mPlatform = platfrom.index.toString()
        mViewModel.platfrom.postValue(mPlatform)
        findViewById<LinearLayout>(R.id.llSelectPlatformArea).setVisibleOrGone(false)
        findViewById<ImageView>(R.id.ivPlatformStatus).isSelected = findViewById<LinearLayout>(R.id.llSelectPlatformArea).visibility == View.VISIBLE
    }

    /**
     * Adjust mode spreads the titles evenly across the strip's width. Each title view captures its
     * own index, so tapping it switches the pager to that page. The rounded line under the
     * selected title takes the title's width and the same colour as the selected text.
     */
    private fun initIndicator(titles: List<String>) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.color222222)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorDEBB7A)
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = index
                }
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                return simplePagerTitleView
            }

            override fun getCount(): Int = titles.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.roundRadius = 30f
                indicator.setColors(indicator.getColorEx(R.color.colorDEBB7A))
                return indicator
            }

        }

        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator

        // Binding routes the pager's scroll and selection events to the indicator, so the tabs
        // follow swipes as well as taps.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager>(R.id.viewPager))
    }

}
