/*
 * Shows a store's staff in two tabs, each backed by an AssistantFragment created for one staff
 * status. The tab titles and their fragments come from one ordered map, so both the indicator and
 * the pager are built from the same key list. onCreate builds the indicator first, then the pager
 * adapter, then links them. The store id and name arrive as intent extras set by actionStart and
 * are passed on when the add button opens AddAssistantActivity.
 */
package com.renlelia.liantao.module.aide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.quanetra.common.extension.getColorEx
import kotlinx.android.synthetic.main.activity_assistant.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class AssistantActivity : THZBaseActivity() {

    /**
     * Keys are the tab titles and values the pages; mapOf keeps insertion order, so the approved
     * list is page 0 and the pending list is page 1.
     */
    private val mFragment: Map<String, Fragment> by lazy {
        mapOf("店员列表" to AssistantFragment.newInstance(AssistantFragment.STATUS_PASS), "待审核" to AssistantFragment.newInstance(AssistantFragment.STATUS_WAIT))
    }

    companion object {
        const val STORE_ID = "ID"
        const val STORE_NAME = "NAME"

        /**
         * Callers must use this so that STORE_ID and STORE_NAME are present when onCreate reads
         * them.
         */
        fun actionStart(context: Context, storeId: String, storeName: String) {
            context.startActivity(Intent(context, AssistantActivity::class.java).putExtra(STORE_ID, storeId).putExtra(STORE_NAME, storeName))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assistant)

        initToolbar("店员管理")
        BarUtils.setStatusBarLightMode(this, true)

        // Taken once and shared by initIndicator and the adapter, so title index i always labels
        // page i.
        val title = mFragment.keys.toList()

        initIndicator(title)

        // Looks each title back up in the map so the fragments line up with the titles in the same
        // order.
        viewPager.adapter = CommonPagerAdapter(supportFragmentManager, title.map { group -> mFragment[group] as Fragment })
        viewPager.offscreenPageLimit = 3
        viewPager.setLocked(true)

        // Read once here and captured by the click listener below, so later taps reuse these
        // values.
        val storeId = intent.getStringExtra(STORE_ID)
        val storeName = intent.getStringExtra(STORE_NAME)

        findViewById<TextView>(R.id.tvAddAssistant).setOnClickListener {
            AddAssistantActivity.actionStart(this, storeId, storeName)
        }
    }

    /**
     * Builds one coloured title per entry of title plus a line indicator under the selected one,
     * then ties the indicator to viewPager.
     */
    private fun initIndicator(title: List<String>) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.run {
                    setSelectedColor(getColorEx(R.color.colorE2231A))
                    normalColor = getColorEx(R.color.color555555)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    text = title[index]
                    // Tapping a title moves the pager to that title's index, which is also the
                    // page index.
                    setOnClickListener {

                        viewPager.currentItem = index
                    }
                }
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.run {
                    setColors(getColorEx(R.color.colorE2231A))
                    xOffset = 10f
                    yOffset = 10f
                    roundRadius = 10f
                    // In wrap-content mode the line is sized to the title text rather than the
                    // whole tab.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                }
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Keeps the indicator's selection and line position in step with page changes.
        ViewPagerHelper.bind(magicIndicator, viewPager)

    }


}
