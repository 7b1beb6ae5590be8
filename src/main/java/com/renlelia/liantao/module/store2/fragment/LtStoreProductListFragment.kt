/*
 * Shows one category's products as a paged list, fetched from one of two POST endpoints chosen by
 * the page type: "1" uses the recommended list and "2" or "3" use the nearby list. onViewCreated
 * sets up the refresh header and the recycler, then calls getData. getData builds the request from
 * this fragment's arguments and from location values held in static fields on LTStoreFragment.
 * onResponseSuccess parses the JSON array with Gson and passes it to the adapter with the
 * inherited pageNum and isRefresh. The adapter's load-more listener advances pageNum before each
 * request, and the two failure callbacks undo that step; a city pick or a location change resets
 * to page 1.
 */
package com.renlelia.liantao.module.store2.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshFragment
import com.renlelia.liantao.module.store2.activity.LtStoreChooseCityActivityV2
import com.renlelia.liantao.module.store2.activity.LtStoreProductDetailActivity
import com.renlelia.liantao.module.store2.adapter.LtStoreProductAdapter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.fragment_lt_store_product_list.*

class LtStoreProductListFragment: THZSmartRefreshFragment() {
    //分类id
    private val categoryId:String? by lazy {
        // Read lazily from the arguments. If the fragment was built without a category this is
        // null, and no categoryId parameter is sent.
        arguments?.getString(CATEGORY_ID)
    }
    // Selects the endpoint in getData. A value other than "1", "2" or "3", or null, sends no
    // request at all.
    val pageType:String? by lazy {
        arguments?.getString(PAGE_TYPE)
    }
    val adapter: LtStoreProductAdapter by lazy {
        LtStoreProductAdapter()
    }
    lateinit var datas:List<LtStoreProductInfo>

    companion object{
        const val CATEGORY_ID = "category_id"
        const val PAGE_TYPE = "page_type"

        // Both values go into the arguments bundle so they survive fragment recreation. categoryId
        // defaults to null and is stored as null.
        fun newInstance(pageType: String,categoryId: String? = null): LtStoreProductListFragment {
            val fragment = LtStoreProductListFragment()
            val bundle = Bundle()
            bundle.putString(CATEGORY_ID,categoryId)
            bundle.putString(PAGE_TYPE,pageType)
            fragment.arguments = bundle
            return fragment
        }

    }



    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_lt_store_product_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRefreshLayout(smartRefreshLayout)
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))
        // Paging is driven by the adapter's load-more listener below, so the refresh layout's own
        // load-more stays off and only pull-to-refresh uses it.
        refreshLayout?.setEnableLoadMore(false)
        setSwipeLayout()
        initRecyclerView()
        datas = arrayListOf()
        // The first load passes true so the loading bar is shown. Later reloads pass false.
        getData(true)

    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.setOnLoadMoreListener(object :
            BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is advanced before the request is sent. rollBackLoadMore reverts it if
                // the request fails. Setting isRefresh to false marks the result as a later page
                // for handleDatas.
                pageNum++
                isRefresh = false
                getData(false)
            }

        },recyclerView)
        val emptyView = LayoutInflater.from(this@LtStoreProductListFragment.activity).inflate(
            R.layout.layout_empty,
            null
        )
        emptyView.findViewById<ImageView>(R.id.sdv_bg).setImageResource(R.mipmap.lj20_zw_icon_01)
        emptyView.findViewById<TextView>(R.id.tvTip).text = "无数据"
        adapter.setEmptyView(emptyView)
        // The empty view starts hidden so it does not show before the first response.
        // onResponseSuccess shows it only when the adapter holds no items.
        adapter.emptyView?.setVisibleOrGone(false)

        adapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.data[position] as LtStoreProductInfo
            // Adapter rows are LtStoreProductInfo, and the detail screen receives the id as a
            // string.
            LtStoreProductDetailActivity.start(mActivity, info.id.toString())
        }
    }

    //推荐
    private fun homeRecoComend() {
        // Each location parameter is added only when LTStoreFragment currently holds a value for
        // it.
        val request = buildRequest("/street/home/findRecommendListByCategoryId")
        LTStoreFragment.mCityCode?.let { request.addParam("areaId", it) }
        LTStoreFragment.mLatitude?.let { request.addParam("latitude", it.toString()) }
        LTStoreFragment.mLongitude?.let { request.addParam("longitude", it.toString()) }
        categoryId?.let { request.addParam("categoryId", it) }
        // Paged as the nearby list is, so a load-more asks for the next page.
        request.addParam("page", pageNum.toString())
        request.addParam("pageSize", pageSize.toString())
        request.executePostRequest()
    }

    //附近
    private fun homeSurrounding() {
        // Besides the shared location values, this request sends the city name and passes the page
        // type as itemType. On this path the page type is always "2" or "3".
        val request = buildRequest("/street/home/findClassifyListByCategoryId")
        LTStoreFragment.mLongitude?.let { request.addParam("longitude", it.toString()) }
        LTStoreFragment.mLatitude?.let { request.addParam("latitude", it.toString()) }
        LTStoreFragment.mCityName?.let { request.addParam("city", it) }
        request.addParam("page", pageNum.toString())
        request.addParam("pageSize", pageSize.toString())
        request.addParam("itemType", pageType.toString())
        categoryId?.let { request.addParam("categoryId", it) }
        request.executePostRequest()
    }


    // Dispatches on pageType. The loading bar is shown before the when, so it appears even when no
    // request is sent.
    override fun getData(isShowDialog: Boolean) {
        if(isShowDialog){
            showLoadingBar()
        }
        when(pageType){
            "1"->{//推荐
               homeRecoComend()
            }
            "2","3"->{
                homeSurrounding()
            }
        }

    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        finishRefresh()
        // Called on every success so the refresh layout's footer stays disabled after
        // finishRefresh.
        refreshLayout?.setEnableLoadMore(false)

        // Both requests report to this one callback, so the request path decides which branch
        // parses the response.
        if (request.matchPost("/street/home/findClassifyListByCategoryId")) {
            // Ranking is hidden for nearby lists and shown for recommended ones. Only this branch
            // also passes the page type to the adapter.
            adapter.setShowRanking(false)
            adapter.pageType = pageType
            val datas =
                try {
                    // ParameterizedTypeImpl supplies the generic list type to Gson. If parsing
                    // throws, the failure is reported to Bugly with a scene tag and the response
                    // code, message and data. An empty list is then used so the adapter update
                    // still runs.
                    Gson().fromJson<MutableList<LtStoreProductInfo>>(
                        response.data,
                        ParameterizedTypeImpl<LtStoreProductInfo>(LtStoreProductInfo::class.java)
                    )
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:" + response.code + ",msg:" + response.msg
                                    + ",eMessage:" + e.message + ",data:" + response.data, e
                        )
                    )
                    e.printStackTrace()
                    arrayListOf<LtStoreProductInfo>()
                }
            // The third argument is 1 here, while the recommended branch passes pageSize.
            adapter.handleDatas(datas, pageNum,1, isRefresh)
            // The empty view is re-evaluated after the adapter has merged or replaced its data.
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        } else if (request.matchPost("/street/home/findRecommendListByCategoryId")) {
            adapter.setShowRanking(true)
            val datas =
                try {
                    Gson().fromJson<MutableList<LtStoreProductInfo>>(
                        response.data,
                        ParameterizedTypeImpl<LtStoreProductInfo>(LtStoreProductInfo::class.java)
                    )
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:" + response.code + ",msg:" + response.msg
                                    + ",eMessage:" + e.message + ",data:" + response.data, e
                        )
                    )
                    e.printStackTrace()
                    arrayListOf<LtStoreProductInfo>()
                }

            adapter.handleDatas(datas, pageNum,pageSize, isRefresh)
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        }
    }

    // Server-side failures get the same cleanup as network errors in onError.
    override fun onRequestFailed(request: THZRequest, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()
        rollBackLoadMore()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
        rollBackLoadMore()
    }

    // Only a failed load-more undoes the page step. For example, a load-more from page 2 sets
    // pageNum to 3; on failure it goes back to 2, so the next load-more asks for page 3 again. A
    // failed refresh leaves pageNum at 1.
    private fun rollBackLoadMore() {
        if (!isRefresh) {
            pageNum -= 1
            // Tells the adapter the load-more failed.
            adapter.loadMoreFail()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Needs RESULT_OK and a non-null Intent. The intent's contents are not read here,
                // because getData takes the location from LTStoreFragment's fields.
                LtStoreChooseCityActivityV2.POSITION_SUCCESS_CODE -> {
                    data?.let {
                        pageNum =1
                        isRefresh = true
                        // Reloads from page 1 without the loading bar, replacing the current list.
                        getData(false)
                    }
                }
            }
        }
    }

    // Reloads from page 1, using whatever location LTStoreFragment now holds.
    fun locationCHange(){
        pageNum = 1
        isRefresh = true
        getData(false)
    }
}
