/*
 * Shows a store's group-buy orders as a paged list, in one of two modes set by the "position"
 * argument. Mode 1 queries shopOrderList with a default payState of "2". Any other value queries
 * shopAllOrderList. Pull-to-refresh and load-more both call fetchGroupOrderList, and the shared
 * isRefresh flag tells the success, failure and error callbacks whether to replace or append rows
 * and which indicator to finish. A status popup for each mode changes payState and starts a new
 * refresh from page 1.
 */
package com.renlelia.liantao.module.store2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.GroupOrderBean
import com.renlelia.liantao.business.util.DensityUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.store2.adapter.GroupOrderAdapter
import com.renlelia.liantao.module.verify.UserGroupOrderDetailActivity
import com.renlelia.liantao.widget.LayoutGravity
import com.renlelia.liantao.widget.StoreGroupAllOrderPopWindow
import com.renlelia.liantao.widget.StoreGroupOrderPopWindow
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.fragment_group_order.*
import kotlinx.coroutines.delay

/**
 * 团员订单
 */
class GroupOrderFragment : THZBaseFragment() {

    /**
     * Next page to request. Each refresh resets it to 1, and it advances only after a successful
     * response.
     */
    private var page = 1
    private val pageSize = 15
    /**
     * Sent as the payState parameter unless null; a popup choice of null drops the filter from the
     * request.
     */
    private var payState:String? = ""
    /**
     * Set by whichever listener fired last, so the callbacks know whether the response belongs to
     * a refresh or a load-more.
     */
    private var isRefresh = true
    //订单列表，根据position传递的值进行赋值，1代表团购团员列表，2代表团员订单列表
    private var itemType = ITEM_GROUP_ORDER

    private val mEmptyView:View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_empty,null)
    }
    private val mAdapter : GroupOrderAdapter by lazy {
        GroupOrderAdapter(R.layout.item_store_order,null)
    }



    companion object {

        const val ITEM_GROUP_ORDER = 1
        const val ITEM_ORDER_ALL = 2

        /**
         * Stores position under "position", which onViewCreated reads back as itemType.
         */
        fun newInstance(position:Int):GroupOrderFragment{
            val args = Bundle()
            val fragment = GroupOrderFragment()
            args.putInt("position",position)
            fragment.arguments  = args
            return fragment
        }

    }

    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_group_order
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt returns 0 for a missing key, so the fallback applies only when arguments is null;
        // a 0 falls into the all-orders branch.
        itemType = arguments?.getInt("position") ?: ITEM_GROUP_ORDER
        if (itemType == ITEM_GROUP_ORDER){
            //团购团员订单默认查询状态
            payState = "2"
            //设置默认文案
            view.findViewById<TextView>(R.id.tvStatus).text = "待成团"
        }


        smartRefreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))
        // Load-more stays off until a refresh returns a full page.
        smartRefreshLayout?.setEnableLoadMore(false)

        smartRefreshLayout?.setOnRefreshListener {
            page = 1
            isRefresh = true
            fetchGroupOrderList()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            isRefresh = false
            fetchGroupOrderList()
        }
        initPopup()
        initRv()
        // autoRefresh fires the refresh listener above, which performs the first fetch with page
        // 1.
        smartRefreshLayout.autoRefresh()
    }

    /**
     * Both branches send the same page, pageSize and payState parameters; only the path differs.
     */
    private fun fetchGroupOrderList(){
        when(itemType){
            ITEM_GROUP_ORDER -> {
                val request = buildRequest("/street/order/group/shopOrderList")
                request.addParam("page",page.toString())
                request.addParam("pageSize",pageSize.toString())
                payState?.let {
                    request.addParam("payState",it)
                }
                request.executePostRequest()
            }
            else -> {
                val request = buildRequest("/street/order/group/shopAllOrderList")
                request.addParam("page",page.toString())
                request.addParam("pageSize",pageSize.toString())
                payState?.let {
                    request.addParam("payState",it)
                }
                request.executePostRequest()
            }
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        // On a parse failure the exception is reported to Bugly with the response code, msg and
        // data, and an empty list is used so the loading indicators still finish.
        val dataList = try {
            Gson().fromJson<List<GroupOrderBean>>(response.data,
                    ParameterizedTypeImpl(GroupOrderBean::class.java))
        }catch (e:Exception){
            CrashReport.setUserSceneTag(THZApplication.instance,201308)
            CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
            e.printStackTrace()
            arrayListOf<GroupOrderBean>()
        }

        inflateGroupOrder(dataList)
    }

    /**
     * Example: a refresh returning 15 items replaces the rows, enables load-more and moves page
     * from 1 to 2; a load-more returning 7 appends them, moves page to 3 and ends with no more
     * data.
     */
    private fun inflateGroupOrder(dataList:List<GroupOrderBean>){
        if (isRefresh) {
            mAdapter.setNewData(dataList)
            // A page shorter than pageSize is treated as the last one; an empty result shows the
            // adapter's empty view.
            if (dataList.size < pageSize) {
                //没有更多了
                smartRefreshLayout.finishRefreshWithNoMoreData()
                smartRefreshLayout.setEnableLoadMore(false)
            } else {
                smartRefreshLayout.finishRefresh()
                //还有更多，打开加载更多开关
                smartRefreshLayout.setEnableLoadMore(true)
                page++
            }
        }else{
            mAdapter.addData(dataList)
            // Page advances even on a short page; further loading is blocked by the no-more-data
            // state until a refresh resets page.
            page ++
            if (dataList.size < pageSize){
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }else{
                smartRefreshLayout.finishLoadMore()

            }
        }
    }

    override fun onRequestFailed(request: THZRequest?, response: Response?) {
        super.onRequestFailed(request, response)

        Toast.makeText(context, response?.message,
                Toast.LENGTH_SHORT).show()
        // Only responses to the two list paths finish an indicator; any other request just shows
        // the toast.
        when {
            (request?.matchPost("/street/order/group/shopOrderList") ?: throw NullPointerException()) ||
            request.matchPost("/street/order/group/shopAllOrderList") -> {
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh()
                } else {
                    smartRefreshLayout.finishLoadMore()
                }
            }
        }



    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        Toast.makeText(context, e?.message, Toast.LENGTH_SHORT).show()
        // Same completion logic as onRequestFailed, so a network error also stops the spinner that
        // isRefresh points to.
        when{
            (request?.matchPost("/street/order/group/shopOrderList") ?: throw NullPointerException()) ||
            request.matchPost("/street/order/group/shopAllOrderList") -> {
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh()
                } else {
                    smartRefreshLayout.finishLoadMore()
                }
            }
        }

    }


    /**
     * Only the popup matching itemType is created; the other stays null.
     */
    private var mPopWindowGroup : StoreGroupOrderPopWindow? = null
    private var mPopWindow : StoreGroupAllOrderPopWindow? = null
    private fun initPopup() {
        if (itemType == ITEM_GROUP_ORDER){
            mPopWindowGroup = object : StoreGroupOrderPopWindow(activity!!,
                    R.layout.popwindow_store_group_order,DensityUtils.dp2px(123f),
                    DensityUtils.dp2px(70f),
                    fun(state:String?,txt:String){
                        //仅在刷新控件空闲时切换状态
                        if (smartRefreshLayout.state == RefreshState.None){
                            payState = state
                            tvStatus.text = txt
                            // Triggers the refresh listener, which resets page to 1 so the new
                            // filter starts from the first page.
                            smartRefreshLayout.autoRefresh()
                        }

                    }){}


            llStatus.setOnClickListener {
                mPopWindowGroup?.apply {
                    showBashOfAnchor(ivArrow,LayoutGravity(LayoutGravity.CENTER_HORI), 0,5)
                }
            }

        }else {
            // Same callback as the group popup, but this layout is 153dp tall instead of 70dp.
            mPopWindow = object : StoreGroupAllOrderPopWindow(activity!!,
                    R.layout.popwindow_store_group_all_order,DensityUtils.dp2px(123f),
                    DensityUtils.dp2px(153f),
                    fun(state:String?,txt:String){
                        //仅在刷新控件空闲时切换状态
                        if (smartRefreshLayout.state == RefreshState.None){
                            payState = state
                            tvStatus.text = txt
                            smartRefreshLayout.autoRefresh()
                        }

                    }){}


            llStatus.setOnClickListener {
                mPopWindow?.apply {
                    showBashOfAnchor(ivArrow,LayoutGravity(LayoutGravity.CENTER_HORI), 0,5)
                }
            }
        }

    }

    private fun initRv(){
        // Replaces the header set in onViewCreated and adds the footer that load-more displays.
        smartRefreshLayout.setRefreshHeader(ClassicsHeader(context))
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(context))

        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(mEmptyView)
        // position indexes the adapter's current data, which holds every page loaded since the
        // last refresh.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            // Opens the detail screen with the order id as a string, its tradeId and the flag
            // true.
            UserGroupOrderDetailActivity.actionStart(requireContext(),bean.id.toString(),bean.tradeId,true)
        }
    }

    suspend fun fetchData() {
        delay(3000)
    }

}
