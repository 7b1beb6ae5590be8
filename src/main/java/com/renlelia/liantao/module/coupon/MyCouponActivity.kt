/*
 * Shows the signed-in user's cash coupons in a pull-to-refresh, paged list built with
 * MyCouponAdapter. onCreate wires the refresh layout, list, empty view and paging, then loads the
 * first page. getData posts page and pageSize to the coupon-list endpoint. The shared response
 * callbacks stop the spinners, then parse the result into datas and decide whether another page
 * can load. Tapping a coupon's use button posts a tab switch to the main page and closes this
 * screen.
 */
package com.renlelia.liantao.module.coupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.CouponResponse
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.MainTabBean
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_my_coupon.*

import org.greenrobot.eventbus.EventBus

/**
 * 我的代金券
 */
class MyCouponActivity : THZSmartRefreshActivity() {

    /**
     * Holds every loaded page in order and is handed whole to the adapter. It is assigned in
     * onCreate before the first getData call; reading it earlier throws.
     */
    lateinit var datas: MutableList<CouponResponse>

    val adapter by lazy { MyCouponAdapter() }
    /**
     * Built once and reused, so the tip text set on failure changes the same view the adapter
     * shows.
     */
    val mEmptyView by lazy {
        LayoutInflater.from(this@MyCouponActivity).inflate(R.layout.layout_empty, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupon)
        initToolbar("我的代金券")
        BarUtils.setStatusBarLightMode(this, true)

        // The header is set only after setRefreshLayout, because refreshLayout is used through
        // safe calls below.
        setRefreshLayout(smartRefreshLayout)
        setSwipeLayout()
        // Paging is driven by the adapter's load-more listener, not by the refresh layout.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))

        datas = mutableListOf()

        recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.adapter = adapter

        mEmptyView.findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.lj20_zw_icon_01)
        mEmptyView.findViewById<TextView>(R.id.tvTip).text = "无数据"
        adapter.emptyView = mEmptyView
        // Hidden at first so the "无数据" view does not show before the first response arrives.
        adapter.emptyView?.setVisibleOrGone(false)
        adapter.setOnLoadMoreListener({
            // The page number is advanced before the request, and no loading dialog is shown for
            // follow-up pages.
            pageNum++
            getData(false)
        }, recyclerView)
        adapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, _ ->
                if (view.id == R.id.svChoose) {
                    // switch the main page to tab 2 and leave
                    EventBus.getDefault().post(MainTabBean(2))
                    finish()
                }
            }

        // The first load shows the loading dialog.
        getData(true)
    }

    private fun findMyCashCouponList() {
        val request = buildRequest("/street/item/findMyCashCouponList")
        request.addParam("page", pageNum.toString())
        request.addParam("pageSize", size.toString())
        request.executePostRequest()
    }

    override fun getData(showDialog: Boolean) {
        if (showDialog) {
            showLoadingBar()
        }
        findMyCashCouponList()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Spinners are stopped for every response before the path is matched.
        dismissLoadingBar()
        finishRefresh()

        if (request.matchPost("/street/item/findMyCashCouponList")) {
            val resultList = try {
                Gson().fromJson<MutableList<CouponResponse>>(
                    response.data, ParameterizedTypeImpl(
                        CouponResponse::class.java
                    )
                )

            } catch (e: Exception) {
                // Marks the crash report, then uploads the parse error together with the response
                // code, message and raw data. It falls back to an empty list so the list and empty
                // view still update.
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                val ex = ResponseParseException(
                    "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                    e
                )
                CrashReport.postCatchedException(ex)
                e.printStackTrace()

                mutableListOf<CouponResponse>()
            }

            // On a refresh, the new page replaces the list instead of extending it.
            if (isRefresh()) {
                datas.clear()
            }
            // Gson can return null, for example when the data is JSON null, so only a non-null
            // list is appended.
            if (resultList != null) {
                datas.addAll(resultList)
            }
            adapter.setNewData(datas)
            // A full page suggests more may follow. With size 10, 10 results keep load-more on,
            // while 7 results call loadMoreEnd.
            if ((resultList?.size ?: 0) >= size) { //full page size
                adapter.setEnableLoadMore(true) //enable load more
            } else {
                adapter.loadMoreEnd()
            }
            // The empty view shows only when no coupons have been loaded across all pages.
            adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            refreshLayout?.setEnableLoadMore(false)
        }
    }

    override fun onRequestFailed(request: THZRequest, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()

        if (request.matchPost("/street/item/findMyCashCouponList")) {
            // Rows already loaded stay visible, and the empty view appears only if nothing was
            // loaded before.
            adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            mEmptyView?.findViewById<TextView>(R.id.tvTip)?.text = "无数据"
        }
    }

    override fun onError(request: THZRequest, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()

        if (request.matchPost("/street/item/findMyCashCouponList")) {
            adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
        }
    }

    companion object {
        fun start(context: Context) {
            // The intent is built and started inside the checkLogin block, using the caller's
            // context.
            checkLogin {
                val intent = Intent(context, MyCouponActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
