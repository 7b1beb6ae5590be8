/*
 * Shows shipment tracking for one order: a header with the product picture, name and (for regular
 * orders) its spec, plus a pull-to-refresh list of tracking entries. Regular orders arrive through
 * start as one JSON-encoded order; self-group orders arrive through startFromSelfGroup as separate
 * extras plus a flag. onCreate reads that flag to pick the data source, fills the header, sets up
 * refresh and fires the first POST. The base class then delivers results to onResponseSuccess,
 * onError or onRequestFailed, and each of these stops the loading bar and any running refresh
 * animation.
 */
package com.renlelia.liantao.module.seckill

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.verify.LogiticsResponse
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.seckill.adapter.LogiticsAdapter
import com.renlelia.liantao.module.seckill.bean.OrderInfoResponse
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_logitics.*

class LogiticsActivity:THZBaseActivity() {
    // Lazy so it is first built inside onCreate, where it is attached to the list and given its
    // empty view.
    private val adapter by lazy { LogiticsAdapter() }

    companion object {
        const val ORDER_INFO = "order_info"
        const val SELF_GROUP_ORDER_NAME = "SELF_GROUP_ORDER_NAME"
        const val SELF_GROUP_ORDER_IMAGE = "SELF_GROUP_ORDER_IMAGE"
        const val SELF_GROUP_NO = "SELF_GROUP_NO"
        const val SELF_GROUP_CODE = "SELF_GROUP_CODE "
        const val IF_FROM_SELF_GROUP = "SELF_GROUP"

        /**
         * The order is serialized with Gson here and parsed back by mOrderInfo; IF_FROM_SELF_GROUP
         * is not set, so the flag reads false.
         */
        fun start(mActivity: Activity, orderInfo: OrderInfoResponse) {
            mActivity.startActivity(Intent(mActivity, LogiticsActivity::class.java).apply {
                putExtra(ORDER_INFO, Gson().toJson(orderInfo))
            })
        }

        /**
         * Passes plain fields instead of an order object; the true flag makes every lookup below
         * skip mOrderInfo.
         */
        fun startFromSelfGroup(context: Context,productName:String,productImg:String,logisticsNo:String,logisticsCode:String) {
            val intent = Intent(context, LogiticsActivity::class.java)
            intent.putExtra(SELF_GROUP_ORDER_NAME,productName)
            intent.putExtra(SELF_GROUP_ORDER_IMAGE,productImg)
            intent.putExtra(SELF_GROUP_NO,logisticsNo)
            intent.putExtra(SELF_GROUP_CODE,logisticsCode)
            intent.putExtra(IF_FROM_SELF_GROUP,true)
            context.startActivity(intent)
        }
    }
    // Read only on the non-self-group branches, so the ORDER_INFO extra is only parsed when start
    // was used.
    private val mOrderInfo:OrderInfoResponse by lazy { Gson().fromJson(intent.getStringExtra(ORDER_INFO),OrderInfoResponse::class.java)}

    // Used both to build the request and to recognise its response in onResponseSuccess.
    private val logiticsApi = "/mallActivity/logisticsInfo"

    // Defaults to false when the extra is missing, which selects the regular-order path.
    private val mIsFromSelfGroup by lazy { intent.getBooleanExtra(IF_FROM_SELF_GROUP,false) }
    private val mProductName by lazy { intent.getStringExtra(SELF_GROUP_ORDER_NAME) }
    private val mProductImage by lazy { intent.getStringExtra(SELF_GROUP_ORDER_IMAGE) }
    private val mProductCode by lazy { intent.getStringExtra(SELF_GROUP_CODE) }
    private val mProductNo by lazy { intent.getStringExtra(SELF_GROUP_NO) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logitics)
        setStatusBarTranslucent()
        initToolbar("物流详情")
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = adapter
        // Inflated against the list; its visibility is toggled after each response.
        val emptyView = inflate(R.layout.layout_empty, recyclerView)
        adapter.emptyView = emptyView
        //头部信息
        if (mIsFromSelfGroup){
            ivCover.loadImage(mProductImage.toString(), R.drawable.hd_img_default, R.drawable.hd_img_default)
            tvName.text = mProductName
            // Self-group launches carry no spec, so the spec line is hidden.
            tvSku.setVisibleOrGone(false)
        }else{
            ivCover.loadImage(mOrderInfo.itemPic.toString(), R.drawable.hd_img_default, R.drawable.hd_img_default)
            tvName.text = mOrderInfo.itemTitle
            tvSku.setVisibleOrGone(true)
            tvSku.setSafeText(mOrderInfo.itemSpec)
        }
        //刷新初始化
        smartRefreshLayout.setRefreshHeader(ClassicsHeader(this))
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(this))
        smartRefreshLayout.setEnableRefresh(true)//是否启用下拉刷新功能
        // Tracking comes back as a single page, so load-more is off on both the layout and the
        // adapter.
        smartRefreshLayout.setEnableLoadMore(false)//是否启用上拉加载功能
        adapter.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull already shows the header animation, so no loading bar.
                getData(false)
            }
        })

        // The first load has no pull animation, so the loading bar is shown instead.
        getData(true)
    }
    private fun getData(isShowLoading: Boolean) {
        if (isShowLoading) {
            showLoadingBar()
        }
        buildRequest(logiticsApi).apply {
            // Number and code are taken from the same source the header used, chosen by the same
            // flag.
            addParam("logisticsNo", if (mIsFromSelfGroup) mProductNo else mOrderInfo.logisticsNo)
            addParam("logisticsCode", if (mIsFromSelfGroup) mProductCode else mOrderInfo.logisticsCode )
        }.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // The callback is shared by every request this screen sends, so only the tracking POST is
        // handled here.
        if (request.matchPost(logiticsApi)) {
            dismissLoadingBar()
            finishRefresh()
            // If parsing throws, the failure is reported with code, msg, error and raw data, and
            // an empty LogiticsResponse built through its no-argument constructor stands in, so
            // the list is still reset.
            val logiticsResponse = try {
                Gson().fromJson(response.data, LogiticsResponse::class.java)
            } catch (t: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${t.message}" +
                        ",data:${response.data}", t))
                t.printStackTrace()
                LogiticsResponse::class.java.newInstance()
            }
            adapter.setNewData(logiticsResponse.data)
            // The empty view is shown only when the new list has no entries.
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Stops the spinner on errors too, so the header does not stay open.
        finishRefresh()
    }

    override fun onRequestFailed(request: THZRequest?, rep: com.renlelia.liantao.business.model.Response?) {
        super.onRequestFailed(request, rep)
        finishRefresh()
    }
    /** 完成刷新或加载更多*/
    private fun finishRefresh(){
        dismissLoadingBar()
        // Only an open animation is closed: after a pull, the header is opening and finishRefresh
        // runs; after the first load, nothing is opening and neither call runs.
        if (smartRefreshLayout.state.isOpening && smartRefreshLayout.state.isHeader) {
            smartRefreshLayout.finishRefresh()
        } else if (smartRefreshLayout.state.isOpening && smartRefreshLayout.state.isFooter) {
            smartRefreshLayout.finishLoadMore()
        }
    }

}
