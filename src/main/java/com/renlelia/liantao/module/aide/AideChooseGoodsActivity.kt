/*
 * Lets the user pick a store product and returns it to the caller. Products are loaded page by
 * page from the storeItemList path, with pull-to-refresh and load-more. mPage holds the next page
 * to ask for, and it moves forward only after a successful or unparseable response. Results arrive
 * through the base class callbacks onResponseSuccess, onRequestFailed and onError, each filtered
 * by the request path. Tapping an item puts it in the result as a Serializable extra named
 * RESULT_BEAN with result code 1001 and finishes.
 */
package com.renlelia.liantao.module.aide

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.aide.adapter.AideSelectGoodsAdapter
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import java.io.Serializable

class AideChooseGoodsActivity : THZBaseActivity() {

    companion object {
        const val STORE_ID = "STORE_ID"
        /**
         * The caller gets the chosen product in onActivityResult under this requestCode, and the
         * storeId may be null.
         */
        fun actionStart(activity: AppCompatActivity, requestCode: Int, storeId: String?) {
            val intent = Intent(activity, AideChooseGoodsActivity::class.java).putExtra(STORE_ID, storeId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Next page to request, starting at 1 and advanced only in billListSuccess, so a failed load
     * retries the same page.
     */
    private var mPage = 1

    private val mStoreGoodsList = "/street/item/storeItemList"//商品列表

    private val mAdapter: AideSelectGoodsAdapter by lazy { AideSelectGoodsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aide_choose_goods)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("商品选择")

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            mPage = 1
            requestGoodsList(mPage)
        }

        // Requests mPage, which is already the following page: page 1 succeeds, mPage becomes 2,
        // and reaching the list end asks for page 2.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { requestGoodsList(mPage) }, recyclerView)

        requestGoodsList(mPage)

        mAdapter.setOnSelectListener {
            val intent = Intent()
            intent.putExtra("RESULT_BEAN", it as Serializable)
            // The result code is 1001, not RESULT_OK, so the caller must check for 1001.
            this.setResult(1001, intent)
            this.finish()
        }
    }

    private fun requestGoodsList(page: Int) {
        // The page, a fixed queryType and the store id passed to actionStart are sent as POST
        // parameters.
        buildRequest(mStoreGoodsList).run {
            addParam("page", page.toString())
            addParam("queryType", "2")
            addParam("storeId", intent.getStringExtra(STORE_ID))

            executePostRequest()
        }
    }

    private fun billListSuccess(list: MutableList<LtStoreProductInfo>) {

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

        // The empty view is attached once, at the first response, so it does not show before any
        // data has loaded.
        if (mAdapter.emptyView == null) {
            mAdapter.setEmptyView(R.layout.layout_empty, findViewById<RecyclerView>(R.id.recyclerView))
        }

        mAdapter.handleDatas(list, mPage)
        // Runs even for an empty list, so the next load asks for the following page.
        mPage++
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost(mStoreGoodsList)) {

            val list = try {
                // ParameterizedTypeImpl gives Gson a list type with LtStoreProductInfo elements,
                // and a null parse result becomes an empty list.
                Gson().fromJson<MutableList<LtStoreProductInfo>>(response.data, ParameterizedTypeImpl(LtStoreProductInfo::class.java)) ?: mutableListOf()
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                mutableListOf<LtStoreProductInfo>()
            }

            billListSuccess(list)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // Null requests are skipped. A failure stops the spinner and marks load-more as failed so
        // the user can try again, with mPage left unchanged.
        if (request != null && request.matchPost(mStoreGoodsList)) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            mAdapter.loadMoreFail()
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Exceptions get the same handling as failed responses.
        if (request != null && request.matchPost(mStoreGoodsList)) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            mAdapter.loadMoreFail()
        }

    }
}
