/*
 * Shows a screen of college video lists with one tab per child category of a PeculiarTypeBean
 * passed in the starting intent. onCreate reads the title and child list, puts one
 * CollegeListFragment per child into the view pager, then initIndicator builds a tab strip whose
 * titles and count come from the same mIndicator list. It binds that strip to the pager so swipes
 * and tab taps stay in step. Back presses go to the video player first, so a full-screen video is
 * left before the screen closes.
 */
package com.renlelia.liantao.module.classroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.PeculiarTypeBean
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.college_activity_classroompagelist.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 功能：学院视频列表
 */
class ClassroomPageListActivity : THZBaseActivity() {

    private var mTitle: String? = null
    /**选项卡数据*/
    var mIndicator: List<PeculiarTypeBean>? = null

    companion object {

        /**
         * Intent extra keys; a launcher and onCreate must use the same key for each value or the
         * value is not found.
         */
        private const val KEY_INDICATOR = "indicator"
        private const val KEY_TITLE = "title"
        private const val KEY_URL = "url"
        private const val KEY_DATA = "data"

        /**
         * @param context 上下文
         * @param title 页面标题
         * @param indicators 选项卡名称
         * @param url
         */
        fun startActivity(context: Context,title: String,indicators: ArrayList<String>,url: String){
            val intent= Intent(context,ClassroomPageListActivity::class.java)
            intent.putExtra(KEY_INDICATOR,indicators)
            intent.putExtra(KEY_TITLE,title)
            intent.putExtra(KEY_URL,url)
            context.startActivity(intent)
        }

        /**
         * Opens the screen with tabs: the whole bean goes under KEY_DATA, its name becomes the
         * title and its childs become the pages, one page per child.
         */
        fun startActivity(context: Context,data: PeculiarTypeBean) {
            val intent= Intent(context,ClassroomPageListActivity::class.java)
            intent.putExtra(KEY_DATA,data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.college_activity_classroompagelist)
        setStatusBarTranslucent()

        // The title and the tab list are read from the PeculiarTypeBean under KEY_DATA when it is
        // present; otherwise the title comes from KEY_TITLE and no tabs are shown.
        val data = intent.getSerializableExtra(KEY_DATA) as? PeculiarTypeBean
        mTitle = data?.name ?: intent.getStringExtra(KEY_TITLE)
        mIndicator = data?.childs

        // With no child list the pager gets no adapter and getCount returns 0. With, say, three
        // childs there are three fragments in the same order as the tab titles, so tab index i
        // always matches page i.
        mIndicator?.let {
            val pages = it.map{
                CollegeListFragment.newInstance(it)
            }
            val viewPagerAdapter = CommonPagerAdapter(supportFragmentManager, pages)
            viewPager.adapter = viewPagerAdapter
        }

        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        initIndicator(this,indicator)
    }


    private fun initIndicator(context: Context,indicator: MagicIndicator){
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object: CommonNavigatorAdapter() {

            // The navigator calls this for each index below getCount, and the index is used
            // directly into mIndicator. Normal and selected colors use the same resource, so the
            // line indicator alone marks the selected tab.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.normalColor = getColorEx(simplePagerTitleView,R.color.color555555)
                simplePagerTitleView.selectedColor = getColorEx(simplePagerTitleView,R.color.color555555)
                simplePagerTitleView.textSize = 14f
                mIndicator?.let {
                    simplePagerTitleView.text = it[index].name
                }
                // Tapping a title switches the pager to that page; the pager binding then moves
                // the indicator to match.
                simplePagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                return  simplePagerTitleView
            }

            override fun getCount(): Int {
                // Zero when no bean arrived, which leaves the strip without titles.
                return mIndicator?.size ?: 0
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.yOffset = ViewUtil.dip2px(context, 4f).toFloat()
                linePagerIndicator.xOffset = ViewUtil.dip2px(context, 4f).toFloat()
                linePagerIndicator.setColors(getColorEx(linePagerIndicator, R.color.colorFFD485))
                // MODE_WRAP_CONTENT sizes the line to the title text instead of the full tab
                // width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return linePagerIndicator
            }
        }
        // Adjust mode spreads the titles across the strip's width instead of letting them scroll.
        commonNavigator.isAdjustMode = true
        indicator.navigator = commonNavigator
        // Binding makes pager swipes move the indicator and its selection; without it the strip
        // would not follow the pages.
        ViewPagerHelper.bind(indicator,viewPager)
    }

    /**
     * If the video player consumes the back press, for example by leaving full screen, the
     * activity stays open; otherwise normal back handling runs.
     */
    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }
}
