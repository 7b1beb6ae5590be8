/*
 * Lets the user search store products by keyword within a city, optionally sending the caller's
 * coordinates, and shows the results in a list with an empty view. The start method puts the city
 * and any longitude or latitude into the intent, and lazy properties read them back on first use.
 * Tapping search or pressing the keyboard's search action resets pageNum to 1 and sets isRefresh
 * before calling getData, which posts to /street/home/searchItem. Reaching the end of the list
 * raises pageNum instead. The success handler parses a product list and passes it to handleDatas
 * with pageNum, size and isRefresh, while both failure handlers roll back pageNum after a failed
 * load-more.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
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
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.renlelia.liantao.module.store2.adapter.LtStoreProductAdapter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import kotlinx.android.synthetic.main.activity_lt_store_search_product.*
import kotlinx.android.synthetic.main.layout_empty.view.*

class LtStoreSearchProductActivity:THZSmartRefreshActivity(){

    companion object {
        const val CITY_NAME = "city_name"
        const val MY_LONGITUDE = "my_longitude"
        const val MY_LATITUDE = "my_latitude"

        /**
         * The longitude and latitude extras are added only when non-null, so the activity reads
         * null for any coordinate the caller did not supply.
         */
        fun start(context: Context,cityName:String, longitude: String?, latitude: String?){
            val intent=Intent(context, LtStoreSearchProductActivity::class.java)
            intent.putExtra(LtStoreSearchProductActivity.CITY_NAME,cityName)
            longitude?.let {
                intent.putExtra(LtStoreSearchProductActivity.MY_LONGITUDE, it)
            }
            latitude?.let {
                intent.putExtra(LtStoreSearchProductActivity.MY_LATITUDE, it)
            }
            context.startActivity(intent)
        }
    }
    // Read once on first access and null when the extra is absent.
    private val cityName:String? by lazy {
        intent.getStringExtra(CITY_NAME)
    }
    private val mLongitude:String? by lazy {
        intent.getStringExtra(MY_LONGITUDE)
    }
    private val mLatitude:String? by lazy {
        intent.getStringExtra(MY_LATITUDE)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_search_product)
        setStatusBarPadding(llHeadView)
        initToolbar("")
        BarUtils.setStatusBarLightMode(this,true)
        ivBack.setOnClickListener {
            finish()
        }

        setRefreshLayout(smartRefreshLayout)
        setSwipeLayout()
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))
        // Pull-up loading on the refresh layout is turned off because paging goes through the
        // adapter's load-more listener.
        refreshLayout?.isEnableLoadMore=false
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.adapter=adapter
        var emptyView=LayoutInflater.from(this).inflate(R.layout.layout_empty,null)
        emptyView.ivImgIcon.setImageResource(R.mipmap.lj20_zw_icon_01)
        emptyView.findViewById<TextView>(R.id.tvTip).text="搜索无结果"
        adapter.emptyView=emptyView
        // The empty view starts hidden so the no-results tip does not show before the first
        // search, and onResponseSuccess toggles it from the adapter's data.
        adapter.emptyView?.setVisibleOrGone(false)
        // Clearing isRefresh makes handleDatas treat the next page as a load-more, and
        // getData(false) skips the loading dialog.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pageNum+=1
            isRefresh = false
            getData(false)
        },recyclerView)

        adapter.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.getItem(position) as LtStoreProductInfo
            LtStoreProductDetailActivity.start(mActivity,bean.id.toString())
        }
        tvSearch.setOnClickListener {
            pageNum=1
            isRefresh=true
            getData(true)
        }
        edtContent.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNum = 1
                isRefresh = true
                getData(true)
            }
            // Returning false reports the action as unconsumed, so the editor's own handling still
            // runs after the search starts.
            false
        }
    }

    val adapter: LtStoreProductAdapter by lazy {
        LtStoreProductAdapter()
    }

    override fun getData(isShowDialog: Boolean) {
        if(isShowDialog){
            showLoadingBar()
        }
        // Moves focus to llGroup and hides the keyboard before the request is built.
        edtContent.clearFocus()
        KeyboardUtils.hideSoftInput(edtContent)
        llGroup.requestFocus()
        buildRequest("/street/home/searchItem").also {
            it.addParam("keyword", edtContent.getTextStr())
            it.addParam("city",cityName.toString())
            // Coordinates are sent only when longitude is non-empty, and latitude is sent with it
            // without its own check.
            if(!TextUtils.isEmpty(mLongitude)) {
                it.addParam("longitude", mLongitude.toString())
                it.addParam("latitude", mLatitude.toString())
            }
            it.addParam("page", pageNum.toString())
            it.addParam("pageSize", size.toString())
        }.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        finishRefresh()
        // Responses for other paths get only the shared handling above.
        if(request.matchPost("/street/home/searchItem")){
            adapter.showRanking=false
            var lt:List<LtStoreProductInfo>
            // A parse failure is reported to Bugly with the response code, message and data, then
            // replaced by an empty list, so handleDatas still runs and the empty view can appear.
            try {
                lt= Gson().fromJson(response.data, ParameterizedTypeImpl(LtStoreProductInfo::class.java))
            }catch (e:Exception){
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:"+response.code+",msg:"+response.msg+",eMessage:"+e.message+",data:"+response.data,e))
                e.printStackTrace()
                lt = ArrayList()
            }
            adapter.handleDatas(lt,pageNum,size,isRefresh)
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
            // Pull-up loading on the refresh layout is turned off again after every search
            // response.
            refreshLayout?.setEnableLoadMore(false)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()
        onLoadMoreFailed()
    }

    // Rolls back only for a failed load-more, meaning not a refresh and pageNum above 1. For
    // example, if page 3 fails, pageNum returns to 2, so the next load-more requests page 3 again.
    private fun onLoadMoreFailed() {
        if (!isRefresh && pageNum > 1) {
            pageNum -= 1
            adapter.loadMoreFail()
        }
    }

    // Matches onRequestFailed, so errors also dismiss the dialog, end the refresh and roll back
    // the page.
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
        onLoadMoreFailed()
    }

}
