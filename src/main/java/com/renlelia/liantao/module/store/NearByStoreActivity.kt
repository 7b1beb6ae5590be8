/*
 * Shows nearby stores as a tabbed pager with one tab per store category. onCreate reads an
 * optional preselected category, passed as JSON by start, and then posts the category-selection
 * request. onResponseSuccess parses the returned list and hands it to updateCategorys.
 * updateCategorys builds a MagicIndicator title strip and a ViewPager of NearByStoreItemFragment
 * pages that share the same index order. The preselected category in mStoreCategory is used only
 * after the list arrives, to jump to its matching tab.
 */
package com.renlelia.liantao.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.widget.ImageView
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.StoreCategoryBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.store2.fragment.NearByStoreItemFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.network.THZRequest
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class NearByStoreActivity : THZBaseActivity() {


    /**
     * Category chosen by the caller, or null when the activity was opened without the extra; it is
     * matched by id against the loaded list.
     */
    private var mStoreCategory: StoreCategoryBean? = null

    companion object {
        const val STORE_CATEGORY = "store_category"
        /**
         * The category travels as a Gson JSON string, so onCreate must parse it back into the same
         * class.
         */
        fun start(context: Context, storeCategory: StoreCategoryBean) {
            context.startActivity(Intent(context, NearByStoreActivity::class.java).apply {
                putExtra(STORE_CATEGORY, Gson().toJson(storeCategory))
            })
        }
    }

    /**
     * Last list passed to updateCategorys, which can be null when parsing produced nothing.
     */
    var newsCategorys: List<StoreCategoryBean>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby_store)
        initToolbar("附近商家")
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            SearchStoreActivity.start(this)
        }
        // A missing extra leaves mStoreCategory null, so no tab is preselected.
        intent.getStringExtra(STORE_CATEGORY)?.let {
            mStoreCategory = Gson().fromJson(it, StoreCategoryBean::class.java)
        }
        // Categories are fetched each time the activity is created, and the tabs stay empty until
        // the response arrives.
        homeCategory()
    }

    private fun homeCategory() {
        buildRequest("/lt/store/category/selection").executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        // Every successful response of this activity arrives here, so the path check keeps other
        // requests from being parsed as categories.
        if (request.matchPost("/lt/store/category/selection")) {
            val categorys = try {
                // response.data is parsed as a JSON array of StoreCategoryBean through the
                // parameterized list type.
                Gson().fromJson<List<StoreCategoryBean>>(
                    response.data,
                    ParameterizedTypeImpl(StoreCategoryBean::class.java)
                )
            } catch (e: Exception) {
                // A parse failure is reported to Bugly with the response code, message and raw
                // data, and is then swallowed.
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // Falling back to an empty list gives a pager with no tabs instead of a crash.
                ArrayList<StoreCategoryBean>()

            }
            updateCategorys(categorys)
        }

    }

    /**
     * Tab i and page i both come from categorys[i], so the title strip, pager and fragment list
     * share indices; a null list leaves the screen unchanged.
     */
    private fun updateCategorys(newsCategorys: List<StoreCategoryBean>?) {
        this.newsCategorys = newsCategorys
        newsCategorys?.let { categorys ->
            val tabTitles = ArrayList<String>()
            val tabFragments = ArrayList<NearByStoreItemFragment>()
            for (i in 0 until categorys.size) {
                tabTitles.add("${categorys[i].categoryName}")
                // Each page receives only the category id, and the fragment loads its own stores.
                tabFragments.add(NearByStoreItemFragment.newInstance(categorys[i].id))
            }
            val commonNavigator = CommonNavigator(this)
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return categorys.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = SimplePagerTitleView(context)
                    simplePagerTitleView.selectedColor =
                        simplePagerTitleView.getColorEx(R.color.black)
                    simplePagerTitleView.normalColor =
                        simplePagerTitleView.getColorEx(R.color.color666666)
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    // A null category name shows as an empty title.
                    simplePagerTitleView.text = categorys[index].categoryName ?: ""
                    // Tapping a title moves the pager to the same index; the pager is looked up at
                    // click time.
                    simplePagerTitleView.setOnClickListener {
                        findViewById<ViewPager>(R.id.viewPager)?.currentItem =
                            index
                    }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.setColors(indicator.getColorEx(R.color.color_ff3f3f))
                    indicator.setXOffset(10f)
                    indicator.setYOffset(10f)
                    indicator.setRoundRadius(10f)
                    // The line width follows the title text rather than the whole tab.
                    indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT

                    return indicator
                }
            }

            findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
            // Binding forwards the pager's scroll and selection events to the indicator, so the
            // highlighted tab follows swipes.
            ViewPagerHelper.bind(
                findViewById<MagicIndicator>(R.id.magicIndicator),
                findViewById<ViewPager>(R.id.viewPager)
            )
            findViewById<ViewPager>(R.id.viewPager)?.adapter =
                CommonPagerAdapter(supportFragmentManager, tabFragments)


            // Preselection runs after the adapter is set. For example, ids [3, 7, 9] with a passed
            // id of 7 select page 1 without animation, and an id with no match leaves page 0.
            if (mStoreCategory != null) {
                for (i in 0 until categorys.size) {
                    if (mStoreCategory?.id == categorys[i].id) {
                        findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(i, false)
                        break
                    }
                }
            }

        }

    }


    /**
     * The failure and error paths also dismiss the loading bar, so it does not stay visible when
     * no categories arrive.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }
}
