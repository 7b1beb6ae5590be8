/*
 * Shows store categories as a swipeable pager with one fragment page per category and a tab strip
 * above it. onCreate decodes the category passed in the launching intent, then posts a request for
 * the category selection. The shared response callback parses the list and hands it to
 * updateCategorys, which builds the titles, fragments, tab navigator and pager adapter, then jumps
 * to the page whose id matches the passed category. City name and coordinates are read lazily from
 * the intent and handed to the search screen, and the failure and error callbacks only dismiss the
 * loading bar.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.StoreCategoryBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.view.DrawPagerIndicator
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.home.view.ScaleTransitionPagerTitleView
import com.renlelia.liantao.module.store2.fragment.LtStoreCategoryListFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.network.THZRequest

import kotlinx.android.synthetic.main.activity_lt_store_category_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import com.renlelia.liantao.R

class LtStoreCategoryListActivity : THZBaseActivity() {

    //一级商品分类
    private var mStoreCategory: StoreCategoryBean? = null
    /**
     * Holds the list last given to updateCategorys; it is assigned before the null check, so it
     * can end up null.
     */
    var newsCategorys: List<StoreCategoryBean>? = null
    //当前定位城市
    private val cityName by lazy { intent.getStringExtra(LtStoreCategoryListActivity.CITY_NAME) }
    //当前定位城市code
    private val cityCode by lazy { intent.getStringExtra(LtStoreCategoryListActivity.CITY_CODE) }
    //我的地址经度
    private val mLongitude by lazy { intent.getStringExtra(LtStoreCategoryListActivity.MY_LONGITUDE) }
    //我的地址纬度
    private val mLatitude by lazy { intent.getStringExtra(LtStoreCategoryListActivity.MY_LATITUDE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_category_list)
        BarUtils.setStatusBarLightMode(this, true)
        setStatusBarPadding(llHead)
        tvBack?.setOnClickListener {
            finish()
        }
        llSearchArea.setOnClickListener {
            LtStoreSearchProductActivity.start(this@LtStoreCategoryListActivity,cityName,mLongitude,mLatitude)
        }
        // The extra is the JSON that start writes; without it mStoreCategory stays null and the
        // pager stays on its first page.
        val categoryJson = intent.getStringExtra(LtStoreCategoryListActivity.STORE_CATEGORY)
        if (categoryJson != null) {
            mStoreCategory = Gson().fromJson(categoryJson, StoreCategoryBean::class.java)
        }
        // Categories are not cached, so each onCreate sends a new POST.
        homeCategory()
    }

    private fun homeCategory() {
        buildRequest("/lt/store/category/selection").executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        // This callback receives every successful request made by the activity, so only this path
        // is parsed here.
        if (request.matchPost("/lt/store/category/selection")) {
            var data: List<StoreCategoryBean>? = null
            try{
                data = Gson().fromJson(response.data, ParameterizedTypeImpl(StoreCategoryBean::class.java))
            } catch (e:Exception){
                // On a parse failure the scene tag and an exception carrying the code, message and
                // raw data go to the crash report before falling back.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // The empty fallback still reaches updateCategorys, so the pager is built with no
                // pages.
                data = mutableListOf<StoreCategoryBean>()
            }
            updateCategorys(data)
        }
    }

    private fun updateCategorys(data: List<StoreCategoryBean>?) {
        this.newsCategorys = data
        // Gson returns null for null input, and a null list leaves the views untouched, whereas an
        // empty list still sets up an empty navigator and adapter.
        if (data == null) return
        val mTitles = ArrayList<String>()
        val mFragments = ArrayList<LtStoreCategoryListFragment>()
        for (item in data) {
            mTitles.add(item.categoryName.toString())
            mFragments.add(LtStoreCategoryListFragment.newInstance(item))
        }

        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return data.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = getColorEx(R.color.color666666)
                simplePagerTitleView.selectedColor = getColorEx(R.color.color222222)
                simplePagerTitleView.text = data[index].categoryName
                // A newly created view is not selected, so this normally yields 14f.
                simplePagerTitleView.textSize = if (simplePagerTitleView.isSelected) 16f else 14f
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = DrawPagerIndicator(context)
                // fixed line width mode
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                // SizeUtils.dp2px rounds dp times density, so on a density-3 screen the line is 72
                // px wide and the 1.5 dp radius becomes 5 px.
                linePagerIndicator.lineWidth = SizeUtils.dp2px(24f).toFloat()
                linePagerIndicator.roundRadius = SizeUtils.dp2px(1.5f).toFloat()
                linePagerIndicator.setImage(R.mipmap.lt20_select_icon)
                linePagerIndicator.setColors(linePagerIndicator.getColorEx(R.color.color222222), linePagerIndicator.getColorEx(R.color.color666666))
                return linePagerIndicator
            }
        }
        magicIndicator.navigator = commonNavigator

        // Binding forwards the pager's scroll and selection events to the indicator so the tab
        // highlight follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager)
        viewPager?.adapter = CommonPagerAdapter(supportFragmentManager, mFragments)
        // Linear search on id where the first match wins; for example, a passed id equal to
        // data[2].id opens page 2 without animation, and no match leaves page 0.
        if (mStoreCategory != null) {
            val size = data.size
            for (index in 0 until size) {
                if (mStoreCategory?.id == data[index].id){
                    viewPager?.setCurrentItem(index, false)
                    break
                }
            }
        }

    }

    /**
     * The loading bar is cleared on failure so it does not stay on screen, and any previously
     * shown categories are left as they were.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    /**
     * The same applies to transport errors, which reach this callback instead of onRequestFailed.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }


    companion object {

        //城市名称
        const val CITY_NAME = "city_name"
        //城市code
        const val CITY_CODE = "city_code"
        //我的地址经度
        const val MY_LONGITUDE = "my_longitude"
        //我的地址纬度
        const val MY_LATITUDE = "my_latitude"


        const val STORE_CATEGORY = "store_category"
        /**
         * The category is always serialised to JSON, while the other values are only put when
         * non-null. longitude and latitude have no defaults, so callers must pass them explicitly,
         * even when they are null.
         */
        fun start(context: Context, storeCategory: StoreCategoryBean,cityName: String? =null, cityCode: String? =null,longitude: String?,latitude: String?){
            val i = Intent(context, LtStoreCategoryListActivity::class.java)
            i.putExtra(STORE_CATEGORY, Gson().toJson(storeCategory))
            cityName?.let {
                i.putExtra(CITY_NAME, it)
            }
            cityCode?.let {
                i.putExtra(CITY_CODE, it)
            }
            longitude?.let {
                i.putExtra(MY_LONGITUDE, it)
            }
            latitude?.let {
                i.putExtra(MY_LATITUDE, it)
            }
            context.startActivity(i)
        }
    }
}
