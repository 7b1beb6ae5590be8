/*
 * Shows one store's details and its product list for a store id passed in the launching intent.
 * onCreate wires the refresh layout, the list adapter and the click handlers, then getData sends
 * the store-info request (only while refreshing) and the paged product-list request.
 * onResponseSuccess routes each reply by request path, either to updateStoreInfo or to the
 * adapter. mStoreInfo is filled by the store-info reply and read later by the navigation and phone
 * buttons, so until that reply arrives navigation does nothing and the phone button reports no
 * number. When LTStoreFragment.aMapLocation is set, it supplies the coordinates for the product
 * query and for navigation.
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

import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.model.store.StoreInfoResponse
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showCustomDialog
import com.renlelia.liantao.business.view.PermissionDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.renlelia.liantao.module.home.dialog.MapDialog
import com.renlelia.liantao.module.store2.adapter.LtStoreProductAdapter
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.renlelia.liantao.service.LocationService
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

class LtStoreInfoActivity : THZSmartRefreshActivity() {

    lateinit var locationService: Intent
    /**
     * Read lazily from the extra that start() puts under STORE_ID; it is null if the activity was
     * launched without that extra.
     */
    val storeId by lazy {
        intent.getStringExtra(STORE_ID)
    }
    val adapter by lazy {
        LtStoreProductAdapter(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lt_store_info)
        initToolbar("门店详情")
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        setSwipeLayout()
        // Paging is driven by the adapter's load-more listener below, not by the refresh layout's
        // footer.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))

        clickLisenter()
        val emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty,null)
        emptyView.findViewById<ImageView>(R.id.iconIv)?.setImageResource(R.mipmap.lj20_zw_icon_01)
        emptyView.findViewById<TextView>(R.id.infoTv)?.setText("无数据")
        adapter.setEmptyView(emptyView)
        adapter.setShowRanking(false)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // Advancing pageNum and clearing isRefresh before fetching makes getData skip the
        // store-info request and lets handleDatas append the page rather than replace the list; no
        // loading dialog is shown for a page fetch.
        adapter.setOnLoadMoreListener({
            pageNum++
            isRefresh = false
            getData(false)
        }, findViewById(R.id.recyclerView))

        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as LtStoreProductInfo
            LtStoreProductDetailActivity.start(mActivity, item.id.toString())
        }
        // The location service is started on entry only when a location is already known.
        if (LTStoreFragment.aMapLocation != null) {
            startLocationService()
        }
        getData(true)
    }

    private fun clickLisenter() {
        // 导航
        findViewById<TextView>(R.id.tvNavigation)?.setOnClickListener {
            // also returns the location itself, so run executes only when no location is known.
            // With a location, MapDialog opens only once mStoreInfo has loaded.
            LTStoreFragment.aMapLocation?.also { myLocation ->
                mStoreInfo?.let { storeInfo ->
                    MapDialog(mActivity, "我的位置", myLocation.latitude.toString(), myLocation.longitude.toString(), storeInfo)
                }
            } ?: run {
                startLocationService()
            }
        }

        // 拨打电话
        findViewById<TextView>(R.id.tvPhone)?.setOnClickListener {
            val phoneNum = mStoreInfo?.phone
            if (phoneNum != null) {
                // Confirms with the user before dialling. Cancel does nothing.
                showCustomDialog(mActivity, "拨打商家电话", phoneNum, "取消", {
                }, "拨打", {
                    PhoneUtils.dial(phoneNum)
                })
            } else {
                ToastUtils.showLong("未填写电话")
            }

        }
    }

    private fun startLocationService() {
        locationService = Intent(mActivity, LocationService::class.java)
        // The service is started only from the permission dialog's callback, so it does not run
        // unless that callback fires.
        PermissionDialog.permision(mActivity, "您好，必须获取位置信息才能获取周边商品，请同意授权。", "LOCATION") {
            startService(Intent(mActivity, LocationService::class.java))
        }
    }

    private fun updateStoreInfo(data: StoreInfoResponse?) {
        // Assigned even when data is null, which clears any earlier store for the click handlers.
        mStoreInfo = data
        data?.let {
            findViewById<TextView>(R.id.tvStoreName)?.setText(it.storeName)
            findViewById<TextView>(R.id.tvCategoryName)?.setText(it.categoryName)
            findViewById<TextView>(R.id.tvAddressInfo)?.setText(it.province + it.city + it.area + it.detailAddress)
            // 营业时间 判断
            if (it.businessStartTime?.contains(":") == true && it.businessEndTime?.contains(":") == true) {
                val isNextDay = it.businessStartTime.replace(":", "").toDouble() > it.businessEndTime.replace(":", "").toDouble()
                val nextDayStr = if (isNextDay) "次日" else ""
                findViewById<TextView>(R.id.tvBusinessTime)?.setText("营业时间 " + it.businessStartTime + "-" + nextDayStr + it.businessEndTime)

            } else {
                // Times that are missing or have no colon are shown as they are, with no next-day
                // check.
                findViewById<TextView>(R.id.tvBusinessTime)?.setText("营业时间 " + it.businessStartTime + "-" + it.businessEndTime)
            }
        }
    }

    var mStoreInfo: StoreInfoResponse? = null

    private fun getStoreInfo() {
        buildRequest("/street/item/findStoreByStoreId")
            .apply { addParam("storeId", storeId) }
            .executePostRequest()
    }

    private fun getStoreProductList() {
        buildRequest("/street/item/storeItemList")
            .apply {
                addParam("storeId", storeId)
                // The page and page size come from the base class, and the coordinates are added
                // only when a location is known.
                addParam("queryType", "1")
                addParam("page", pageNum.toString())
                addParam("pageSize", size.toString())
                LTStoreFragment.aMapLocation?.let {
                    addParam("longitude", it.longitude.toString())
                    addParam("latitude", it.latitude.toString())
                }
            }.executePostRequest()

    }

    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog)
            showLoadingBar()
        // Store details are fetched again only on a refresh, not when another page is loaded.
        if (isRefresh)
            getStoreInfo()
        getStoreProductList()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        // Every successful reply closes the loading bar and the refresh header before being routed
        // by path.
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        finishRefresh()
        if (request.matchPost("/street/item/findStoreByStoreId")) {
            val storeInfo = try {
                Gson().fromJson(response.data, StoreInfoResponse::class.java)
            } catch (e: Exception) {
                // On a parse failure, the crash reporter is tagged and sent an exception carrying
                // the code, message and raw data. The screen then falls back to an empty
                // StoreInfoResponse, which needs a no-argument constructor, so its fields render
                // blank.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                val parseException = ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e)
                CrashReport.postCatchedException(parseException)
                e.printStackTrace()
                StoreInfoResponse::class.java.newInstance()
            }
            updateStoreInfo(storeInfo)
        } else if (request.matchPost("/street/item/storeItemList")) {
            val items = try {
                // ParameterizedTypeImpl supplies the generic List type to Gson. On failure the
                // empty list still goes to handleDatas, so paging state stays in step.
                Gson().fromJson<List<LtStoreProductInfo>>(response.data, ParameterizedTypeImpl(LtStoreProductInfo::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                val parseException = ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e)
                CrashReport.postCatchedException(parseException)
                e.printStackTrace()
                mutableListOf<LtStoreProductInfo>()
            }
            adapter.handleDatas(items, pageNum, size, isRefresh)
            adapter.getEmptyView()?.apply {
                // The empty view is visible only when the adapter holds no items after this page
                // is merged.
                setVisibleOrGone(adapter.data.isEmpty())
            }
            // Kept off after every page so that only the adapter's own load-more handles paging.
            refreshLayout?.setEnableLoadMore(false)

        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        // Failed requests also close the loading bar and the refresh header, so neither stays
        // showing.
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()

    }

    /**
     * Exceptions close the same indicators as failures do.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
    }

    companion object {
        const val STORE_ID = "store_id"

        /**
         * The only place shown that sets STORE_ID, which is the extra storeId reads.
         */
        fun start(context: Context, storeId: String) {
            context.startActivity(Intent(context, LtStoreInfoActivity::class.java).apply {
                putExtra(STORE_ID, storeId)
            })
        }
    }

}
