/*
 * Lists stores by distance from the position held in LTStoreFragment, optionally limited to one
 * category passed in the arguments. Paging uses pageNum, pageSize and isRefresh from
 * THZSmartRefreshFragment: the SmartRefreshLayout handles pull-to-refresh, while the adapter's
 * load-more callback raises pageNum and calls getData. Every load goes through storewithdistance,
 * and onResponseSuccess parses the reply and gives it to handleDatas. Failed requests roll pageNum
 * back, and a city choice or location change restarts from page 1.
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
import com.renlelia.liantao.business.model.store.StoreInfoResponse
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshFragment
import com.renlelia.liantao.module.home.adapter.LtStoreAdapter
import com.renlelia.liantao.module.store2.activity.LtStoreChooseCityActivityV2
import com.renlelia.liantao.module.store2.activity.LtStoreInfoActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

/**
 * 附近店铺
 */
class NearByStoreItemFragment : THZSmartRefreshFragment() {

    companion object {
        const val STORE_CATEGORY_ID = "store_category"
        /**
         * With no category the bundle stays empty, so categoryId reads as null and the request
         * carries no categoryId parameter.
         */
        fun newInstance(categoryId: String? = null): NearByStoreItemFragment {
            return NearByStoreItemFragment().apply {
                val bundle = Bundle()
                categoryId?.let {
                    bundle.putString(STORE_CATEGORY_ID, it)
                }
                arguments = bundle
            }
        }
    }

    lateinit var datas: List<StoreInfoResponse>
    val adapter: LtStoreAdapter by lazy { LtStoreAdapter() }
    /**
     * Read on first access, which is the first request, so later changes to the arguments are not
     * seen.
     */
    private val categoryId: String? by lazy {  arguments?.getString(STORE_CATEGORY_ID) }
    override fun getContentViewRecsId(): Int {

        return R.layout.fragment_near_by_store
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRefreshLayout(requireView().findViewById(R.id.smartRefreshLayout))
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setRefreshHeader(ClassicsHeader(requireActivity()))
        setSwipeLayout()
        // Load-more on the refresh layout is off, leaving paging to the adapter's load-more
        // listener set below.
        refreshLayout?.setEnableLoadMore(false)
        datas = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        adapter.setOnLoadMoreListener({
            // pageNum is raised before the request, so a failure must undo it, which failLoadMore
            // does.
            pageNum++
            getData(false)
        }, requireView().findViewById<RecyclerView>(R.id.recyclerView))

        // The empty view is inflated without a parent and hidden at once, so nothing shows until a
        // reply has been handled.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
        emptyView.findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.appshop_icon_01)
        emptyView.findViewById<TextView>(R.id.tvTip).text = "附近暂无商家/企业入驻"
        emptyView?.findViewById<TextView>(R.id.tvTip)?.textSize = 12f
        adapter.emptyView = emptyView
        adapter?.emptyView?.setVisibleOrGone(false)
        adapter.setOnItemClickListener { ad,_,index->
            var bean = ad.data[index] as StoreInfoResponse
            LtStoreInfoActivity.start(mActivity, bean.id.toString())
        }
        getData(true)
    }

    /**
     * isShowDialog is ignored; every call sends the same distance query built from the current
     * pageNum.
     */
    override fun getData(isShowDialog: Boolean) {
        storewithdistance()
    }

    //按距离查询店铺列表
    private fun storewithdistance() {
        val request = buildRequest("/lt/store/storewithdistance")
        request.addParam("selectType", "1")
        // Coordinates are sent only when LTStoreFragment holds them, so before a position is known
        // the query goes out without longitude or latitude.
        LTStoreFragment.mLongitude?.let { v ->
            request.addParam("longitude", v.toString())
        }
        LTStoreFragment.mLatitude?.let { v ->
            request.addParam("latitude", v.toString())
        }

        categoryId?.let { v -> request.addParam("categoryId", v) }
        request.addParam("page", "$pageNum")
        request.addParam("size", "$pageSize")
        request.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Both indicators are finished on any successful reply, before the request path is
        // checked.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore()

        //筛选门店分类 店铺列表 接口
        if (request.matchPost("/lt/store/storewithdistance")) {
            val list =
                try {
                    Gson().fromJson<List<StoreInfoResponse>>(response.data, ParameterizedTypeImpl(
                        StoreInfoResponse::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    ArrayList<StoreInfoResponse>()
                }

            handleDatas(adapter, list, pageNum, pageSize, isRefresh)
            adapter?.emptyView?.setVisibleOrGone(datas.isEmpty())
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // This runs for any failed request, not only the store list.
        failLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        failLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore()
    }

    private fun failLoadMore() {
        // Page 1 is never rolled back; for later pages, a failed load of page 3 returns pageNum to
        // 2, so the next load-more raises it to 3 again.
        if (pageNum > 1) {
            pageNum--
            adapter.loadMoreFail()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful city choice triggers a reload, starting from page 1 with whatever
        // coordinates LTStoreFragment now holds.
        if(requestCode == LtStoreChooseCityActivityV2.POSITION_SUCCESS_CODE && resultCode == Activity.RESULT_OK){
            pageNum = 1
            getData(false)
        }
    }

    /**
     * Repeats that page-1 reload without going through an activity result.
     */
    fun locationCHange(){
        // The reload starts again from page 1.
        pageNum = 1
        getData(false)
    }
}
