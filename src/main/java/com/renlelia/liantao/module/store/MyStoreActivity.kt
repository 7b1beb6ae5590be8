/*
 * Shows the user's stores as a paged list. onCreate sets up the adapter, load-more and
 * pull-to-refresh, then fetches page one. Both triggers set isRefresh and currentPage and call
 * getStoreList. Its POST result arrives in onResponseSuccess, which parses it, replaces or appends
 * to datas, and decides whether more pages can load. An UpdateStoreListEvent on EventBus triggers
 * an automatic refresh, so the registration in onCreate must be matched by the unregister call in
 * onDestroy.
 */
package com.renlelia.liantao.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.StoreListItemResponse
import com.renlelia.liantao.business.model.store.UpdateStoreListEvent
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store.adapter.MyStoreAdapter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_my_store_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 我的店铺列表
 */
class MyStoreActivity : THZBaseActivity() {
    companion object {

        fun start(context: Context) {
            val starter = Intent(context, MyStoreActivity::class.java)
            context.startActivity(starter)
        }
    }


    /**
     * Backing list for the adapter, filled on each page load and cleared only by refresh
     * responses. Item clicks index into it by position.
     */
    lateinit var datas: MutableList<StoreListItemResponse>
    val adapter: MyStoreAdapter by lazy {
        MyStoreAdapter()
    }

    /**
     * 1-based page number sent as the page param. pageSize is also the threshold for deciding
     * whether another page exists.
     */
    var currentPage: Int = 1
    var pageSize: Int = 10
    /**
     * Tells onResponseSuccess whether to clear datas before appending. It is set by whichever
     * trigger started the last request.
     */
    var isRefresh:Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_store_list)

        initToolbar("\u6211\u7684\u5e97\u94fa")
        BarUtils.setStatusBarLightMode(this, true)

        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tvAddStore).setOnClickListener {
            EditStoreActivity.start(this,true)
        }
        datas = ArrayList<StoreListItemResponse>()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Load-more advances currentPage and appends the results without showing the full-screen
        // loading bar.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            isRefresh = false
            currentPage++
            getStoreList(false)
        }, recyclerView);

        smartRefreshLayout?.refreshHeader = ClassicsHeader(this)
        // Pull-to-refresh resets to page 1 so the response replaces the list.
        smartRefreshLayout?.setOnRefreshListener {
            isRefresh = true
            currentPage = 1
            getStoreList(false)
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val storeListItemResponse = datas[position]
            EditStoreActivity.start(this,storeListItemResponse.id.toString(),true)
        }

        getStoreList(true)
    }

    @Subscribe
    fun locationResponse(updateStoreListEvent: UpdateStoreListEvent) {
        // autoRefresh runs the refresh listener set in onCreate, which reloads page one.
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * Posts the current page and pageSize. The result is handled in onResponseSuccess, which
     * matches it by the same path.
     */
    private fun getStoreList(isShowLoading:Boolean){
        if (isShowLoading){
            showLoadingBar()
        }
        val storeListRequest = buildRequest("/lt/store/apply/queryAllByLimit")
        storeListRequest.addParam("page",currentPage.toString())
        storeListRequest.addParam("size",pageSize.toString())
        storeListRequest.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        smartRefreshLayout?.finishLoadMore()
        smartRefreshLayout?.finishRefresh()

        if (request.matchPost("/lt/store/apply/queryAllByLimit")){
            var fromJson: MutableList<StoreListItemResponse>
            try {
                val gson = Gson()
                 fromJson = gson.fromJson(response.data, ParameterizedTypeImpl(StoreListItemResponse::class.java))
            } catch (e: Exception) {
                 //如果数据解析出错，上报bugly
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e));
                e.printStackTrace()

                // A parse failure falls back to an empty page, so on refresh the list clears and
                // load-more ends.
                fromJson = ArrayList<StoreListItemResponse>()
            }

            if (isRefresh){
                datas.clear()
            }
            datas.addAll(fromJson)
            adapter.setNewData(datas)

            // A full page implies more may exist: with pageSize 10, 10 items keep load-more on,
            // while 7 items end it.
            if (fromJson.size >= pageSize) {
                adapter.setEnableLoadMore(true);
            }else{
                adapter.loadMoreEnd()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
