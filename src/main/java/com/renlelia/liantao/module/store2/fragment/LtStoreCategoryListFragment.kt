/*
 * Builds a four-tab pager for one store category: a nearby-stores page first, then three
 * product-list pages, under a tab strip. newInstance stores the category as a Gson JSON string in
 * the arguments, and categoryBean parses it back on first use. The category's id is then passed to
 * every child fragment. onViewCreated creates the children, orders them by mTitles and installs
 * the adapter. Only after that does initIndicator attach the navigator and bind it to the same
 * pager, so the tabs and the pages stay in step.
 */
package com.renlelia.liantao.module.store2.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StoreCategoryBean
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter

import kotlinx.android.synthetic.main.fragment_lt_store_category_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * <pre>
 *     desc   : 店铺列表
 * </pre>
 */
class LtStoreCategoryListFragment : THZBaseFragment() {
    /**
     * Title order sets the tab order and is also the key set for the fragment map. If two titles
     * were equal, the later map entry would win and both tabs would get the same fragment.
     */
    var  mTitles = listOf("附近商家","推荐","周边","伙拼")
    /**
     * Parsed from the STORE_CATEGORY argument on first access, which happens in onViewCreated. It
     * depends on newInstance having stored that argument.
     */
    private val categoryBean by lazy {
        Gson().fromJson(arguments?.getString(STORE_CATEGORY), StoreCategoryBean::class.java)
    }
    private var currentPosition = 1
    val color_ff3f3f by lazy {
        ContextCompat.getColor(mActivity as Context, R.color.color_ff3f3f)
    }
    val color666666 by lazy {
        ContextCompat.getColor(mActivity as Context, R.color.color666666)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The codes "1", "2" and "3" pair with titles 1 to 3 (推荐, 周边, 伙拼), matching the order of
        // the entries in the map below.
        val proDuctFragment1 = LtStoreProductListFragment.newInstance("1",categoryBean.id)
        val proDuctFragment2 = LtStoreProductListFragment.newInstance("2",categoryBean.id)
        val proDuctFragment3 = LtStoreProductListFragment.newInstance("3",categoryBean.id)
        val nearByStoreItemFragment = NearByStoreItemFragment.newInstance(categoryBean.id)
        val fragments = mapOf(
                mTitles[0] to nearByStoreItemFragment,        mTitles[1] to proDuctFragment1,
                mTitles[2] to  proDuctFragment2,
                mTitles[3] to proDuctFragment3

        )
        // Looks up each title in mTitles order. The cast throws if a title has no entry in the
        // map. Using childFragmentManager makes the pages children of this fragment.
        viewPager.adapter = CommonPagerAdapter(childFragmentManager,mTitles.map { fragments[it] as Fragment })

        initIndicator()
    }

    private fun initIndicator() {
        // requireContext throws if the fragment is not attached. That cannot happen here, because
        // this runs from onViewCreated.
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitles.size
            }

            // Each title view keeps its own index, so a tap moves the pager to that page.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.run {
                    // Grey for unselected titles and red for the selected one. The navigator
                    // switches between them as the page changes.
                    normalColor = Color.parseColor("#999999")
                    selectedColor = Color.parseColor("#F82339")
                    setOnClickListener {
                        viewPager.currentItem = index
                    }
                    text = mTitles[index]
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.run {
                    setColors(Color.parseColor("#F82339"))
                    // The underline is as wide as the title's content rather than the whole tab
                    // cell.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                }
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator. Together with the
        // click listeners above, this keeps swipes and tab taps in sync both ways.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }


    override fun getContentViewRecsId(): Int = R.layout.fragment_lt_store_category_list

    companion object {
        const val STORE_CATEGORY = "store_category"
        /**
         * The category travels as a JSON string, so categoryBean must be able to parse it back
         * with Gson into StoreCategoryBean.
         */
        fun newInstance(category: StoreCategoryBean): LtStoreCategoryListFragment {
            val ltStoreCategoryListFragment = LtStoreCategoryListFragment()
            val bundle = Bundle()
            bundle.putString(STORE_CATEGORY, Gson().toJson(category))
            ltStoreCategoryListFragment.arguments = bundle
            return ltStoreCategoryListFragment
        }
    }
}
