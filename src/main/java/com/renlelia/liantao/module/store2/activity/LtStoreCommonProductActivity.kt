/*
 * Shows one of two store product lists, picked by an int extra: items pending review or a sales
 * ranking. start() puts the type into the intent, pageType reads it back, and getData posts to the
 * matching endpoint with pageNum and size. Replies come back through onResponseSuccess,
 * onRequestFailed and onError, which tell the two lists apart by request path. A successful reply
 * is parsed into LtStoreOnTheShelfProductResponse, then the total line and the adapter are
 * updated. After every outcome the empty view is shown only while the adapter holds no data.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.LtStoreOnTheShelfProductResponse
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.renlelia.liantao.module.store2.adapter.LtStoreCommonProductAdapter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_lt_store_common_product.*

/**
 *待审核商品和销售排行公用的界面
 */

class LtStoreCommonProductActivity:THZSmartRefreshActivity(){

    companion object {
        /**
         * start() and pageType use this same key, so the extra written by one is read by the
         * other.
         */
        var PAGE_TYPE = "page_type"

        const val TYPE_PENDING = 1 //待审核商品
        const val TYPE_SALES = 2 //销售排行

        fun start(context: Context,type: Int){
            val intent = Intent(context,LtStoreCommonProductActivity::class.java)
            intent.putExtra(PAGE_TYPE,type)
            context.startActivity(intent)
        }
    }

    // If the extra is missing, the page falls back to the pending list; any other value gives an
    // empty title, and getData sends no request.
    val pageType by lazy {
        intent.getIntExtra(PAGE_TYPE,TYPE_PENDING)
    }

    val adapter by lazy {
        LtStoreCommonProductAdapter()
    }

    // Inflated with a null parent and handed to the adapter as its empty view; the failure handler
    // also rewrites its tip text.
    val mEmptyView by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_empty,null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_common_product)

        BarUtils.setStatusBarLightMode(this,true)

        tvMessage?.setOnClickListener {
            StreetMessageActivity.start(mActivity)
        }

        setRefreshLayout(smartRefreshLayout)
        setSwipeLayout()
        // Only pull-to-refresh is active, and each successful reply turns load-more off again.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))

        val strTitle = when(pageType){
            TYPE_PENDING ->{
                "待审核"
            }
            TYPE_SALES ->{
                "销售排行"
            }
            else ->{
                ""
            }
        }
        initToolbar(strTitle)

        recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.adapter = adapter

        //设置布局模式,决定item的展示
        adapter.setAdapterType(pageType)

        // The icon and "无数据" text are set before setEmptyView so the placeholder already carries
        // them when it is shown.
        mEmptyView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.lj20_zw_icon_01)
        val tvTips = mEmptyView.findViewById<TextView>(R.id.tvTip)
        tvTips.text = "无数据"
        adapter.setEmptyView(mEmptyView)
        // The placeholder stays hidden until the first reply, so it does not show while the
        // initial load is running.
        adapter.emptyView?.setVisibleOrGone(false)

        // pageNum is raised before getData, because both request builders read pageNum when they
        // add the page parameter.
        adapter.setOnLoadMoreListener({
            pageNum++
            getData(false)
        },recyclerView)

        getData(true)
    }

    // The path posted here must match the one checked with matchPost in the callbacks, or its
    // reply is ignored.
    private fun getProductList(){
        val request = buildRequest("/street/item/findAuditByStoreId")
        request.addParam("page",pageNum.toString())
        request.addParam("pageSize",size.toString())

        request.executePostRequest()

    }

    private fun getSalesList(){
        val request = buildRequest("/street/item/findSellSumListByStoreId")
        request.addParam("page",pageNum.toString())
        request.addParam("pageSize",size.toString())

        request.executePostRequest()
    }

    // With isShowDialog true a loading bar is shown first; every callback dismisses it.
    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog)showLoadingBar()

        if (pageType == TYPE_PENDING){
            getProductList()
        }else if (pageType == TYPE_SALES){
            getSalesList()
        }
    }

    // Replies are told apart by request path. Both branches end the refresh, parse the data, set
    // the total text, pass the items to handleDatas and update the empty view.
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        //待审核商品
        if (request.matchPost("/street/item/findAuditByStoreId")){
            finishRefresh()

            // If parsing fails, the error is sent to CrashReport with a scene tag and the reply's
            // code, msg and data. A fresh instance made by reflection, which needs a no-argument
            // constructor, is used in its place, so the rest of the branch still runs on its
            // default fields.
            val dataResponse = try {
                Gson().fromJson(response.data,LtStoreOnTheShelfProductResponse::class.java)
            }catch (e:Exception){
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                val parseException = ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e)
                CrashReport.postCatchedException(parseException)
                e.printStackTrace()
                LtStoreOnTheShelfProductResponse::class.java.newInstance()
            }

            val list = dataResponse.itemList
            // A null total becomes 0.0 before format0, so the line still shows a count.
            tvTotal?.text = "共${(dataResponse.total?.toDouble() ?: 0.0).format0()}件商品待审核"

            // handleDatas gets the current pageNum, size and isRefresh(), which is the state
            // getData used to build the request.
            handleDatas(adapter,list,pageNum,size,isRefresh())
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())

            refreshLayout?.setEnableLoadMore(false)

        }else if (request.matchPost("/street/item/findSellSumListByStoreId")){
            finishRefresh()
            val dataResponse = try {
                // This parse and its fallback work the same way as in the pending branch above.
                Gson().fromJson(response.data,LtStoreOnTheShelfProductResponse::class.java)
            }catch (e:Exception){
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                val parseException = ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e)
                CrashReport.postCatchedException(parseException)
                e.printStackTrace()
                LtStoreOnTheShelfProductResponse::class.java.newInstance()
            }

            val list = dataResponse.itemList
            tvTotal?.text = "共${(dataResponse.total?.toDouble() ?: 0.0).format0()}件商品"

            handleDatas(adapter,list,pageNum,size,isRefresh())
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())

            refreshLayout?.setEnableLoadMore(false)
        }
    }

    // On a failed request the loading bar and refresh are stopped. The placeholder is shown only
    // if the adapter is empty, and its tip is reset to "无数据".
    override fun onRequestFailed(request: THZRequest, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()


        if (request.matchPost("/street/item/findAuditByStoreId")){
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
            mEmptyView?.findViewById<TextView>(R.id.tvTip)?.text = "无数据"

        }else if (request.matchPost("/street/item/findSellSumListByStoreId")){
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
            mEmptyView?.findViewById<TextView>(R.id.tvTip)?.text = "无数据"
        }
    }

    // On an error the loading bar and refresh are stopped and the empty view follows whether the
    // adapter has data; the tip text is left as it is.
    override fun onError(request: THZRequest, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()

        if (request.matchPost("/street/item/findAuditByStoreId")){
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        }else if (request.matchPost("/street/item/findSellSumListByStoreId")){
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        }
    }
}
