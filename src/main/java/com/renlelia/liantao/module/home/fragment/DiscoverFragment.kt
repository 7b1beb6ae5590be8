/*
 * Shows three child pages in a ViewPager with a tab strip above it. onViewCreated builds the pages
 * and the pager adapter, then initIndicator builds the strip. Tab titles come from titile by
 * index, so titile and fragments must stay in the same order and have the same length. Tapping a
 * title selects its page, and ViewPagerHelper.bind keeps the strip in step with swipes.
 */
package com.renlelia.liantao.module.home.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.quanetra.common.extension.getColorEx
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class DiscoverFragment : THZBaseFragment() {
    private var fragments: List<Fragment>?=null

    /**
     * Entry i labels fragments[i]; its size also sets the tab count.
     */
    val titile  = listOf("每日爆款","宣传素材","商学院")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager is used because the pages are nested inside this fragment.
        fragments= listOf(HotFragment(), PropagandaFragment(), CollegeFragment())
        val adapter = CommonPagerAdapter(childFragmentManager,fragments)
        this.view!!.findViewById<ViewPager>(R.id.viewPager).adapter=adapter
        initIndicator()
    }

    private fun initIndicator() {
        //初始化MagicIndicator
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the titles evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter=object :CommonNavigatorAdapter(){
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.selectedColor=getColorEx(R.color.colorFFD485)
                titleView.normalColor=getColorEx(R.color.white)
                titleView.textSize= 14f
                titleView.text=titile[index]
                titleView.setOnClickListener {
                    // Selects the page whose index matches this title.
                    this@DiscoverFragment.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem=index
                }
                return titleView
            }

            override fun getCount(): Int {
                // The count comes from titile, not fragments, so the two lists must match in
                // length.
                return titile.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(getColorEx(R.color.colorFFD485))
                // Makes the underline as wide as the title text.
                indicator.mode=LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }

        view!!.findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        // Called after the navigator is set, so the strip follows the pager's scroll and
        // selection.
        ViewPagerHelper.bind(view!!.findViewById<MagicIndicator>(R.id.indicator), view!!.findViewById<ViewPager>(R.id.viewPager))
    }

   /**
    * Sends a GET to /peculiar/update with the given id as its only parameter.
    */
   private fun performShareTask(id: String){
       buildRequest("/peculiar/update").apply {
           addParam("id",id)
       }.executeGetRequest()
   }

    /**
     * The layout must contain the viewPager and indicator ids that are looked up above.
     */
    override fun getContentViewRecsId() = R.layout.home_fragment_discover
}
