/*
 * Shows JD shop categories as scrollable tabs above a ViewPager of JingdongFragment pages.
 * onCreate sets up the toolbar and the search button, then requests the category list. The
 * response comes back asynchronously in onResponseSuccess, which parses the JSON, puts a "精选"
 * entry first and builds both the tab strip and the pager from that single list. Because both are
 * built from the same list, tab index i always maps to fragment i. titiels is assigned only in
 * that success path.
 */
package com.renlelia.liantao.module.jingdong

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.goods.JdShopTypeResultBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.home.view.ScaleTransitionPagerTitleView
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

import kotlinx.android.synthetic.main.jingdong_activity.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * description: 京东页面
 */
class JingdongActivity : THZBaseActivity() {

    /**
     * lateinit property, so reading it before a successful category response throws.
     */
    private lateinit var titiels: MutableList<JdShopTypeResultBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jingdong_activity)
        initToolbar("京东")
        setStatusBarTranslucent()
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            // Opens search with an empty keyword, limited to the 京东 platform.
            ActivityHelper.openSearchActivity(this, "", Constant.Platfrom.京东.name)
        }
        getJingdongIndicator()
    }

    private fun getJingdongIndicator() {
        // The result arrives later through onResponseSuccess. Nothing is built until then.
        buildRequest("/jd/goods/shop/type/list").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // The base class routes every response here, so only the category-list GET is handled.
        if (request.matchGet("/jd/goods/shop/type/list")) {
            // The anonymous TypeToken subclass keeps the generic list type so that Gson can build
            // a List of beans.
            val type = object : TypeToken<List<JdShopTypeResultBean>>() {}
            titiels = Gson().fromJson<List<JdShopTypeResultBean>>(response.data, type.type).toMutableList()
            // Inserting at index 0 makes this entry both the first tab and the first page. For
            // example, 3 categories from the server give 4 tabs and 4 fragments.
            titiels.add(0, JdShopTypeResultBean().apply {
                id = ""
                name = "精选"
            })
            // The tabs and the pages must receive the same list in the same order, or titles and
            // pages fall out of step.
            setIndicaotr(titiels)
            setViewpager(titiels)
        }
    }

    private fun setIndicaotr(titles: List<JdShopTypeResultBean>) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count follows the list, so an empty server list still produces the single
            // "精选" tab.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index].name
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.colorB0B0B0)
                simplePagerTitleView.selectedColor =simplePagerTitleView.getColorEx( R.color.colorFFD485)
                simplePagerTitleView.minScale = 0.9f
                // Tapping a tab moves the pager. The reverse sync, from page swipes to the tabs,
                // comes from ViewPagerHelper.bind.
                simplePagerTitleView.setOnClickListener {
                    viewPager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // The line's width follows its title's text width rather than the full tab width.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // Offsets are given in dp and converted to pixels for the current density.
                indicator.setXOffset(ViewUtil.dip2px(context, 4f).toFloat())
                indicator.setYOffset(ViewUtil.dip2px(context, 2f).toFloat())
                indicator.setColors(indicator.getColorEx(R.color.colorFFD485))
                indicator.roundRadius = 30f
                return indicator
            }
        }
        indicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator so that the tabs track
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    private fun setViewpager(titles: List<JdShopTypeResultBean>) {
        // Each category id is passed as a string to build one fragment per tab.
        val fragmentList = titles.map { JingdongFragment.newInstance(it.id.toString()) }
        val adapter = CommonPagerAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = adapter
    }

}
