/*
 * Shows a paged, sortable list of goods from the "/pdd/item/search" endpoint and opens a promotion
 * link for a tapped item. onCreate wires up the views, and refresh then requests page 1.
 * Pull-to-refresh, load-more and every sort change call loadData. All replies come back through
 * onResponseSuccess, which routes them by request path. mPage and currentSortType are the shared
 * state: loadData reads both to build the request, and the response handler reads mPage when
 * handing items to the adapter. Tapping an item calls requestGoodsLink, whose reply opens the
 * installed app through a custom URI scheme or falls back to an in-app WebView.
 */
package com.renlelia.liantao.module.pingduoduo

import android.content.Intent
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.business.model.pingduoduo.PddItemTypeBean
import com.renlelia.liantao.business.model.pingduoduo.SearchItemResultVoBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.configViewModel
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.business.util.smoothMoveToPosition
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.goods.ShareActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SystemApplicationUtil

import android.arch.lifecycle.Observer
import com.renlelia.liantao.module.WebViewActivity

class PingduoduoHighActivity : THZBaseActivity() {
    /**
     * Created in initRecyclerView; the safe calls in the observers and the response handler skip
     * work while it is still null.
     */
    private var mAdapter: PingduoduoGoodsVerticalAdapter? = null
    private var mPdd: PddItemTypeBean? = null
    /**
     * Page number of the latest search request. refresh and pull-to-refresh set it to 1, load-more
     * increments it, and onResponseSuccess passes its value at reply time to handleDatas.
     */
    private var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pingduoduo_high_activity)
        initToolbar("拼多多高佣专场")
        setStatusBarTranslucent()
        // Must run after setContentView, because show and everything it calls look up views with
        // findViewById.
        show()
    }

    private fun show() {
        // Pull-to-refresh restarts from page 1 with the current sort; the spinner is stopped in
        // onResponseSuccess when the list reply arrives.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPage = 1
            loadData(mPage)
        }
        findViewById<ImageView>(R.id.ivReturnTop).setOnClickListener { findViewById<RecyclerView>(R.id.recyclerView).smoothMoveToPosition(0) }
        // The adapter and listeners are installed before refresh sends the first request, so the
        // first reply already has an adapter to fill.
        initRecyclerView()
        initSortTypeClickEvent()
        refresh()
    }

    /**
     * Sets paging back to page 1 and requests it; changeSortType also calls this, so every sort
     * change reloads from the start.
     */
    private fun refresh() {
            mPage = 0
            mPage++
            loadData(mPage)
    }

    /**
     * Holds SORT_TYPE_NULL (-1) until the user picks a sort; only changeSortType assigns it.
     */
    private var currentSortType = SORT_TYPE_NULL
    /**
     * Builds and sends a GET to "/pdd/item/search" and returns nothing; the reply is handled later
     * in onResponseSuccess. A negative currentSortType is sent as SORT_TYPE_Composite, so the
     * initial -1 requests sortType=0. The keyword is always empty, so no text filter is applied.
     */
    private fun loadData(page: Int) {
        buildRequest("/pdd/item/search")
                .addParam("page", "$page")
                .addParam("sortType", (if (currentSortType < 0) SORT_TYPE_Composite else currentSortType).toString())
                .addParam("keyword", "")
                .addParam("boolea", "true")
                .addParam("page", "$page")
                .executeGetRequest()

    }

    private fun initRecyclerView() {
        mAdapter = PingduoduoGoodsVerticalAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // onDraw serves as a per-frame hook here. Each redraw of the list checks which item is the
        // last fully visible one and shows the return-to-top button from position 7 on. For
        // example, with items 0 to 6 fully visible the button stays hidden, and it appears once
        // item 7 is fully visible.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object: RecyclerView.ItemDecoration(){
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                val llm = (parent.layoutManager as LinearLayoutManager)
                val position = llm.findLastCompletelyVisibleItemPosition()
                logd("$position", "Decoration")
                findViewById<ImageView>(R.id.ivReturnTop).setVisibleOrGone(position >= 7)
                // 通过该方法可以获取正在显示的Item位置
            }
        })
        // A user event or a config change rebinds all rows without sending a new request.
        UserManager.userEvent.observe(this, Observer {
            mAdapter?.notifyDataSetChanged()
        });
        configViewModel.config.observe(this, Observer {
            mAdapter?.notifyDataSetChanged()
        });
        // A row tap asks the server for that item's promotion link; navigation happens only when
        // the reply reaches onResponseSuccess.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val goodsId = (adapter.getItem(position) as PddItemBean).goodsId
            val goodsSign = (adapter.getItem(position) as PddItemBean).goodsSign
            requestGoodsLink(goodsId, goodsSign)
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = (adapter.getItem(position) as PddItemBean)
            // The share screen opens only through checkLogin, and the item is captured before the
            // block runs.
            checkLogin {
                ShareActivity.startActivity(view.context,item)
            }
        }
        // Load-more increments mPage before the request, so the reply is handled with the new page
        // number.
        mAdapter?.setOnLoadMoreListener({
            mPage++
            loadData(mPage)
        }, findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * Clears view state only: it hides the composite dropdown and its background, unselects every
     * label and restores the unselected arrow on sales and price. currentSortType is left as it
     * is, which the toggling click handlers rely on.
     */
    private fun reset() {
        findViewById<FrameLayout>(R.id.flCompositeArea).setVisibleOrGone(false)
        findViewById<FrameLayout>(R.id.flBackground).setVisibleOrGone(false)

        findViewById<TextView>(R.id.tvComposite).isSelected = false
        findViewById<TextView>(R.id.tvComposite).text = "综合"
        findViewById<TextView>(R.id.tvComposite).paint.isFakeBoldText = false

        findViewById<TextView>(R.id.tvCompositeItem).isSelected = false
        findViewById<ImageView>(R.id.ivCompositeItem).setVisibleOrGone(false)

        findViewById<TextView>(R.id.tvCommissionHighItem).isSelected = false
        findViewById<ImageView>(R.id.ivCommissionHighItem).setVisibleOrGone(false)
        findViewById<TextView>(R.id.tvCommissionLowItem).isSelected = false
        findViewById<ImageView>(R.id.ivCommissionLowItem).setVisibleOrGone(false)

        findViewById<TextView>(R.id.tvSales).isSelected = false
        findViewById<TextView>(R.id.tvSales).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_weixuanzhong, 0)
        findViewById<TextView>(R.id.tvSales).paint.isFakeBoldText = false

        findViewById<TextView>(R.id.tvPrice).isSelected = false
        findViewById<TextView>(R.id.tvPrice).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_weixuanzhong, 0)
        findViewById<TextView>(R.id.tvPrice).paint.isFakeBoldText = false
    }

    private fun changeSortType(type: Int) {
        reset()
        // The sales tab shows the commission sort types and the price tab the final-price types.
        // The upward arrow marks the low variant and the downward arrow the high one. A type not
        // listed here only clears the highlights and keeps the previous currentSortType.
        when (type) {
            SORT_TYPE_NULL -> {
                currentSortType = SORT_TYPE_NULL
            }
            SORT_TYPE_Composite -> {
                findViewById<TextView>(R.id.tvComposite).isSelected = true
                findViewById<TextView>(R.id.tvComposite).paint.isFakeBoldText = true
                currentSortType = SORT_TYPE_Composite
            }
            SORT_TYPE_CommissionLow -> {
                findViewById<TextView>(R.id.tvSales).isSelected = true
                findViewById<TextView>(R.id.tvSales).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tvSales).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_xuanzhongshang, 0)
                currentSortType = SORT_TYPE_CommissionLow
            }
            SORT_TYPE_CommissionHigh -> {
                findViewById<TextView>(R.id.tvSales).isSelected = true
                findViewById<TextView>(R.id.tvSales).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tvSales).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_xuanzhongxia, 0)
                currentSortType = SORT_TYPE_CommissionHigh
            }
            SORT_TYPE_FINALPRICE_LOW -> {
                findViewById<TextView>(R.id.tvPrice).isSelected = true
                findViewById<TextView>(R.id.tvPrice).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tvPrice).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_xuanzhongshang, 0)
                currentSortType = SORT_TYPE_FINALPRICE_LOW
            }
            SORT_TYPE_FINALPRICE_HIGHT -> {
                findViewById<TextView>(R.id.tvPrice).isSelected = true
                findViewById<TextView>(R.id.tvPrice).paint.isFakeBoldText = true
                findViewById<TextView>(R.id.tvPrice).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_xuanzhongxia, 0)
                currentSortType = SORT_TYPE_FINALPRICE_HIGHT
            }
        }
        // Reloads from page 1 with the newly stored sort type.
        refresh()
    }

    private fun flCompositeClick(view: View?) {
        changeSortType(SORT_TYPE_Composite)
    }

    private fun initSortTypeClickEvent() {
        // Both the composite tab and the background behind the dropdown select the composite sort.
        findViewById<FrameLayout>(R.id.flComposite).setOnClickListener {
            flCompositeClick(it)
        }
        findViewById<FrameLayout>(R.id.flBackground).setOnClickListener {
            flCompositeClick(it)
        }
        findViewById<FrameLayout>(R.id.flCompositeArea).setOnClickListener {
            findViewById<FrameLayout>(R.id.flCompositeArea).setVisibleOrGone(false)
        }
        findViewById<FrameLayout>(R.id.flSales).setOnClickListener {
            // Toggle: the first tap, or any tap while another sort is active, selects
            // CommissionHigh (2), and a tap while on CommissionHigh switches to CommissionLow (1).
            // reset leaves currentSortType unchanged, so the check still sees the previous choice.
            reset()
            if (currentSortType == SORT_TYPE_CommissionHigh) {
                changeSortType(SORT_TYPE_CommissionLow)
            } else {
                changeSortType(SORT_TYPE_CommissionHigh)
            }
        }
        findViewById<FrameLayout>(R.id.flPrice).setOnClickListener {
            // The same toggle for price: any state other than FINALPRICE_HIGHT (10) goes to 10,
            // and 10 goes to FINALPRICE_LOW (9).
            reset()
            if (currentSortType == SORT_TYPE_FINALPRICE_HIGHT) {
                changeSortType(SORT_TYPE_FINALPRICE_LOW)
            } else {
                changeSortType(SORT_TYPE_FINALPRICE_HIGHT)
            }
        }
        findViewById<FrameLayout>(R.id.flCompositeItem).setOnClickListener {
            reset()
            changeSortType(SORT_TYPE_Composite)
        }
        findViewById<FrameLayout>(R.id.flCommissionHighItem).setOnClickListener {
            reset()
            changeSortType(SORT_TYPE_CommissionHigh)
        }
        findViewById<FrameLayout>(R.id.flCommissionLowItem).setOnClickListener {
            reset()
            changeSortType(SORT_TYPE_CommissionLow)
        }
    }

    /**
     * Routes each successful reply by its request path. On a parse failure, each branch tags the
     * crash-report scene and posts the exception with the reply's code, msg and data before
     * falling back.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/pdd/item/search")) {
            // Stops the pull-to-refresh spinner for both list replies, whether or not parsing
            // succeeds.
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            val bean = try {
                Gson().fromJson(response.data, SearchItemResultVoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // The fallback is an empty bean built by reflection, which requires
                // SearchItemResultVoBean to have a no-argument constructor; a null goods_list then
                // becomes an empty list.
                SearchItemResultVoBean::class.java.newInstance()
            }
            mAdapter?.handleDatas(bean?.goods_list?: emptyList<PddItemBean>(), mPage)
            // The empty-data view is attached on the first list reply and kept for later ones.
            if (mAdapter?.emptyView == null) {
                mAdapter?.setEmptyView(R.layout.view_data_empty, findViewById<RecyclerView>(R.id.recyclerView))
            }
        } else if (request.matchGet("/pdd/item/list")) {
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            val bean = try {
                // ParameterizedTypeImpl supplies a generic List type so Gson can produce
                // PddItemBean elements; a failure falls back to an empty list.
                Gson().fromJson<List<PddItemBean>>(response.data, ParameterizedTypeImpl(PddItemBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ArrayList()
            }
            mAdapter?.handleDatas(bean, mPage)
            if (mAdapter?.emptyView == null) {
                mAdapter?.setEmptyView(R.layout.view_data_empty, findViewById<RecyclerView>(R.id.recyclerView))
            }
        }  else if(request.matchGet("/pdd/item/promotionurl/generate")){
            val bean = try {
                Gson().fromJson(response.data, PromotionUrlGenerateBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // On a parse failure nothing is opened, because the return exits the handler.
                return
            }
            // If isInstallPinduoduo reports the app installed, mobileShortUrl is appended to a
            // custom-scheme URI and opened with ACTION_VIEW. Otherwise shortUrl is loaded in
            // WebViewActivity with the title "详情".
            if(SystemApplicationUtil.isInstallPinduoduo(this)){
                var intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + bean.mobileShortUrl)
                startActivity(intent)
            } else{
                ActivityHelper.startWebViewActivity(this, WebViewActivity.ACTION_URL, "详情", null, bean.shortUrl)
            }
        }
    }

    /**
     * Both parameters depend on goodsId alone. A non-null goodsId adds goodId and also goodsSign,
     * whatever its value, while a null goodsId sends the request with neither.
     */
    private fun requestGoodsLink(goodsId: String?, goodsSign: String?) {
        buildRequest("/pdd/item/promotionurl/generate")
                .let { if(goodsId != null){
                    it.addParam("goodId", goodsId)
                } else {
                    it
                } }
                .let { if(goodsId != null){
                    it.addParam("goodsSign", goodsSign)
                } else {
                    it
                } }
                .executeGetRequest()
    }

    companion object {
        private const val KEY_TYPE = "Type"
        /**
         * Marks that the user has made no choice; loadData sends it as SORT_TYPE_Composite.
         */
        const val SORT_TYPE_NULL = -1

        const val SORT_TYPE_Composite = 0

        const val SORT_TYPE_CommissionLow = 1

        const val SORT_TYPE_CommissionHigh = 2

        // 销量从高到低,
        const val SORT_TYPE_SALES_HIGH = 4

        // 销量从低到高,
        const val SORT_TYPE_SALES_LOW = 5

        // 价格从高到低,
        const val SORT_TYPE_PRICE_HIGHT = 6

        // 价格从低到高,
        const val SORT_TYPE_PRICE_LOW = 7

        // 价格从高到低,
        const val SORT_TYPE_FINALPRICE_HIGHT = 10

        // 价格从低到高,
        const val SORT_TYPE_FINALPRICE_LOW = 9
    }
}
