/*
 * Shows the platform's product categories as tabs over a swipeable pager. onCreate sets up the
 * toolbar and the search button, then sends a GET for the category list. When that request
 * succeeds, onResponseSuccess parses the list, puts a catch-all entry in front, and builds both
 * the tab strip and the pager from that one list. Because titles and fragments come from the same
 * list in the same order, tab N always matches page N. If parsing fails, the error is reported to
 * Bugly and an empty list is used, so only the catch-all tab appears.
 */
package com.renlelia.liantao.module.pingduoduo

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.pingduoduo.PddItemTypeBean
import com.renlelia.liantao.business.util.ActivityHelper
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

class PingduoduoActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pingduoduo_activity)
        initToolbar("拼多多")
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            // Opens search with an empty query and passes the enum constant's name as the platform
            // argument.
            ActivityHelper.openSearchActivity(this, "", Constant.Platfrom.拼多多.name)
        }
        setStatusBarTranslucent()
        // The request is sent on every onCreate. The tabs and pages exist only after
        // onResponseSuccess handles the reply.
        request()
    }

    /**
     * getCount and the labels both come from titles, so titles must list the pages in exactly the
     * order the pager adapter holds its fragments.
     */
    private fun setIndicaotr(titles: MutableList<String>) {
        var commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                // Indexing is safe only because the navigator asks for indices below getCount,
                // which is titles.size.
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.colorB0B0B0)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorFFD485)
                simplePagerTitleView.minScale = 0.9f
                simplePagerTitleView.setOnClickListener {
                    // A tapped tab moves the pager to the page with the same index.
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(index)
                }
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_WRAP_CONTENT makes the underline as wide as the title content rather than
                // the whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                // The dp values are converted to pixels so the offsets keep the same physical size
                // on every screen density.
                indicator.xOffset = ViewUtil.dip2px(context, 4f).toFloat()
                indicator.yOffset = ViewUtil.dip2px(context, 2f).toFloat()
                indicator.setColors(indicator.getColorEx(R.color.colorFFD485))
                indicator.roundRadius = 30f
                return indicator
            }
        }
        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        indicator.setNavigator(commonNavigator)
        // bind passes the pager's scroll and page-selection events to the indicator, so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager>(R.id.viewPager))

    }

    private fun request() {
        buildRequest("/pdd/item/typelist")
                .executeGetRequest()
    }

    /**
     * The base handler always runs first. Only the category-list GET is handled here.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/pdd/item/typelist")) {
            var typeList  = try {
                // ParameterizedTypeImpl gives Gson the element type at runtime. The result is
                // turned into a mutable list so the catch-all entry can be inserted.
                Gson().fromJson<List<PddItemTypeBean>>(response.data, ParameterizedTypeImpl(PddItemTypeBean::class.java))
            }catch (e: Exception){
                // On any parse exception, a scene tag and a ResponseParseException are sent to
                // Bugly. The exception carries the code, the message, the cause's message and the
                // raw data. An empty list is then used instead.
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                mutableListOf<PddItemTypeBean>()
            }.toMutableList()
            // 在首位插入“全部”分类
            val bean = PddItemTypeBean()
            bean.setOptId("")
            bean.setOptName("全部")
            // Inserting at index 0 shifts every parsed category one place to the right. For
            // example, 5 parsed categories give 6 tabs, with the catch-all at tab 0.
            typeList.add(0, bean)
            // The capacity already counts the prepended entry.
            val titles = ArrayList<String>(typeList.size)
            typeList.forEach {
                titles.add(it.optName)
            }
            setIndicaotr(titles)
            findViewById<ViewPager>(R.id.viewPager).run {
                // Each fragment is built from the same bean as its title, so page i shows the
                // category labelled titles[i].
                adapter = CommonPagerAdapter(supportFragmentManager,
                    ArrayList<PingduoduoFragment>(typeList.size).apply {
                        typeList.forEach { add(PingduoduoFragment.newInstance(it)) }
                    })
            }
        }
    }
}
