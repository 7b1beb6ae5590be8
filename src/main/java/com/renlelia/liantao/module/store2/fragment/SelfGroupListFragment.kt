/*
 * Shows a paged, pull-to-refresh list of self-run group-buy activities fetched from a GET
 * endpoint, and opens a product detail screen when a row is tapped. getData sends the request with
 * state, type, page and size parameters. The base fragment's callbacks then parse the JSON into
 * GoodsSeckillListBean items and pass them to handleDatas along with pageNum, pageSize and
 * isRefresh. The load-more listener and onActivityResult set those values before they call
 * getData. While the fragment is resumed, a one-second ticker redraws every row, and failed
 * load-more requests step pageNum back.
 */
package com.renlelia.liantao.module.store2.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshFragment
import com.renlelia.liantao.module.seckill.bean.GoodsSeckillListBean
import com.renlelia.liantao.module.store2.activity.SelfGroupProductDetailActivity
import com.renlelia.liantao.module.store2.adapter.SelfGroupListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * 自营团购列表
 */
class SelfGroupListFragment : THZSmartRefreshFragment() {
    lateinit var datas: List<LtStoreProductInfo>
    private val mSelfGroupListApi = "/mallActivity/findActList"
    val adapter by lazy { SelfGroupListAdapter() }
    /**
     * Subscription of the redraw ticker; null means no ticker is running, which onResume checks so
     * that only one is ever started.
     */
    private var mDisposable: Disposable? = null

    companion object {
        fun newInstance(): SelfGroupListFragment {
            return SelfGroupListFragment()
        }
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_self_group_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = (this.view!!.findViewById<View>(R.id.smartRefreshLayout)) as SmartRefreshLayout?
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))
        // Paging comes from the adapter's own load-more listener, so the refresh layout only
        // handles pull-to-refresh.
        refreshLayout?.setEnableLoadMore(false)
        setSwipeLayout()
        initRecyclerView()
        datas = ArrayList()
        // The first load shows the loading bar; later page and reload requests pass false and do
        // not.
        getData(true)
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        adapter.setOnLoadMoreListener({
            // pageNum is advanced before the request and isRefresh is cleared, so the response is
            // handled as a further page; rollBackLoadMore undoes the increment if the request
            // fails.
            pageNum += 1
            isRefresh = false
            getData(false)
        }, view!!.findViewById(R.id.recyclerView))
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
        emptyView.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.lj20_zw_icon_01)
        val tv_empty = emptyView.findViewById<TextView>(R.id.tvTip)
        tv_empty.text = "无数据"
        adapter.emptyView = emptyView
        // Hidden until a response arrives, when onResponseSuccess shows it only if the adapter
        // holds no items.
        adapter.emptyView?.setVisibleOrGone(false)
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as GoodsSeckillListBean
            SelfGroupProductDetailActivity.start(mActivity, bean.id.toString())
        }
    }

    private fun getSelfGroupList() {
        val request = buildRequest(mSelfGroupListApi)
        request.addParam("state","1")
        request.addParam("type","3")
        request.addParam("page", pageNum.toString())
        request.addParam("size", pageSize.toString())
        request.executeGetRequest()
    }

    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog) showLoadingBar()
        getSelfGroupList()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        finishRefresh()
        // Load-more on the refresh layout is switched off again after every successful response.
        refreshLayout?.setEnableLoadMore(false)
        // Only responses to the list endpoint are parsed here; other requests pass through to the
        // base class alone.
        if (request.matchGet(mSelfGroupListApi)) {
            adapter.setShowRanking(true)
            val datas = try {
                Gson().fromJson<List<GoodsSeckillListBean>>(response.data, ParameterizedTypeImpl(GoodsSeckillListBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ArrayList<GoodsSeckillListBean>()
            }
            handleDatas(adapter, datas, pageNum, pageSize, this.isRefresh)
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()
        mDisposable = null
    }

    override fun onPause() {
        super.onPause()
        mDisposable?.dispose()
        mDisposable = null
    }

    override fun onResume() {
        super.onResume()
        if (mDisposable == null) {
            startCountDownTimer()
        }
    }

    private fun startCountDownTimer() {
        // The first tick comes after 2 seconds, then one each second; results are observed on the
        // main thread so notifyDataSetChanged runs on the UI thread.
        mDisposable = Observable.interval(2, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val datas = adapter.data
                    // With no rows there is nothing to redraw, so the tick does nothing.
                    if (datas.isNotEmpty()) {
                        adapter.notifyDataSetChanged()
                    }
                })
    }


    override fun onRequestFailed(request: THZRequest, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()
        rollBackLoadMore()
    }

    private fun rollBackLoadMore() {
        // Only load-more failures roll back. For example, if the request for page 3 fails, pageNum
        // returns to 2 and the next scroll asks for page 3 again, while a failed refresh leaves
        // pageNum unchanged.
        if (!isRefresh) {
            pageNum -= 1
            adapter.loadMoreFail()
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
        rollBackLoadMore()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // On an OK result that carries an Intent, the list reloads from page 1 as a
                // refresh, without the loading bar.
                998 -> {
                    if (data != null) {
                        pageNum = 1
                        isRefresh = true
                        getData(false)
                    }
                }
            }
        }
    }
}
