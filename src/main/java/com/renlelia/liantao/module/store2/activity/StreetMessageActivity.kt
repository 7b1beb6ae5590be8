/*
 * Shows a paged list of street notice messages, fetched by POST from
 * "/street/notice/message/list", inside a pull-to-refresh screen. onCreate wires the refresh
 * layout, RecyclerView, adapter and empty view, then calls getData(true). The adapter's load-more
 * listener advances pageNum, clears isRefresh and calls getData(false). Results return through
 * onResponseSuccess, onRequestFailed or onError. Each of these matches the path, closes the
 * loading bar, ends the refresh, and updates datas, the adapter and the empty view.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.StreetMessage
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.renlelia.liantao.module.store2.adapter.StreetMessageAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

class StreetMessageActivity : THZSmartRefreshActivity() {
    /**
     * Holds every page loaded so far. It is assigned in onCreate before the first request, so
     * reading it earlier would throw.
     */
    lateinit var datas: MutableList<StreetMessage>
    val adapter: StreetMessageAdapter by lazy {
        StreetMessageAdapter()
    }

    //空布局
    val mEmptyView by lazy {
        // Inflated once with no parent; the response handlers later only toggle its visibility and
        // rewrite its tip text.
        LayoutInflater.from(this)
            .inflate(R.layout.layout_empty, null)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, StreetMessageActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_street_message)
        initToolbar("通知公告")
        BarUtils.setStatusBarLightMode(this, true)
        setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
        getRefreshLayout()?.setRefreshHeader(ClassicsHeader(mActivity))
        setSwipeLayout()
        //默认不开启加载更多
        getRefreshLayout()?.setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        datas = mutableListOf()
        val emptyImg = mEmptyView.findViewById<ImageView>(R.id.load_empty_icon_img)
        emptyImg.setImageResource(R.mipmap.lj20_zw_icon_01)
        val emptyText = mEmptyView.findViewById<TextView>(R.id.tvTip)
        emptyText.text = "无数据"
        adapter.setEmptyView(mEmptyView)

        // Hidden until a response shows whether datas is really empty, so "无数据" does not flash
        // before the first load.
        adapter.emptyView?.setVisibleOrGone(false)
        // The failure handlers undo this increment when isRefresh is false, so a failed page can
        // be requested again.
        adapter.setOnLoadMoreListener({
            //加载更多
            pageNum += 1
            isRefresh = false
            getData(false)
        }, findViewById<RecyclerView>(R.id.recyclerView))
        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val itemData = baseQuickAdapter.data[i] as StreetMessage
            // Any jumpType other than "1" or "2", including null, matches no branch and the click
            // does nothing.
            when (itemData.jumpType) {//跳转: 1：跳转店铺管理 2：跳转上货处理  空不跳转
                "1" -> {
                    StoreManageActivity.actionStart(mActivity)
                }
                "2" -> {
                    LtStoreOnTheShelfActivity.start(mActivity)
                }
            }
        }

        getData(true)
    }

    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog) {
            showLoadingBar()
        }
        // Uses the inherited pageNum and size as the page parameters.
        getProductList()
    }

    /**
     * 获取通知消息列表
     */
    private fun getProductList() {
        val request = buildRequest("/street/notice/message/list")
        request.addParam("page", "$pageNum")
        request.addParam("pageSize", "$size")
        request.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        if (request.matchPost("/street/notice/message/list")) {
            finishRefresh()
            // A parse failure is reported to Bugly with the data attached and yields an empty
            // list, so the page is handled as having no items instead of crashing.
            val list: List<StreetMessage>? = try {
                Gson().fromJson(
                    response.data,
                    ParameterizedTypeImpl(StreetMessage::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                mutableListOf<StreetMessage>()
            }
            // On refresh the old items are dropped; on load-more the new page is appended, e.g. 10
            // shown plus 10 new gives 20.
            if (isRefresh) {
                datas.clear()
            }
            list?.let {
                datas.addAll(it)
            }
            adapter.setNewData(datas)
            // The elvis operator binds tighter than >=, so a null list counts as 0. With size 10,
            // a page of 10 keeps load-more enabled, while a page of 7 calls loadMoreEnd.
            if (list?.size ?: 0 >= size) {
                adapter.setEnableLoadMore(true)
            } else {
                adapter.loadMoreEnd()
            }
            adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            getRefreshLayout()?.setEnableLoadMore(false)
        }
    }

    override fun onRequestFailed(request: THZRequest, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()
        if (request.matchPost("/street/notice/message/list")) {
            adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            // Only a load-more failure rolls back; e.g. pageNum 3 returns to 2, so the next scroll
            // asks for page 3 again.
            if (!isRefresh) {
                pageNum -= 1
                adapter.loadMoreFail()
            }
            // Restores the default tip text on the shared empty view.
            val emptyText = mEmptyView?.findViewById<TextView>(R.id.tvTip)
            emptyText?.text = "无数据"
        }
    }

    override fun onError(request: THZRequest, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
        // Handled like onRequestFailed, except that the tip text is left as it is.
        if (request.matchPost("/street/notice/message/list")) {
            adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            if (!isRefresh) {
                pageNum -= 1
                adapter.loadMoreFail()
            }
        }
    }
}
