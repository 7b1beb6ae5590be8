/*
 * Shows a paged two-column grid of suggested goods and runs a timed browsing task on top of it.
 * onCreate starts two independent GET requests: page 1 of the goods list and the task status. Both
 * replies arrive in onResponseSuccess and are told apart by path. The status reply enables the
 * list and sets isFinish. After that, the first scroll of more than 10 pixels calls
 * startCountDown. It either shows the finished text or starts the shared GlobalCountDown, whose
 * "finish" callback reports the task through TaskViewModel. mPage is shared by load-more, refresh
 * and both reply handlers, and is stepped back when a page fails.
 */
package com.renlelia.liantao.module.goods

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.model.task.TodayViewGoodsTaskBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.getConfigViewModel
import com.renlelia.liantao.business.util.getIMEI
import com.renlelia.liantao.business.util.getIPAddress
import com.renlelia.liantao.business.util.getCurrentNetworkType2
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.fragment.GoodsGroupAdapter
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import java.util.ArrayList
import java.util.Locale

class ViewGoodsActivity : THZBaseActivity() {
    private var hadLoaded = false
    /**
     * Page last requested: set to 1 by refresh, raised before each load-more and lowered again
     * when that load fails or returns null.
     */
    private var mPage = 0
    /**
     * Task status from the last status reply; setFinishText reads its reward amounts, and a null
     * value counts them as zero.
     */
    private var mData: TodayViewGoodsTaskBean? = null
    /**
     * Set once the countdown has been triggered, so later scrolls cannot start it a second time.
     */
    private var isCallStated: Boolean = false
    /**
     * True when the server says today's task is already done; startCountDown then shows the
     * finished state instead of counting.
     */
    private var isFinish: Boolean = false
    /**
     * Header row added in initRecyclerView; its tvHeadCountDown mirrors the countdown or finished
     * text shown below the list.
     */
    private lateinit var mHeadView: View
    private lateinit var mAdapter: GoodsGroupAdapter
    private lateinit var taskViewModel: TaskViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_view_goods_activity)
        BarUtils.setStatusBarLightMode(this, true)

        // The back button cancels the shared countdown before closing, as onDestroy does.
        initToolbar(this, "浏览商品", View.OnClickListener {
            GlobalCountDown.cancel()
            finish()
        })
        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initRecyclerView(recyclerView)
        refresh()
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refresh() }
        requestHasViewGoods()
    }

    private fun startCountDown() {
        if (isFinish) {
            findViewById<TextView>(R.id.tvCallCountFinish).setVisibleOrGone(true)
            findViewById<TextView>(R.id.tvCallCount).setVisibleOrGone(false)
            setFinishText()
            mHeadView.findViewById<TextView>(R.id.tvHeadCountDown)?.text = "任务已完成"
        } else {
            // The callback is set before start() so that every tick, including the first, updates
            // this activity's views.
            GlobalCountDown.callBack = { mills, status ->
                when (status) {
                    "action" -> {
                        findViewById<TextView>(R.id.tvCallCountFinish).setVisibleOrGone(false)
                        findViewById<TextView>(R.id.tvCallCount).setVisibleOrGone(true)
                        val result = mills.toLong()
                        // The remaining time is shown in whole seconds by integer division, e.g.
                        // 15999 ms becomes "15秒".
                        val countTxt = "当前页面浏览${result / 1000}秒，即可完成任务"
                        findViewById<TextView>(R.id.tvCallCount).text = countTxt

                        mHeadView.findViewById<TextView>(R.id.tvHeadCountDown)?.text = countTxt
                    }
                    "finish" -> {
                        findViewById<TextView>(R.id.tvCallCountFinish).setVisibleOrGone(true)
                        findViewById<TextView>(R.id.tvCallCount).setVisibleOrGone(false)
                        setFinishText()
                        mHeadView.findViewById<TextView>(R.id.tvHeadCountDown)?.text = "任务已完成"

                        // Reports the finished task to the server once the countdown reaches its
                        // end.
                        taskViewModel.performTask("1")
                        ToastUtils.showShort("任务已完成")
                    }
                }
            }
            GlobalCountDown.start()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // GlobalCountDown outlives this screen, so it is cancelled here when the activity is
        // destroyed.
        GlobalCountDown.cancel()
    }

     private fun initRecyclerView(recyclerView: RecyclerView) {
        // The list stays disabled until the task-status reply arrives. The scroll listener checks
        // this flag, so the countdown cannot start before isFinish is known.
        recyclerView.isEnabled=false
        mAdapter = GoodsGroupAdapter()
        // Changes to the user or to the config rebind every visible item.
        UserManager.userEvent.observe(this, Observer { mAdapter.notifyDataSetChanged() })
        getConfigViewModel().config.observe(this, Observer { mAdapter.notifyDataSetChanged() })
        initLayoutManager(recyclerView, GridLayoutManager(this, 2))
        mHeadView = inflate(R.layout.browse_item_header, recyclerView)
        mAdapter.addHeaderView(mHeadView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var scrolly = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll distance is summed with sign, so scrolling back up takes it off again.
                // For example, +8 then +5 gives 13, which is over 10 and starts the countdown.
                scrolly += dy
                // the countdown starts once the user has scrolled a little
                if (!isCallStated && recyclerView.isEnabled && scrolly > 10) {
                    startCountDown()
                    isCallStated = true
                }

            }
        })
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val tb =
                mAdapter.getItem(position) as TaobaoItemSearchVoBean?
            ActivityHelper.openGoodsDetailActivity(view.context, tb)
        }
        mAdapter.setOnLoadMoreListener({
            // The page is raised before the request; onRequestFailed or a null reply lowers it
            // back, so the next load-more asks for the same page again.
            mPage++
            loadData(mPage)
        }, recyclerView)
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                }
            }
        recyclerView.adapter = mAdapter
    }


    /**
     * Requests one page of suggested goods, sending the page number with network and device
     * fields; the reply is handled by path in the response callbacks.
     */
    private fun loadData(page: Int) {
        val request = buildRequest("/goods/itemguesslike")
        request.addParam("ip", getIPAddress(true))
        request.addParam("net", getCurrentNetworkType2(this@ViewGoodsActivity).toLowerCase(Locale.getDefault()))
        request.addParam("os", "android")
        request.addParam("deviceValue", getIMEI(this@ViewGoodsActivity))
        request.addParam("deviceType", "IMEI")
        request.addParam("deviceEncrypt", "MD5")
        request.addParam("page", page.toString())
        request.executeGetRequest()
    }

    /**
     * Restarts paging from page 1; used both on create and on pull-to-refresh.
     */
    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }


    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request != null && request.matchGet("/goods/itemguesslike")) {
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            // Only a failed load-more rolls the page back and marks load-more as failed; a failed
            // refresh leaves mPage at 1.
            if (mPage > 1) {
                mPage--
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/goods/itemguesslike")) {
            var infos: List<TaobaoItemSearchVoBean>?
            try {
                infos = Gson().fromJson<List<TaobaoItemSearchVoBean>>(
                    response.data,
                    ParameterizedTypeImpl(TaobaoItemSearchVoBean::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                infos = ArrayList()
            }
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            // Gson returns null when the data is null or empty; the page is then stepped back and
            // the list is left unchanged.
            if (infos == null) {
                mPage--
                return
            }
            // Passes the items and the current page number to handleDatas.
            mAdapter.handleDatas(infos, mPage)
        } else if (request.matchGet("/task/has/view/goods")) {
            // Enabling the list here lets the scroll listener start the countdown.
            findViewById<RecyclerView>(R.id.recyclerView).isEnabled=true
            mData = try {

                Gson().fromJson(response.data, TodayViewGoodsTaskBean::class.java)

            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                // If parsing fails, mData falls back to a default-constructed bean so that the
                // completion check below still runs.
                TodayViewGoodsTaskBean::class.java.newInstance()
            }

            // An already completed task shows the finished state right away. isFinish makes a
            // later startCountDown do the same instead of counting.
            if (mData?.isHasComplete == true) {
                isFinish = true
                findViewById<TextView>(R.id.tvCallCountFinish).setVisibleOrGone(true)
                findViewById<TextView>(R.id.tvCallCount).setVisibleOrGone(false)
                setFinishText()
                mHeadView.findViewById<TextView>(R.id.tvHeadCountDown)?.text = "完成任务"
            } else {
                isFinish = false

            }
        }
    }

    /**
     * Builds the completion line, adding each reward only when it is above zero; a missing mData
     * gives just the prefix. For example, contribution 2.0 and share 0.0 add only the contribution
     * part.
     */
    private fun setFinishText() {
        val builder = StringBuffer()
        builder.append("任务已完成，")
        if (mData?.contribution ?: 0.0 > 0) {
            builder.append("贡献值  +${mData?.contribution} ")
        }
        if (mData?.share ?: 0.0 > 0) {
            builder.append("分享值  +${mData?.share} ")
        }

        findViewById<TextView>(R.id.tvCallCountFinish).text = builder.toString()
    }


    /**
     * Asks the server whether today's view-goods task is already complete; onResponseSuccess
     * handles the reply.
     */
    private fun requestHasViewGoods() {
        buildRequest("/task/has/view/goods").executeGetRequest()
    }
}
