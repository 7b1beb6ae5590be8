/*
 * Shows a city head-count screen: a header with totals and two tabbed pages, each a
 * CityPeopleCountFragment keyed by one title string. onCreate builds the tab indicator and the
 * pager from the same mTitle list, so tab i and page i always match, and then sends the GET
 * request for "/city/partner/number/home". onResponseSuccess picks that path out of the responses
 * passed up by the base class, parses the data with Gson and hands the bean to showData. A parse
 * failure is reported to Bugly and replaced by a bean built through its no-argument constructor,
 * so the header is still filled.
 */
package com.renlelia.liantao.module.task

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.citypartner.CityPeopleHomeBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.city_partner_count_activity.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CityPeopleCountActivity: THZBaseActivity() {

    /**
     * These strings are both the tab labels and the type key given to each fragment, which
     * compares them exactly to pick its endpoint, so a change here must be matched in
     * CityPeopleCountFragment.
     */
    private val mTitle:List<String> by lazy {
        listOf("今日","月份")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.city_partner_count_activity)
        initToolbar("城市人数")

        setStatusBarTranslucent()
        // Light mode gives dark status bar icons over the translucent bar set just above.
        BarUtils.setStatusBarLightMode(this,true)

        initIndicator(mTitle)
        // Mapping in list order gives one fragment per title, so "今日" lands on page 0 and "月份" on
        // page 1, the same order as the tabs.
        val mFragments = mTitle.map {
            CityPeopleCountFragment.newInstance(it)
        }
        viewPager.adapter = CommonPagerAdapter(supportFragmentManager,mFragments)

        reqeustData()
    }

    private fun initIndicator(titles : List<String>) {
        val mCommonNavigator = CommonNavigator(this)
        // With adjustMode on, the titles share the full width of the navigator.
        mCommonNavigator.adjustMode = true
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                return SimplePagerTitleView(context).apply {
                    normalColor = getColorEx(R.color.color15151A)
                    selectedColor = getColorEx(R.color.colorEDC882)
                    // A title click moves the pager; the opposite direction, where swiping updates
                    // the highlighted title, comes from ViewPagerHelper.bind below.
                    setOnClickListener { viewPager.currentItem = index }
                    text = titles[index]
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                }
            }

            override fun getCount() = titles.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_WRAP_CONTENT makes the underline as wide as the title text.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    roundRadius = 10f
                    setColors(getColorEx(R.color.colorEDC882))
                }
            }

        }
        indicator.navigator = mCommonNavigator
        // This must come after the navigator is set on the indicator, because bind forwards pager
        // scroll events to that indicator.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Any other request is handled only by the base class.
        if(request.matchGet("/city/partner/number/home")){
            val cityPeopleHomeBean = try {
                Gson().fromJson(response.data, CityPeopleHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" + response.code + ",msg:" + response.msg
                                + ",eMessage:" + e.message + ",data:" + response.data, e
                    )
                )
                e.printStackTrace()
                CityPeopleHomeBean::class.java.newInstance()
            }
            showData(cityPeopleHomeBean)
        }
    }

    private fun showData(bean: CityPeopleHomeBean) {
        // The total is shown bare, while the two monthly numbers get a label prefix.
        tvAllCount.text = bean.cityPepoleCount
        tvNewCount.text = "本月新增人数："+bean.monthCount
        tvTargetCount.text = "本月目标人数："+ bean.monthTargetCount
    }

    private fun reqeustData() {
        buildRequest("/city/partner/number/home").executeGetRequest()
    }


}
