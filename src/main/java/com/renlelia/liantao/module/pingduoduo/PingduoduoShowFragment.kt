/*
 * Shows one category of Pinduoduo goods as a paged list with a banner header, sort controls,
 * pull-to-refresh and load-more. onViewCreated reads the category, wires up the list and the sort
 * buttons, then loads page 1. loadData sends a GET to /pdd/item/search, and onResponseSuccess
 * parses the reply and passes it to the adapter together with mPage. Each sort button goes through
 * changeSortType, which records currentSortType and restarts paging at page 1. Tapping an item
 * requests a promotion link, and the reply opens either the Pinduoduo app or an in-app web page.
 */
package com.renlelia.liantao.module.pingduoduo

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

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
import com.renlelia.liantao.business.util.getConfigViewModel
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.smoothMoveToPosition
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.goods.ShareActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SystemApplicationUtil
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.pingduoduo_fragment.*
import com.renlelia.liantao.module.WebViewActivity

/**
 * buildRequest and the onResponseSuccess callback both come from THZBaseFragment; every request
 * this class sends is answered through that override.
 */
class PingduoduoShowFragment: THZBaseFragment() {

    /**
     * Created in initRecyclerView and read with !! there; onResponseSuccess uses it directly, so
     * responses are expected only while the view exists.
     */
    private var mAdapter by autoCleared<PingduoduoGoodsVerticalAdapter>()
    /**
     * One-based page counter shared by refresh, load-more and response handling; handleDatas
     * receives the current value, so it must still equal the page of the request being answered.
     */
    private var mPage = 1
    /**
     * Running sum of vertical scroll deltas in pixels since the list was set up; it drives the
     * return-to-top button.
     */
    private var totalDy = 0
    private lateinit var mPdd: PddItemTypeBean

    /**
     * SORT_TYPE_NULL means no sort is chosen; loadData sends it as "0", the same code as
     * composite.
     */
    private var currentSortType = SORT_TYPE_NULL

    companion object {
        private const val KEY_TYPE = "Type"

        /**
         * The fragment must be created here, because onViewCreated casts the argument to a
         * non-null PddItemTypeBean and would throw if it were missing.
         */
        fun newInstance(type: PddItemTypeBean): PingduoduoShowFragment {
            val bundle = Bundle()
            bundle.putSerializable(KEY_TYPE, type)
            val fragment = PingduoduoShowFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * These codes are sent unchanged as the sortType parameter, except SORT_TYPE_NULL.
         */
        const val SORT_TYPE_NULL = -1
        const val SORT_TYPE_Composite = 0
        const val SORT_TYPE_CommissionHigh = 1
        const val SORT_TYPE_CommissionLow = 3
        const val SORT_TYPE_SALES_HIGH = 4
        const val SORT_TYPE_SALES_LOW = 5
        const val SORT_TYPE_PRICE_HIGHT = 6
        const val SORT_TYPE_PRICE_LOW = 7
    }

    override fun getContentViewRecsId(): Int = R.layout.pingduoduo_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before refresh() below, because loadData reads mPdd.
        mPdd = arguments?.getSerializable(KEY_TYPE) as PddItemTypeBean
        // Pull-to-refresh restarts at page 1 and keeps the current sort and category.
        refreshLayout.setOnRefreshListener {
            mPage = 1
            loadData(mPage)
        }
        initRecyclerView()
        initSortTypeClickEvent()
        refresh()
    }

    private fun refresh() {
        // Pre-incrementing from 0 sends page 1, the same as the pull-to-refresh path.
        mPage = 0
        loadData(++mPage)
    }

    /**
     * Example: with currentSortType -1 the request carries sortType=0, and with
     * SORT_TYPE_SALES_HIGH it carries sortType=4. The keyword is empty for the "全部" (all) category
     * and is otherwise the category's optName.
     */
    private fun loadData(page: Int) {
        buildRequest("/pdd/item/search")
                .addParam("page", page.toString())
                .addParam("sortType", if (currentSortType < 0) {
                    "0"
                } else {
                    "${currentSortType}"
                })
                .apply {
                    if (mPdd?.optName == "全部") {
                        addParam("keyword", "")
                    } else {
                        addParam("keyword", mPdd.optName)
                    }
                }
                .addParam("page", page.toString())
                .executeGetRequest()
    }

    private fun initRecyclerView() {
        mAdapter = PingduoduoGoodsVerticalAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)

        // A fixed banner image is added as a list header; FIT_XY stretches it to the full width.
        val bannerView = ImageView(requireContext())
        bannerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bannerView.scaleType = ImageView.ScaleType.FIT_XY
        bannerView.setImageResource(R.mipmap.home_pinduoduo_banner)

        mAdapter!!.addHeaderView(bannerView)
        mAdapter!!.setHeaderAndEmpty(true)
        // A change to the user event or the config redraws every row; both observers are bound to
        // viewLifecycleOwner, so they stop when the view is destroyed.
        UserManager.userEvent.observe(viewLifecycleOwner, Observer {
            mAdapter!!.notifyDataSetChanged()
        })
        getConfigViewModel().config.observe(viewLifecycleOwner, Observer {
            mAdapter!!.notifyDataSetChanged()
        })
        // An item tap only sends a request; the app or web page opens later in the promotionurl
        // branch of onResponseSuccess.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val itemBean = adapter.getItem(position) as PddItemBean
            requestGoodsLink(itemBean.goodsId, itemBean.goodsSign)
        }
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val itemBean = adapter.getItem(position) as PddItemBean
            // Sharing is allowed only after checkLogin lets the block run.
            checkLogin {
                ShareActivity.startActivity(view.context, itemBean)
            }
        }
        // Increments mPage before loading, so the reply is handled as the next page.
        mAdapter!!.setOnLoadMoreListener({
            loadData(++mPage)
        }, recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: scrolling down 450 dp shows the button, and scrolling back up 100 dp
                // leaves 350 dp, which hides it again.
                totalDy += dy
                if (ViewUtil.px2dip(requireContext(), totalDy) >= 400) {
                    ivReturnTop.visibility = View.VISIBLE
                } else {
                    ivReturnTop.visibility = View.GONE
                }
            }
        })
        ivReturnTop.setOnClickListener {
            // This scroll also fires onScrolled with negative dy, so totalDy drops and the button
            // hides on its own.
            recyclerView.smoothMoveToPosition(0)
        }
    }

    /**
     * Clears every sort control to its unselected look and closes the dropdown and backdrop; it
     * leaves currentSortType alone, so callers follow it with changeSortType.
     */
    private fun reset() {
        flCompositeArea.setVisibleOrGone(false)
        flBackground.setVisibleOrGone(false)
        tvComposite.isSelected = false
        tvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_zongheweixuanzhongxia, 0)
        tvComposite.text = "综合"
        tvCompositeItem.isSelected = false
        ivCompositeItem.setVisibleOrGone(false)
        tvCommissionHighItem.isSelected = false
        ivCommissionHighItem.setVisibleOrGone(false)
        tvCommissionLowItem.isSelected = false
        ivCommissionLowItem.setVisibleOrGone(false)
        tvSales.isSelected = false
        tvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_weixuanzhong, 0)
        tvPrice.isSelected = false
        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_weixuanzhong, 0)
    }

    /**
     * Resets the controls, highlights the one for sortType, stores it and reloads from page 1.
     * Composite and both commission sorts share the tvComposite label, and the two commission
     * sorts differ only in which dropdown row shows a check. An unlisted value changes nothing but
     * still reloads with the old sort.
     */
    private fun changeSortType(sortType: Int) {
        reset()
        when (sortType) {
            SORT_TYPE_NULL -> {
                currentSortType = SORT_TYPE_NULL
            }
            SORT_TYPE_Composite -> {
                tvComposite.isSelected = true
                tvComposite.text = "综合"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_zonghe_n, 0)
                tvCompositeItem.isSelected = true
                ivCompositeItem.setVisibleOrGone(true)
                currentSortType = SORT_TYPE_Composite
            }
            SORT_TYPE_CommissionHigh -> {
                tvComposite.isSelected = true
                tvComposite.text = "佣金比"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_zonghe_n, 0)
                tvCommissionHighItem.isSelected = true
                ivCommissionHighItem.setVisibleOrGone(true)
                currentSortType = SORT_TYPE_CommissionHigh
            }
            SORT_TYPE_CommissionLow -> {
                tvComposite.isSelected = true
                tvComposite.text = "佣金比"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_zonghe_n, 0)
                tvCommissionLowItem.isSelected = true
                ivCommissionLowItem.setVisibleOrGone(true)
                currentSortType = SORT_TYPE_CommissionLow
            }
            SORT_TYPE_SALES_HIGH -> {
                tvSales.isSelected = true
                tvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_xuanzhongxia, 0)
                currentSortType = SORT_TYPE_SALES_HIGH
            }
            SORT_TYPE_SALES_LOW -> {
                tvSales.isSelected = true
                tvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_xuanzhongshang, 0)
                currentSortType = SORT_TYPE_SALES_LOW
            }
            SORT_TYPE_PRICE_HIGHT -> {
                tvPrice.isSelected = true
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_xuanzhongxia, 0)
                currentSortType = SORT_TYPE_PRICE_HIGHT
            }
            SORT_TYPE_PRICE_LOW -> {
                tvPrice.isSelected = true
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_xuanzhongshang, 0)
                currentSortType = SORT_TYPE_PRICE_LOW
            }
        }
        refresh()
    }

    private fun flCompositeClick(view: View?) {
        // Toggles the dropdown: if it is hidden it is shown, otherwise it is hidden; the backdrop
        // follows its state.
        flCompositeArea.setVisibleOrGone(flCompositeArea.visibility == View.GONE)
        val isShow = flCompositeArea.visibility == View.VISIBLE
        flBackground.setVisibleOrGone(isShow)
        // The arrow icon shows whether a sort from the dropdown group is active. Example: with
        // SORT_TYPE_SALES_HIGH active, opening the dropdown shows zongheweixuanzhongshang.
        when (currentSortType) {
            SORT_TYPE_Composite,
            SORT_TYPE_CommissionHigh,
            SORT_TYPE_CommissionLow -> {
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isShow) R.drawable.searchpage_icon_zonghe_s else R.drawable.searchpage_icon_zonghe_n, 0)
            }
            else -> {
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isShow) R.drawable.searchpage_icon_zongheweixuanzhongshang else R.drawable.searchpage_icon_zongheweixuanzhongxia, 0)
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

        // Sales cycles high, low, high on repeated taps; any other active sort first switches to
        // high.
        flSales.setOnClickListener {
            reset()
            if (currentSortType == SORT_TYPE_SALES_HIGH) {
                changeSortType(SORT_TYPE_SALES_LOW)
            } else {
                changeSortType(SORT_TYPE_SALES_HIGH)
            }
        }
        // Price cycles in the same way: high first, then low.
        flPrice.setOnClickListener {
            reset()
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

    /**
     * Replies are told apart by request path; each list branch stops the refresh spinner first.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/pdd/item/search")) {
            refreshLayout.isRefreshing = false

            // On a parse failure the error is reported to Bugly, and an empty bean stands in for
            // the result, so handleDatas gets an empty list for this page.
            val responseData = try {
                Gson().fromJson(response.data, SearchItemResultVoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                SearchItemResultVoBean::class.java.newInstance()
            }
            mAdapter.handleDatas(responseData?.goods_list ?: emptyList(), mPage)
            // The empty view is attached only after the first reply, so it does not show before
            // any data has loaded.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(R.layout.view_data_empty, recyclerView)
            }
        } else if (request.matchGet("/pdd/item/list")) {
            refreshLayout.isRefreshing = false

            // This endpoint returns a bare JSON array of PddItemBean and is parsed with a
            // parameterized List type; a parse failure falls back to an empty list.
            val responseData = try {
                Gson().fromJson<List<PddItemBean>>(response.data, ParameterizedTypeImpl(PddItemBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                mutableListOf()
            }
            mAdapter.handleDatas(responseData, mPage)
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(R.layout.view_data_empty, recyclerView)
            }
        } else if (request.matchGet("/pdd/item/promotionurl/generate")) {
            // If parsing fails, nothing opens.
            val data = try {
                // Returning from the catch skips the code below, so no page or app opens.
                Gson().fromJson(response.data, PromotionUrlGenerateBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                return
            }
            // Nothing happens if the fragment has no context. Otherwise the app is opened through
            // a deep link built from mobileShortUrl, or a web view is opened with shortUrl when
            // the app is not installed.
            context?.let {
                if (SystemApplicationUtil.isInstallPinduoduo(it)) {
                    it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("pinduoduo://com.xunmeng.pinduoduo/${data.mobileShortUrl}")))
                } else {
                    ActivityHelper.startWebViewActivity(it, WebViewActivity.ACTION_URL, "详情", null, data.shortUrl)
                }
            }
        }
    }

    /**
     * A null goodsId or goodsSign is left out of the request instead of being sent empty.
     */
    private fun requestGoodsLink(goodsId: String?, goodsSign: String?) {
        buildRequest("/pdd/item/promotionurl/generate")
                .apply {
                    if (goodsId != null) {
                        addParam("goodId", goodsId)
                    }
                    if (goodsSign != null) {
                        addParam("goodsSign", goodsSign)
                    }
                }
                .executeGetRequest()
    }
}
