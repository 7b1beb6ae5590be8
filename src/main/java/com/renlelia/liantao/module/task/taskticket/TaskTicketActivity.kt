/*
 * Hosts the task-ticket screen: a ViewPager of four fragments (a shop and three
 * `TaskTicketFragment` lists with status "0", "1" and "2"), with a MagicIndicator tab bar bound to
 * it. A header summary is fetched from `/task/ticket/home`, once in `onCreate` and again on every
 * change of the view model's `mTaskTicketStatus`. The response is parsed with Gson. A parse
 * failure is reported to Bugly and replaced by an empty bean. `showData` fills the header and
 * pushes `equityCycle` into the shop fragment. The title strings double as the keys of
 * `mFragments`, so both must stay identical.
 */
package com.renlelia.liantao.module.task.taskticket

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.widget.TextView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.task.TaskTicketHomeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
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

class TaskTicketActivity : THZBaseActivity() {
    private val mTitle = listOf("任务券商店", "进行中", "有效期延长", "历史任务券")
    private val mFragments: Map<String, Fragment> by lazy {
        mapOf("任务券商店" to TaskTicketShopFragment.newInstance(R.layout.task_ticket_item_maket),
                "进行中" to TaskTicketFragment.newInstance(R.layout.task_ticket_item_doing, "0"),
                "有效期延长" to TaskTicketFragment.newInstance(R.layout.task_ticket_item_doing, "1"),
                "历史任务券" to TaskTicketFragment.newInstance(R.layout.task_ticket_item_history, "2"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.task_ticket_activity)
        initToolbar("任务券")
        val viewModel = ViewModelProviders.of(this).get(TaskTicketViewModel::class.java)
        viewModel.mTaskTicketStatus.observe(this, Observer {
            request()
        })
        setStatusBarTranslucent()
        initIndicaotr(mTitle)
        findViewById<ViewPager>(R.id.viewPager)
                .adapter = CommonPagerAdapter(supportFragmentManager, mTitle.map { mFragments[it] as Fragment })
        findViewById<TextView>(R.id.tvRules).setOnClickListener {
            ActivityHelper.openTaskTicketRuleActivity(it.context)
        }
        // This is the initial load. Its result arrives asynchronously in `onResponseSuccess`.
        request()
    }

    fun request() {
        buildRequest("/task/ticket/home").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only this path is handled here; other responses are left to the base class.
        if (request.matchGet("/task/ticket/home")) {
            val data = try {
                // Gson returns null for null or empty input, which is why `showData` accepts a
                // nullable bean.
                Gson().fromJson(response.data, TaskTicketHomeBean::class.java)
            } catch (e: Exception) {
                //上报统计异常
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                // The report carries the response code, the message, the exception text and the
                // raw data, so the failing payload can be inspected.
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // This needs a no-argument constructor. The empty bean makes the header fall back
                // to its defaults instead of keeping stale text.
                TaskTicketHomeBean::class.java.newInstance()
            }
            showData(data)
        }
    }

    private fun showData(data: TaskTicketHomeBean?) {
        findViewById<TextView>(R.id.tvAllCCQ).text = "总淘豆积分：${data?.userCcq?.ccq?.toBigDecimalStr() ?: "0"}"
        findViewById<TextView>(R.id.tvActionTaskTicket).text = "正在进行任务券：${data?.taskCount ?: 0}"
        findViewById<TextView>(R.id.tvEquityCycle).text = "(权益周期内：${data?.userCcq?.equityCycle?.toDouble()?.format6()})"
        (mFragments["任务券商店"] as TaskTicketShopFragment).setEquityCycle(data?.userCcq?.equityCycle)
    }

    fun initIndicaotr(title: List<String>) {
        val commonNavigator = CommonNavigator(this@TaskTicketActivity)
        // Adjust mode makes the titles share the bar width equally instead of scrolling.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.selectedColor = simplePagerTitleView.getColorEx(R.color.colorFFD485)
                simplePagerTitleView.normalColor = simplePagerTitleView.getColorEx(R.color.colorAD8E55)
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                simplePagerTitleView.text = title[index]
                // Tapping a title jumps the pager to the same index, relying on titles and pages
                // sharing one order.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewPager)
                            .currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(indicator.getColorEx(R.color.colorAD8E55))
                indicator.xOffset = 10f
                indicator.yOffset = 10f
                indicator.roundRadius = 10f
                // The indicator line matches the width of the title text.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        // Binding forwards pager scroll and selection to the indicator, so swiping moves the line
        // and the colours together.
        ViewPagerHelper.bind(findViewById(R.id.indicator), findViewById(R.id.viewPager))
    }
}
