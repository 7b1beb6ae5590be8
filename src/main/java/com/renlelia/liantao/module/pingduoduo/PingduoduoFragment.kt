/*
 * Shows a paged, sortable list of Pinduoduo goods for one category, which arrives as a
 * PddItemTypeBean, and turns a tapped item into an outbound link. loadData builds a GET request
 * from the shared mPage, mPdd and currentSortType, aimed at either the list endpoint or the search
 * endpoint. The reply arrives in onResponseSuccess, which picks a parser by request path and hands
 * the decoded items, with mPage, to the adapter. Pull-to-refresh, sort changes and load-more all
 * go through loadData: the first two reset mPage to 1, and load-more advances it. The sort bar is
 * redrawn by reset followed by changeSortType, and tapping an item sends a promotion-link request
 * whose reply opens the Pinduoduo app or a web page.
 */
package com.renlelia.liantao.module.pingduoduo

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.business.model.pingduoduo.PddItemTypeBean
import com.renlelia.liantao.business.model.pingduoduo.SearchItemResultVoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.configViewModel
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.goods.ShareActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SystemApplicationUtil
import kotlinx.android.synthetic.main.pingduoduo_fragment.*

class PingduoduoFragment : THZBaseFragment() {

    // Page number sent with the next request; it starts at 1 and is read again when the reply is
    // handed to the adapter.
    private var mPage: Int = 1
    // Category taken from the arguments; its optName picks the endpoint and is sent as the
    // keyword.
    private var mPdd: PddItemTypeBean? = null
    // SORT_TYPE_NULL means no sort is chosen yet; requests then send the composite value instead.
    private var currentSortType = SORT_TYPE_NULL
    // Assigned in initRecyclerView, which must run before any observer, click or response touches
    // it.
    private var mAdapter: PingduoduoGoodsVerticalAdapter by autoCleared()

    // Apart from SORT_TYPE_NULL, each sort constant is sent unchanged as the sortType request
    // parameter, so these values must match what the server expects.
    companion object {
        private const val KEY_TYPE = "Type"
        const val SORT_TYPE_NULL = -1
        const val SORT_TYPE_Composite = 0
        const val SORT_TYPE_CommissionHigh = 1
        const val SORT_TYPE_CommissionLow = 3
        const val SORT_TYPE_SALES_HIGH = 4
        const val SORT_TYPE_SALES_LOW = 5
        const val SORT_TYPE_PRICE_HIGHT = 6
        const val SORT_TYPE_PRICE_LOW = 7

        // The type is stored as a Serializable under KEY_TYPE, and onViewCreated reads it back
        // from there.
        fun newInstance(type: PddItemTypeBean): PingduoduoFragment {
            val args = Bundle().apply {
                putSerializable(KEY_TYPE, type)
            }
            val inst = PingduoduoFragment()
            inst.arguments = args
            return inst
        }
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.pingduoduo_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is non-null, so a fragment built without newInstance arguments throws here.
        mPdd = arguments?.getSerializable(KEY_TYPE) as PddItemTypeBean
        // Pull-to-refresh reloads page 1 with the current sort kept.
        refreshLayout.setOnRefreshListener {
            mPage = 1
            loadData(mPage)
        }
        initRecyclerView()
        initSortTypeClickEvent()
        // The first load runs only after the adapter and the sort bar are wired.
        refresh()
    }

    private fun refresh() {
        mPage = 0
        // Setting 0 and then pre-incrementing loads page 1 and leaves mPage at 1, so a later
        // load-more asks for page 2.
        loadData(++mPage)
    }

    private fun loadData(page: Int) {
        // The category named "全部" uses the list endpoint, and every other category uses the search
        // endpoint. Both send optName as the keyword, but their replies are parsed differently in
        // onResponseSuccess.
        this.buildRequest(
            if (mPdd?.optName == "全部") "/pdd/item/list"
            else "/pdd/item/search"
        ).run {
            addParam("page", "$page")
            // For example, while currentSortType is -1 the request carries sortType=0.
            addParam("sortType", "${if (currentSortType < 0) SORT_TYPE_Composite else currentSortType}")
            addParam("keyword", mPdd?.optName)
            addParam("page", "$page")
            executeGetRequest()
        }
    }

    private fun initRecyclerView() {
        mAdapter = PingduoduoGoodsVerticalAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Both observers redraw every row when user or config data changes, and they are bound to
        // the view's lifecycle.
        UserManager.userEvent.observe(viewLifecycleOwner, Observer {
            mAdapter.notifyDataSetChanged()
        })
        configViewModel.config.observe(viewLifecycleOwner, Observer {
            mAdapter.notifyDataSetChanged()
        })
        mAdapter.setOnItemClickListener { adapter, _, i ->
            (adapter.getItem(i) as PddItemBean).run {
                // A row tap only requests the promotion link; navigation happens when that reply
                // arrives.
                requestGoodsLink(goodsId, goodsSign)
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            (adapter.getItem(i) as PddItemBean).run {
                // Sharing from a row's child view runs only behind the login check.
                checkLogin {
                    ShareActivity.startActivity(view.context, this)
                }
            }
        }
        //订阅加载更多事件
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page is advanced before the request, so after page 1 this loads page 2.
            mPage++
            loadData(mPage)
        }, recyclerView)

        recyclerView.adapter = mAdapter
    }

    // Hides the composite dropdown and its backdrop, and returns every sort control to its
    // unselected look and the "综合" label. changeSortType relies on this clean state before it
    // marks one option.
    private fun reset() {
        flCompositeArea.setVisibleOrGone(false)
        flBackground.setVisibleOrGone(false)

        tvComposite.isSelected = false
        tvComposite.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.searchpage_icon_zongheweixuanzhongxia, 0
        )
        tvComposite.text = "综合"

        tvCompositeItem.isSelected = false
        ivCompositeItem.setVisibleOrGone(false)

        tvCommissionHighItem.isSelected = false
        ivCommissionHighItem.setVisibleOrGone(false)

        tvCommissionLowItem.isSelected = false
        ivCommissionLowItem.setVisibleOrGone(false)

        tvSales.isSelected = false
        tvSales.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.searchpage_icon_weixuanzhong, 0
        )

        tvPrice.isSelected = false
        tvPrice.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.searchpage_icon_weixuanzhong, 0
        )
    }

    // Stores the new sort, highlights only its control, and reloads from page 1. The three
    // dropdown options all highlight tvComposite; the two commission options share the label "佣金比"
    // and differ only in which dropdown item is marked.
    private fun changeSortType(newType: Int) {
        reset()
        when (newType) {
            // SORT_TYPE_NULL leaves every control unselected after reset.
            SORT_TYPE_NULL -> {
                currentSortType = SORT_TYPE_NULL
            }
            SORT_TYPE_Composite -> {
                currentSortType = SORT_TYPE_Composite
                tvComposite.isSelected = true
                tvComposite.text = "综合"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.searchpage_icon_zonghe_n, 0
                )
                tvCompositeItem.isSelected = true
                ivCompositeItem.setVisibleOrGone(true)
            }
            SORT_TYPE_CommissionHigh -> {
                currentSortType = SORT_TYPE_CommissionHigh
                tvComposite.isSelected = true
                tvComposite.text = "佣金比"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.searchpage_icon_zonghe_n, 0
                )
                tvCommissionHighItem.isSelected = true
                ivCommissionHighItem.setVisibleOrGone(true)
            }
            SORT_TYPE_CommissionLow -> {
                currentSortType = SORT_TYPE_CommissionLow
                tvComposite.isSelected = true
                tvComposite.text = "佣金比"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.searchpage_icon_zonghe_n, 0
                )
                tvCommissionLowItem.isSelected = true
                ivCommissionLowItem.setVisibleOrGone(true)
            }
            SORT_TYPE_SALES_LOW -> {
                currentSortType = SORT_TYPE_SALES_LOW
                tvSales.isSelected = true
                tvSales.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.searchpage_icon_xuanzhongshang, 0
                )
            }
            SORT_TYPE_SALES_HIGH -> {
                currentSortType = SORT_TYPE_SALES_HIGH
                tvSales.isSelected = true
                tvSales.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.searchpage_icon_xuanzhongxia, 0
                )
            }
            SORT_TYPE_PRICE_LOW -> {
                currentSortType = SORT_TYPE_PRICE_LOW
                tvPrice.isSelected = true
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.searchpage_icon_xuanzhongshang, 0
                )
            }
            SORT_TYPE_PRICE_HIGHT -> {
                currentSortType = SORT_TYPE_PRICE_HIGHT
                tvPrice.isSelected = true
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.searchpage_icon_xuanzhongxia, 0
                )
            }
        }
        // Each sort change discards the loaded pages and starts again at page 1.
        refresh()
    }

    // Toggles the composite dropdown, and the backdrop follows its new state. The icon on
    // tvComposite shows whether the dropdown is open: a dropdown sort in use gets the
    // selected-style icons, and any other sort gets the unselected up or down arrows.
    private fun flCompositeClick(view: View?) {
        flCompositeArea.setVisibleOrGone(flCompositeArea.visibility == View.GONE)
        // This reads the visibility already changed by the previous line, so the backdrop always
        // matches the dropdown.
        flBackground.setVisibleOrGone(flCompositeArea.visibility == View.VISIBLE)
        when (currentSortType) {
            SORT_TYPE_Composite,
            SORT_TYPE_CommissionHigh,
            SORT_TYPE_CommissionLow -> {
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    if (flBackground.visibility == View.VISIBLE)
                        R.drawable.searchpage_icon_zonghe_s
                    else R.drawable.searchpage_icon_zonghe_n, 0
                )
            }
            else -> {
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    if (flBackground.visibility == View.VISIBLE)
                        R.drawable.searchpage_icon_zongheweixuanzhongshang
                    else R.drawable.searchpage_icon_zongheweixuanzhongxia, 0
                )
            }
        }
    }

    private fun initSortTypeClickEvent() {
        flComposite.setOnClickListener {
            flCompositeClick(it)
        }

        flBackground.setOnClickListener {
            flCompositeClick(it)
        }

        flCompositeArea.setOnClickListener {
            flCompositeArea.setVisibleOrGone(false)
        }

        // Sales toggles in a cycle: only when sales-high is active does a tap switch to sales-low.
        // For example, price-low goes to sales-high, then to sales-low, then back to sales-high.
        flSales.setOnClickListener {
            reset()
            if (currentSortType == SORT_TYPE_SALES_HIGH) {//点击之前是最高
                changeSortType(SORT_TYPE_SALES_LOW)
            } else {
                changeSortType(SORT_TYPE_SALES_HIGH)
            }
        }

        flPrice.setOnClickListener {
            reset()
            // Price follows the same cycle as sales: price-high goes to price-low, and any other
            // state goes to price-high.
            if (currentSortType == SORT_TYPE_PRICE_HIGHT) {
                changeSortType(SORT_TYPE_PRICE_LOW)
            } else {
                changeSortType(SORT_TYPE_PRICE_HIGHT)
            }
        }

        flCompositeItem.setOnClickListener {
            reset()
            changeSortType(SORT_TYPE_Composite)
        }

        flCommissionHighItem.setOnClickListener {
            reset()
            changeSortType(SORT_TYPE_CommissionHigh)
        }

        flCommissionLowItem.setOnClickListener {
            reset()
            changeSortType(SORT_TYPE_CommissionLow)
        }
    }

    // Replies are told apart by request path. Each list branch stops the refresh spinner, decodes
    // the data, falls back to an empty list if decoding fails, and passes the items to the adapter
    // with the current mPage.
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/pdd/item/search")) {
            refreshLayout.isRefreshing = false
            var list: SearchItemResultVoBean? = null
            try {
                list = Gson().fromJson(
                    response.data,
                    SearchItemResultVoBean::class.java
                )
            } catch (e: Exception) {
                // A parse failure is reported to Bugly under a scene tag, with the response code,
                // msg and raw data. The list is then shown as empty instead of the exception being
                // raised.
                CrashReport.setUserSceneTag(
                    THZApplication.instance,
                    201308
                )
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // An empty result object is made by reflection, so SearchItemResultVoBean needs a
                // no-argument constructor.
                list = SearchItemResultVoBean::class.java.newInstance()
            }
            mAdapter.handleDatas(list?.goods_list ?: emptyList(), mPage)
            // The empty-state view is attached once, after the first list reply, and is then
            // reused.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(
                    R.layout.view_data_empty,
                    recyclerView
                )
            }
        } else if (request.matchGet("/pdd/item/list")) {
            refreshLayout.isRefreshing = false
            var list: List<PddItemBean>? = null
            try {
                // The list endpoint returns a bare array, so a parameterized type built from
                // PddItemBean is passed as the target type instead of a class.
                list = Gson().fromJson<List<PddItemBean>>(
                    response.data,
                    ParameterizedTypeImpl(PddItemBean::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(
                    THZApplication.instance,
                    201308
                )
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                list = arrayListOf()
            }
            mAdapter.handleDatas(list ?: emptyList(), mPage)
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(
                    R.layout.view_data_empty,
                    recyclerView
                )
            }
        } else if (request.matchGet("/pdd/item/promotionurl/generate")) {
            //跳转拼多多
            var rsp: PromotionUrlGenerateBean?
            try {
                // A null decode result is replaced by an empty bean, so rsp is non-null after the
                // try.
                rsp = Gson().fromJson<PromotionUrlGenerateBean>(
                    response.data,
                    PromotionUrlGenerateBean::class.java
                ) ?: PromotionUrlGenerateBean::class.java.newInstance()
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(
                    THZApplication.instance,
                    201308
                )
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // On a parse failure nothing opens.
                return
            }
            context?.run {
                if (SystemApplicationUtil.isInstallPinduoduo(this)) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + rsp!!.mobileShortUrl)))
                } else  {
                    //落地页
                    ActivityHelper.startWebViewActivity(
                        context,
                        "100",
                        "详情",
                        null,
                        rsp!!.shortUrl
                    )
                }
            }
        }
    }

    // A null id or sign is left out of the parameters rather than sent empty. Note that the id
    // parameter is named "goodId".
    private fun requestGoodsLink(goodsId: String?, goodsSign: String?) {
        this.buildRequest("/pdd/item/promotionurl/generate").run {
            goodsId?.run {
                addParam("goodId", this)
            }
            goodsSign?.run {
                addParam("goodsSign", this)
            }
            executeGetRequest()
        }
    }
}
