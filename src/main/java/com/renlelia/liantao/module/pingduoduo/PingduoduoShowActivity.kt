/*
 * Shows a categorised product-showcase screen with no search button. After the toolbar and
 * translucent status bar are set up, a GET fetches the category list. On success,
 * onResponseSuccess parses it, prepends a catch-all entry, and creates the tab titles and the
 * PingduoduoShowFragment pages from that one list. This keeps every tab index matched to its page.
 * A parse failure is reported to Bugly and treated as an empty list, leaving just the catch-all
 * tab.
 */
package com.renlelia.liantao.module.pingduoduo

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.pingduoduo.PddItemTypeBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.home.view.ScaleTransitionPagerTitleView
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class PingduoduoShowActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pingduoduo_show_activity)
        initToolbar("拼多多专场")
        setStatusBarTranslucent()
        // Nothing is shown in the pager until onResponseSuccess handles the reply to this request.
        request()
    }

    /**
     * The tab count and labels are read from titles, so titles must follow the same order as the
     * fragments given to the pager.
     */
    private fun setIndicaotr(titles: MutableList<String>) {
        var commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                // Unselected titles are white and the selected title uses colorFFD485.
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.white)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorFFD485)
                simplePagerTitleView.minScale = 0.9f
                simplePagerTitleView.setOnClickListener {
                    // Tapping a tab selects the pager page at that tab's index.
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(index)
                }
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // The line is sized to the title's content width. Both offsets are converted from
                // dp to pixels.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.xOffset = ViewUtil.dip2px(context, 4f).toFloat()
                indicator.yOffset = ViewUtil.dip2px(context, 2f).toFloat()
                indicator.setColors(indicator.getColorEx(R.color.colorFFD485))
                indicator.roundRadius = 30f
                return indicator
            }
        }
        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        indicator.setNavigator(commonNavigator)
        // After binding, swipes on the pager move the indicator's highlight along with them.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager>(R.id.viewPager))

    }

    private fun request() {
        buildRequest("/pdd/item/typelist")
                .executeGetRequest()
    }

    /**
     * The base handler runs before this check. Responses to any other request are left to it.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/pdd/item/typelist")) {
            var typeList  = try {
                // Gson needs ParameterizedTypeImpl to know the list's element type at runtime.
                // toMutableList allows the insert that follows.
                Gson().fromJson<List<PddItemTypeBean>>(response.data, ParameterizedTypeImpl(PddItemTypeBean::class.java))
            }catch (e: Exception){
                // Any exception is logged with a scene tag and a ResponseParseException holding
                // the response code, message and raw data, and the fallback is an empty list.
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                mutableListOf<PddItemTypeBean>()
            }.toMutableList()
            // 在首位插入“全部”分类
            val bean = PddItemTypeBean()
            bean.setOptId("")
            bean.setOptName("全部")
            // Index 0 pushes the parsed categories one step right. For example, 3 parsed
            // categories become 4 tabs, with the catch-all first.
            typeList.add(0, bean)
            // The capacity includes the prepended entry.
            val titles = ArrayList<String>(typeList.size)
            typeList.forEach {
                titles.add(it.optName)
            }
            setIndicaotr(titles)
            findViewById<ViewPager>(R.id.viewPager).run {
                // The fragments are created in typeList order, so page i is the fragment for the
                // bean whose name is titles[i].
                adapter = CommonPagerAdapter(supportFragmentManager,
                    ArrayList<PingduoduoShowFragment>(typeList.size).apply {
                        typeList.forEach { add(PingduoduoShowFragment.newInstance(it)) }
                    })
            }
        }
    }
}
