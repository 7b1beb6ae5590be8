/*
 * Shows a fans home screen with a fan count, search, inviter and help entries, and a pager with
 * one tab per entry of mTitles. onCreate builds the tab indicator and the click handlers, then
 * sends the GET for /fans/home. The pager gets no adapter until that response arrives.
 * onResponseSuccess parses the response into a StarHomeBean and hands it to showData, which keeps
 * it in mTStarHomeBean for the inviter dialog and the two count getters.
 */
package com.renlelia.liantao.module.fans

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.star.StarHomeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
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

class FansActivity : THZBaseActivity() {

    /**
     * The order sets both the indicator titles and the pager pages, and every entry must be a key
     * of mFragmetns or the cast in showData fails.
     */
    var mTitles: List<String> = listOf("潜在", "直邀", "推荐")

    // Keyed by the tab titles in mTitles
    val mFragmetns: Map<String, THZBaseFragment> by lazy {
        // Built on its first read in showData, so every later showData reuses the same fragment
        // instances.
        mapOf(
                "潜在" to FansPotentialFragment(),
                "直邀" to FansFragment.newInstance("1"),
                "推荐" to FansFragment.newInstance("2")
        )
    }

    /**
     * Stays null until the first /fans/home response is handled, so the inviter dialog gets a null
     * inviter before then.
     */
    var mStarHomeBean: StarHomeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fans_activity)
        initToolbar("")
        setStatusBarTranslucent()
        initIndicator(mTitles)
        findViewById<FrameLayout>(R.id.flSearchArea).setOnClickListener {
            ActivityHelper.openFansSearchActivity(this)
        }
        findViewById<TextView>(R.id.tvInviter).setOnClickListener {
            FansInviterDialog(this).setInviter(mStarHomeBean?.inviter).show()
        }
        findViewById<ImageView>(R.id.ivFansQuestion).setOnClickListener {
            FansHintDialog(this).show()
        }
        // The call is asynchronous, and its result arrives in onResponseSuccess, which fills the
        // pager.
        request()
    }

    private fun initIndicator(titles: List<String>) {
        val commonNavigator = CommonNavigator(this).apply {
            // Adjust mode spreads the titles across the full width of the bar instead of letting
            // them scroll.
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                override fun getIndicator(context: Context?): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        mode = LinePagerIndicator.MODE_WRAP_CONTENT
                        roundRadius = 30F
                        setColors(getColorEx(R.color.colorDEBB7A))
                    }
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    return SimplePagerTitleView(context).apply {
                        // Both colors are the same, so a title never changes color, and only the
                        // line indicator marks the selected tab.
                        normalColor = getColorEx(R.color.color555555)
                        selectedColor = getColorEx(R.color.color555555)
                        setOnClickListener {
                            this@FansActivity.findViewById<ViewPager>(R.id.viewPager).currentItem = index
                        }
                        text = titles[index]
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                    }
                }

            }
        }
        val magicIndicator = findViewById<MagicIndicator>(R.id.indicator)
        magicIndicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator, so swiping pages
        // moves the highlight.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager>(R.id.viewPager))
    }

    private fun request() {
        buildRequest("/fans/home").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // The base class has already seen every response, and only the /fans/home GET is handled
        // here.
        if (request.matchGet("/fans/home")){
            // A parse failure is reported with the response's code, message and raw data. It is
            // then replaced by a bean from the no-argument constructor, so the pager is still
            // built.
            val starHomeBean = try {
                // Gson returns null for null input, and showData accepts a null bean.
                Gson().fromJson<StarHomeBean>(response.data, StarHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                StarHomeBean::class.java.newInstance()
            }
            showData(starHomeBean)
        }
    }

    private fun showData(starHomeBean: StarHomeBean?) {
        this.mStarHomeBean = starHomeBean
        // A missing bean or a null count shows 0.
        findViewById<TextView>(R.id.tvFansCount).text = (starHomeBean?.fansCount ?: 0).toString()
        // Sets a new adapter on every successful response, with pages in the order of mTitles.
        findViewById<ViewPager>(R.id.viewPager).adapter = CommonPagerAdapter(supportFragmentManager,mTitles.map {
            mFragmetns[it] as Fragment
        })
    }

    val directlyCount:Long
        get() {
            // Returns 0 until the bean is loaded, or when the field is null.
            return mStarHomeBean?.directlyCount?:0
        }

    val noDirectlyCount:Long
        get() {
            return mStarHomeBean?.noDirectlyCount?:0
        }
}
