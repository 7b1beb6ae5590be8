/*
 * Shows a paged list of bill entries for one chosen year and month, fetched from the bill list
 * endpoint. Each request posts the year-month and the page number. The reply comes back through
 * the base activity's success, failure and error callbacks, which act only on requests for that
 * endpoint. The page counter is shared state: it is reset to 1 when the month changes or the list
 * is pulled to refresh, and it advances after each parsed reply, so load-more asks for the next
 * page.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.BillListBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store2.adapter.BillListAdapter
import com.renlelia.liantao.widget.BillListTimePicker
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest

import java.util.Calendar

class LtBillListActivity: THZBaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LtBillListActivity::class.java))
        }
    }

    /**
     * Built on first use. The callback reloads only when the picked year or month differs from the
     * current one, so picking the same month again does nothing; after a reload it also updates
     * the label.
     */
    private val mTimePicker by lazy {
        BillListTimePicker(this) { year, month ->
            if (mSelectYear != year || mSelectMonth != month) {
                mSelectYear = year
                mSelectMonth = month
                mPage = 1
                requestBillList(mPage)
                findViewById<TextView>(R.id.tvTime).text = "${mSelectYear}-${mSelectMonth}"
            }
        }.getInstance()
    }
    private var mPage = 1
    private val mAdapter by lazy {
        BillListAdapter()
    }

    /**
     * Calendar.MONTH counts from 0, so it is raised by 1 and padded to two digits. For example,
     * MONTH 2 gives "03", and the yearMonth parameter becomes the year string followed by "03".
     */
    private var mSelectYear = Calendar.getInstance().get(Calendar.YEAR).toString()
    private var mSelectMonth = String.format("%02d",Calendar.getInstance().get(Calendar.MONTH)+1)

    private val mBillListApi = "/street/bill/list"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_bill_list)
        initToolbar("收益明细")
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<RecyclerView>(R.id.billListRv).adapter = mAdapter
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            mPage = 1
            requestBillList(mPage)
        }
        // Load-more reuses mPage, which billListSuccess has already moved past the last loaded
        // page.
        mAdapter.setOnLoadMoreListener({ requestBillList(mPage) }, findViewById(R.id.billListRv))

        requestBillList(mPage)

        findViewById<TextView>(R.id.tvTime).setOnClickListener {
            mTimePicker.show()
        }
        findViewById<TextView>(R.id.tvTime).text = "${mSelectYear}-${mSelectMonth}"
    }

    private fun requestBillList(page: Int) {
        buildRequest(mBillListApi)
                .addParam("yearMonth", "$mSelectYear$mSelectMonth")
                .addParam("page", page.toString())
                .executePostRequest()
    }

    private fun billListSuccess(list: List<BillListBean>) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        // The empty layout is attached once, on the first reply, so nothing shows as empty while
        // the first request is still pending.
        if (mAdapter.emptyView == null) {
            mAdapter.setEmptyView(R.layout.layout_empty, findViewById(R.id.billListRv))
        }
        // The adapter receives the page just loaded before the counter advances. After the first
        // reply mPage is 2, so the next load-more requests page 2.
        mAdapter.handleDatas(list, mPage)
        mPage++
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost(mBillListApi)) {
            val list: List<BillListBean> = try {
                // A null parse result becomes an empty list, so billListSuccess always receives a
                // list.
                Gson().fromJson(response.data, ParameterizedTypeImpl(BillListBean::class.java)) ?: arrayListOf()
            } catch (e: Exception) {
                // The parse error is reported with the response code, message and raw data. An
                // empty list then takes its place, so refreshing still stops and the page still
                // advances.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                arrayListOf<BillListBean>()
            }
            billListSuccess(list)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // mPage is left unchanged here, so a retried load-more requests the same page again.
        if (request?.matchPost(mBillListApi) == true) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            mAdapter.loadMoreFail()
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        if (request?.matchPost(mBillListApi) == true) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            mAdapter.loadMoreFail()
        }
    }
}
