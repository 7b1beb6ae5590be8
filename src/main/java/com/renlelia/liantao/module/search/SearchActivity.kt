/*
 * Runs a product search screen that sends one keyword to one of three backends, chosen by
 * `platform` ("淘宝", "京东" or "拼多多"), and pages the results into the matching adapter. User actions
 * such as the search button, the IME search key, sort headers, the coupon switch, the price filter
 * and history or hot-key chips all go through `preSearch`. `preSearch` records the keyword in
 * history, resets or advances `mPage`, and calls `search`. `search` turns `currentSortType` and
 * the filter fields into request parameters for the chosen endpoint. `onResponseSuccess` matches
 * the request path, then either fills or extends the list, or opens a goods link. The link opens
 * in the installed app or, failing that, in a WebView.
 */
package com.renlelia.liantao.module.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.kyleduo.switchbutton.SwitchButton
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.GoodsKeyWordBean
import com.renlelia.liantao.business.model.goods.JdItemQueryResultBean
import com.renlelia.liantao.business.model.goods.SearchGoodsResultBean
import com.renlelia.liantao.business.model.goods.SearchKeyBean
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.business.model.pingduoduo.SearchItemResultVoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.util.loadmore
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.pingduoduo.PromotionUrlGenerateBean
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.setTextAndSelection
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SystemApplicationUtil
import com.quanetra.common.utils.ViewUtil
import java.net.URLEncoder
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import com.renlelia.liantao.module.WebViewActivity

class SearchActivity : THZBaseActivity() {

    /**
     * Each of the three adapters is created in `initRecycerView`. Only one is attached to
     * `recyclerView` at a time, and `platform` picks which one.
     */
    private var mTaobaoAdapter: SearchTaobaoAdatper?= null

    private var mJingdongAdapter : SearchJingdongAdatper? = null

    private var mPingduoduoAdapter : SearchPingduoduoAdatper? = null

    /**
     * Built on the first access by `titlesInitializer`.
     */
    internal val titles by lazy { titlesInitializer() }

    /**
     * Holds one of the `SORT_TYPE_` constants. It is written by `changeSortType` and by its
     * `SORT_TYPE_NULL` start value, and `search` reads it to choose the sort parameters.
     */
    private var currentSortType = SORT_TYPE_NULL

    /**
     * Holds the page of the last request sent, and all three platforms share it. `preSearch(true)`
     * sets it to 0 and then pre-increments it, so a fresh search asks for page 1 and each
     * load-more asks for 2, 3 and so on. `onResponseSuccess` checks for 1 to decide between
     * replacing and appending.
     */
    private var mPage = 0

    /**
     * Builds a deep-link URI whose `params` JSON object carries `goodsId` as its `skuId`. The
     * other fields are fixed text.
     */
    fun getIdDetailUrl(goodsId: String): String {
        return "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"$goodsId"+"\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"
    }

    /**
     * Puts every sort header back to its unselected look. It hides the composite dropdown and its
     * check marks, and restores the `tvComposite` label to "综合". It does not touch
     * `currentSortType` and sends no request.
     */
    private fun reset(){
        findViewById<FrameLayout>(R.id.flCompositeArea).setVisibleOrGone(false)
        findViewById<TextView>(R.id.tvComposite).isSelected = false
        findViewById<TextView>(R.id.tvComposite).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_zongheweixuanzhongxia,0)
        findViewById<TextView>(R.id.tvComposite).text = "综合"
        findViewById<TextView>(R.id.tvCompositeItem).isSelected = false
        findViewById<ImageView>(R.id.ivCompositeItem).setVisibleOrGone(false)

        findViewById<TextView>(R.id.tvCommissionHighItem).isSelected = false
        findViewById<ImageView>(R.id.ivCommissionHighItem).setVisibleOrGone(false)

        findViewById<TextView>(R.id.tvCommissionLowItem).isSelected = false
        findViewById<ImageView>(R.id.ivCommissionLowItem).setVisibleOrGone(false)

        findViewById<TextView>(R.id.tvSales).isSelected = false
        findViewById<TextView>(R.id.tvSales).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_weixuanzhong,0)

        findViewById<TextView>(R.id.tvPrice).isSelected = false
        findViewById<TextView>(R.id.tvPrice).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_weixuanzhong,0)

        findViewById<TextView>(R.id.tvFilter).isSelected = false
        findViewById<TextView>(R.id.tvFilter).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_weixuanzhong,0)
    }

    /**
     * Holds "淘宝", "京东" or "拼多多". It decides both the adapter shown and the endpoint that `search`
     * calls. `onCreate` overwrites it from the intent, and `changePlatform` sets it later.
     */
    private var platform = "淘宝"

    /**
     * Applies `reset`, then highlights only the header that belongs to `sortType` and stores it.
     * It ends with `preSearch(true)`, so every sort change restarts at page 1. For example,
     * `SORT_TYPE_CommissionLow` selects `tvComposite`, relabels it "佣金比" and shows the
     * low-commission check mark.
     */
    private fun changeSortType(sortType: Int) {
        reset()
        when(sortType){
            // Leaves every header unselected after `reset`.
            SORT_TYPE_NULL -> {
                currentSortType = SORT_TYPE_NULL
            }
            SORT_TYPE_Composite -> {
                findViewById<TextView>(R.id.tvComposite).isSelected =true
                findViewById<TextView>(R.id.tvComposite).text = "综合"
                findViewById<TextView>(R.id.tvComposite).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_zonghe_n, 0)

                findViewById<TextView>(R.id.tvCompositeItem).isSelected = true
                findViewById<ImageView>(R.id.ivCompositeItem).setVisibleOrGone(true)
                currentSortType = SORT_TYPE_Composite
            }
            SORT_TYPE_CommissionHigh -> {
                findViewById<TextView>(R.id.tvComposite).isSelected =true
                findViewById<TextView>(R.id.tvComposite).text = "佣金比"
                findViewById<TextView>(R.id.tvComposite).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_zonghe_n, 0)

                findViewById<TextView>(R.id.tvCommissionHighItem).isSelected =true
                findViewById<ImageView>(R.id.ivCommissionHighItem).setVisibleOrGone(true)
                currentSortType = SORT_TYPE_CommissionHigh
            }
            SORT_TYPE_CommissionLow -> {
                findViewById<TextView>(R.id.tvComposite).isSelected =true
                findViewById<TextView>(R.id.tvComposite).text = "佣金比"
                findViewById<TextView>(R.id.tvComposite).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_zonghe_n, 0)

                findViewById<TextView>(R.id.tvCommissionLowItem).isSelected =true
                findViewById<ImageView>(R.id.ivCommissionLowItem).setVisibleOrGone(true)
                currentSortType = SORT_TYPE_CommissionLow
            }
            SORT_TYPE_SALES_HIGH -> {
                findViewById<TextView>(R.id.tvSales).isSelected = true
                findViewById<TextView>(R.id.tvSales).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_xuanzhongxia,0)
                currentSortType = SORT_TYPE_SALES_HIGH
            }
            SORT_TYPE_SALES_LOW -> {
                findViewById<TextView>(R.id.tvSales).isSelected = true
                findViewById<TextView>(R.id.tvSales).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_xuanzhongshang,0)
                currentSortType = SORT_TYPE_SALES_LOW
            }
            SORT_TYPE_PRICE_HIGHT -> {
                findViewById<TextView>(R.id.tvPrice).isSelected = true
                findViewById<TextView>(R.id.tvPrice).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_xuanzhongxia,0)
                currentSortType = SORT_TYPE_PRICE_HIGHT
            }
            SORT_TYPE_PRICE_LOW -> {
                findViewById<TextView>(R.id.tvPrice).isSelected = true
                findViewById<TextView>(R.id.tvPrice).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_xuanzhongshang,0)
                currentSortType = SORT_TYPE_PRICE_LOW
            }
            SORT_TYPE_TICKET_HIGH -> {
                findViewById<TextView>(R.id.tvFilter).isSelected = true
                findViewById<TextView>(R.id.tvFilter).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_xuanzhongxia,0)
                currentSortType = SORT_TYPE_TICKET_HIGH
            }
            SORT_TYPE_TICKET_LOW -> {
                findViewById<TextView>(R.id.tvFilter).isSelected = true
                findViewById<TextView>(R.id.tvFilter).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.searchpage_icon_xuanzhongshang,0)
                currentSortType = SORT_TYPE_TICKET_LOW
            }
        }
        preSearch(true)
    }

    /**
     * Wires the sort bar. The sales, price and filter headers each toggle between their HIGH and
     * LOW types. The first tap on sales, for example, gives `SALES_HIGH`, the second `SALES_LOW`
     * and the third `SALES_HIGH` again. The three dropdown items set their type directly.
     */
    private fun initSortTypeClickEvent() {
        findViewById<FrameLayout>(R.id.flComposite).setOnClickListener {
            // Flips the dropdown between `GONE` and visible. The `isOpen` value on the next line
            // reads the state after this flip.
            findViewById<FrameLayout>(R.id.flCompositeArea).setVisibleOrGone(findViewById<FrameLayout>(R.id.flCompositeArea).visibility == View.GONE)
            val isOpen = findViewById<FrameLayout>(R.id.flCompositeArea).visibility != View.GONE
            // The filled icon is used only while one of the three dropdown sort types is active.
            // Otherwise the unselected arrow points according to whether the dropdown is open.
            if (currentSortType == SORT_TYPE_Composite ||
                    currentSortType == SORT_TYPE_CommissionHigh ||
                    currentSortType == SORT_TYPE_CommissionLow){
                findViewById<TextView>(R.id.tvComposite).setCompoundDrawablesWithIntrinsicBounds(0,0,if (isOpen)R.drawable.searchpage_icon_zonghe_s else R.drawable.searchpage_icon_zonghe_n, 0)
            }else{
                findViewById<TextView>(R.id.tvComposite).setCompoundDrawablesWithIntrinsicBounds(0,0,if (isOpen)R.drawable.searchpage_icon_zongheweixuanzhongshang else R.drawable.searchpage_icon_zongheweixuanzhongxia,0)
            }

        }

        // Tapping the area around the dropdown closes it without changing the sort.
        findViewById<FrameLayout>(R.id.flCompositeArea).setOnClickListener {
            findViewById<FrameLayout>(R.id.flCompositeArea).setVisibleOrGone(false)
        }

        findViewById<FrameLayout>(R.id.flSales).setOnClickListener {
            reset()
            // The comparison runs before `changeSortType` stores the new type, so it sees the
            // previous selection.
            if (currentSortType == SORT_TYPE_SALES_HIGH){
                changeSortType(SORT_TYPE_SALES_LOW)
            }else{
                changeSortType(SORT_TYPE_SALES_HIGH)
            }

        }

        findViewById<FrameLayout>(R.id.flPrice).setOnClickListener {
            reset()
            if  (currentSortType == SORT_TYPE_PRICE_HIGHT){
                changeSortType(SORT_TYPE_PRICE_LOW)
            }
            else{
                changeSortType(SORT_TYPE_PRICE_HIGHT)
            }
        }

        findViewById<FrameLayout>(R.id.flFilter).setOnClickListener {
            reset()
            if  (currentSortType == SORT_TYPE_TICKET_HIGH){
                changeSortType(SORT_TYPE_TICKET_LOW)
            }
            else{
                changeSortType(SORT_TYPE_TICKET_HIGH)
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity_layout)
        setStatusBarPadding(findViewById<LinearLayout>(R.id.llHeadLayout))
        BarUtils.setStatusBarLightMode(this,true)

        // The handlers set up here call `preSearch` only after being tapped, so it does not matter
        // that they are wired before the adapters exist.
        initSortTypeClickEvent()

        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            preSearch(true)
        }

        findViewById<ImageView>(R.id.ivClearHistory).setOnClickListener {
            clearHistoryKeys()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Must run before the platform `when` below, because the adapters stay null until
        // `initRecycerView` creates them.
        initRecycerView()

        initIndicator()


        // A missing or null extra falls back to "淘宝".
        platform = intent.getStringExtra(KEY_PLATFROM)?:"淘宝"



        findViewById<EditText>(R.id.etKeyWord).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(R.id.ivClearEdit).setVisibleOrGone(s.toString().isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<EditText>(R.id.etKeyWord).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // For the search action it runs a fresh search and returns false, so the event is
                // not reported as consumed. Every other action returns true.
                return when(actionId){
                    EditorInfo.IME_ACTION_SEARCH -> {
                        preSearch(true)
                        false
                    }
                    else -> true
                }
            }

        })

        // The indicator tab indexes are 0 for "淘宝", 1 for "拼多多" and 2 for "京东". Calling
        // `onPageScrolled` and then `onPageSelected` moves the indicator without a ViewPager. An
        // unrecognised platform leaves `recyclerView` without an adapter.
        when(platform){
            "淘宝" -> {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = mTaobaoAdapter
                findViewById<MagicIndicator>(R.id.indicator).onPageScrolled(0,0f,0)
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(0)
                findViewById<ImageView>(R.id.ivTaobaobg).setVisibleOrGone(true)
            }
            "京东" -> {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = mJingdongAdapter
                findViewById<MagicIndicator>(R.id.indicator).onPageScrolled(2,0f,0)
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(2)
                findViewById<ImageView>(R.id.ivTaobaobg).setVisibleOrGone(false)
            }
            "拼多多" -> {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = mPingduoduoAdapter
                findViewById<MagicIndicator>(R.id.indicator).onPageScrolled(1,0f,0)
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(1)
                findViewById<ImageView>(R.id.ivTaobaobg).setVisibleOrGone(false)
            }
        }

        // Locked closed, so swiping does not open the filter drawer. `tvOk` closes it with
        // `closeDrawers`.
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // Flipping the coupon switch reruns the search from page 1.
        findViewById<SwitchButton>(R.id.sb_default).setOnCheckedChangeListener { buttonView, isChecked ->
            preSearch(true)
        }

        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            val startPrice = findViewById<EditText>(R.id.etStartPrice).getTextStr()
            val endPrice = findViewById<EditText>(R.id.etEndPrice).getTextStr()
            // The prices are compared only when both fields are non-empty, so either bound may be
            // left open. A minimum above the maximum shows a toast and keeps the drawer open.
            if (startPrice.isNotEmpty() && endPrice.isNotEmpty() && startPrice.toDouble()>endPrice.toDouble()){
                ToastUtils.showShort("最低价不能大于最高价")
                return@setOnClickListener
            }
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
            preSearch(true)
        }
        findViewById<TextView>(R.id.tvReset).setOnClickListener {
            findViewById<EditText>(R.id.etStartPrice).setText("")
            findViewById<EditText>(R.id.etEndPrice).setText("")
        }
        // Clears the keyword and shows the empty area. Of the three adapters, only the "淘宝" one
        // has its data cleared here.
        findViewById<ImageView>(R.id.ivClearEdit).setOnClickListener {
            findViewById<EditText>(R.id.etKeyWord).setText("")
            findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(true)
            mTaobaoAdapter?.setNewData(null)
        }
        // A non-empty key from the caller fills the box and searches at once. An empty or absent
        // key shows the empty area instead.
        getStringExtra(EXTRA_KEY)?.let {
            if (it.isNotEmpty()){
                findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(false)
                findViewById<EditText>(R.id.etKeyWord).setTextAndSelection(it)
                preSearch(true)
            }else{
                findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(true)
            }
        }?: kotlin.run {
            findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(true)
        }


        // A null key only re-reads, trims and redraws the stored history, without adding anything.
        reShowHistoryKyes(null)

        getHotSearch()
    }

    private fun initHostSearchView() {
    }

    /**
     * Creates the three adapters. Each load-more callback calls `preSearch(false)`, which asks for
     * the next page of the current keyword.
     */
    private fun initRecycerView() {
        mTaobaoAdapter = SearchTaobaoAdatper(R.layout.search_item_taobao_view)
        mTaobaoAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                preSearch(false)
            }

        },findViewById(R.id.recyclerView))
        mTaobaoAdapter?.setOnItemClickListener(taobaoItemClick())
        mTaobaoAdapter?.onItemChildClickListener = taobaoItemChildClick(this)
        findViewById<RecyclerView>(R.id.recyclerView).initLayoutManager()

        mJingdongAdapter = SearchJingdongAdatper(R.layout.search_item_jingdong_view)
        mJingdongAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                preSearch(false)
            }

        },findViewById(R.id.recyclerView))
        mJingdongAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                (adapter.getItem(position) as JdItemQueryResultBean).run {
                    // Passes the link of the first coupon only when the coupon list is non-empty.
                    // Otherwise the goods link is requested without a coupon.
                    requestJindongGoodsLink(materialUrl,couponInfo?.couponList?.takeIf { !it.isNullOrEmpty() }?.first()?.link)
                }
            }
        })
        mJingdongAdapter?.onItemChildClickListener = jingdongItemChildClick()

        mPingduoduoAdapter = SearchPingduoduoAdatper(R.layout.search_item_pingduoduo_view)
        mPingduoduoAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                preSearch(false)
            }

        },findViewById(R.id.recyclerView))
        mPingduoduoAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                (adapter.getItem(position) as PddItemBean).run {
                    requestGoodsLink(goodsId,goodsSign)
                }
            }
        })

        mPingduoduoAdapter?.onItemChildClickListener = pingduoduoItemChildClick()
    }

    private fun initIndicator() {
        findViewById<MagicIndicator>(R.id.indicator).run {
            val commonNavigator = CommonNavigator(this@SearchActivity)
            commonNavigator.adjustMode = true

            commonNavigator.adapter = indicatorAdapter(this@SearchActivity, commonNavigator)

            this.navigator = commonNavigator
        }

    }

    /**
     * Swaps the adapter for the new platform, then searches from page 1 only when a keyword is
     * already typed. An unknown name still shows the "淘宝" adapter but leaves the background
     * unchanged.
     */
    internal fun changePlatform(platform: String) {
        this.platform = platform
        when(platform){
            "淘宝" -> {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = mTaobaoAdapter
                findViewById<ImageView>(R.id.ivTaobaobg).setVisibleOrGone(true)
            }
            "京东" -> {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = mJingdongAdapter
                findViewById<ImageView>(R.id.ivTaobaobg).setVisibleOrGone(false)
            }
            "拼多多" -> {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = mPingduoduoAdapter
                findViewById<ImageView>(R.id.ivTaobaobg).setVisibleOrGone(false)
            }
            else -> {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = mTaobaoAdapter
            }
        }
        if (findViewById<EditText>(R.id.etKeyWord).getTextStr().isNullOrEmpty()){
            return
        }
        preSearch(true)
    }

    /**
     * The response is handled in `onResponseSuccess` under `/goods/taobaoKeywords` and ends up in
     * `showHotKeys`.
     */
    private fun getHotSearch(){
        buildRequest("/goods/taobaoKeywords").executeGetRequest()
    }

    private var mKeyWord = ""
    private var mSort = ""
    private var mIsAsc :Boolean ?= true

    /**
     * An empty keyword shows a toast and returns before `mPage` changes. Otherwise the keyword is
     * recorded in history before the request is sent. With `isfirstRequest` false, `mPage` simply
     * grows by one, so the second page follows the first.
     */
    private fun preSearch(isfirstRequest: Boolean) {
        val keyword = findViewById<EditText>(R.id.etKeyWord).getTextStr()
        if (keyword.isNullOrEmpty()){
            ToastUtils.showShort("请输入搜索内容")
            return
        }else{
            reShowHistoryKyes(keyword)
        }
        if (isfirstRequest){
            mPage = 0
        }
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.etKeyWord))
        // The keyword is URL-encoded once here, before it is added as a request parameter.
        search(URLEncoder.encode(keyword),++mPage)
    }

    /**
     * Translates `currentSortType` into four values: `sortVal`, `sort`, `sortName` and `isAsc`. It
     * then sends them with the page, a fixed size of 10, the price bounds and the coupon switch to
     * the endpoint for `platform`. For example, `SORT_TYPE_SALES_LOW` gives `sortVal` "5", `sort`
     * "1", `sortName` "inOrderCount30Days" and `isAsc` false.
     */
    private fun search(keyword: String, page :Int) {
        // sortVal feeds "sortType"/"activityType", sort feeds the Taobao "sort" parameter
        var sortVal = ""
        var sort = ""
        var sortName = ""
        var isAsc = true
        when(currentSortType){
            SORT_TYPE_NULL -> {
                sortVal = ""
                sort = sortVal
            }
            SORT_TYPE_Composite -> {
                sortVal = ""
                sort = sortVal
                sortName = ""
            }
            SORT_TYPE_CommissionHigh -> {
                sortVal = "2"
                sort = sortVal
                sortName = "inOrderComm30Days"
                isAsc = true
            }
            SORT_TYPE_CommissionLow -> {
                sortVal = "1"
                sort = "2"
                sortName = "inOrderComm30Days"
                isAsc = false
            }
            SORT_TYPE_SALES_HIGH -> {
                sortVal = "6"
                sort = "1"
                sortName = "inOrderCount30Days"
                isAsc = true
            }
            SORT_TYPE_SALES_LOW -> {
                sortVal = "5"
                sort = "1"
                sortName = "inOrderCount30Days"
                isAsc = false
            }
            SORT_TYPE_PRICE_HIGHT -> {
                sortVal = "14"
                sort = "5"
                sortName = "price"
                isAsc = true
            }
            SORT_TYPE_PRICE_LOW -> {
                sortVal = "13"
                sort = "5"
                sortName = "price"
                isAsc = false
            }
            SORT_TYPE_TICKET_HIGH -> {
                sortVal = "10"
                sort = ""
                sortName = ""
                isAsc = true
            }
            SORT_TYPE_TICKET_LOW -> {
                sortVal = "11"
                sort = ""
                sortName = ""
                isAsc = false
            }
        }

        // Keeps the values of the latest request in fields.
        mSort = sort
        mIsAsc = isAsc
        when(platform){
            "淘宝" -> {
                val request = buildRequest("/goods/search").apply {
                    addParam("sort",sort)
                    addParam("keyword",keyword)
                }
                request.addParam("page",page.toString())
                request.addParam("size",10.toString())
                request.addParam("sortName",sortName)
                request.addParam("startPrice",findViewById<EditText>(R.id.etStartPrice).getTextStr())
                request.addParam("endPrice",findViewById<EditText>(R.id.etEndPrice).getTextStr())
                request.addParam("sortType",sortVal)
                request.addParam("activityType",sortVal)
                request.addParam("isAsc",isAsc.toString())
                val isChecked = findViewById<SwitchButton>(R.id.sb_default).isChecked
                request.addParam("isCoupon",isChecked.toString())
                request.executeGetRequest()
            }
            "京东" -> {
                val request = buildRequest("/jd/goods/query").apply {
                    // This endpoint receives the direction as "asc" or "desc" under `sort`, in
                    // place of the numeric sort code.
                    addParam("sort",if (isAsc) "asc" else "desc")
                    addParam("q",keyword)
                }
                request.addParam("page",page.toString())
                request.addParam("size",10.toString())
                request.addParam("sortName",sortName)
                request.addParam("startPrice",findViewById<EditText>(R.id.etStartPrice).getTextStr())
                request.addParam("endPrice",findViewById<EditText>(R.id.etEndPrice).getTextStr())
                request.addParam("sortType",sortVal)
                request.addParam("activityType",sortVal)
                request.addParam("isAsc",isAsc.toString())
                val isChecked = findViewById<SwitchButton>(R.id.sb_default).isChecked
                // Inside this branch `platform` is "京东", so the coupon flag is sent as "1" or "0".
                request.addParam("isCoupon",if(this.platform =="京东") if(isChecked) "1" else "0" else isChecked.toString())
                request.executeGetRequest()
            }
            "拼多多" -> {
                val request = buildRequest("/pdd/item/search")
                request.addParam("keyword",keyword)
                request.addParam("page",page.toString())
                request.addParam("size",10.toString())
                request.addParam("sortName",sortName)
                request.addParam("startPrice",findViewById<EditText>(R.id.etStartPrice).getTextStr())
                request.addParam("endPrice",findViewById<EditText>(R.id.etEndPrice).getTextStr())
                request.addParam("sortType",sortVal)
                request.addParam("activityType",sortVal)
                request.addParam("isAsc",isAsc.toString())
                val isChecked = findViewById<SwitchButton>(R.id.sb_default).isChecked
                request.addParam("isCoupon",isChecked.toString())
                request.executeGetRequest()
            }
            else -> throw RuntimeException("错误")
        }
    }

    /**
     * Routes each successful response by its path. For the three search paths, page 1 replaces the
     * list and shows the empty area when there are no results, while later pages are appended
     * through `loadmore`. A null goods list is treated as empty.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when{
            request.matchGet("/goods/search") -> {
                // A null parse result or a null `goods` list becomes an empty list below.
                val goods = Gson().fromJson(response.data,SearchGoodsResultBean::class.java)?.goods
                if (mPage ==1){
                    if (!goods.isNullOrEmpty()){
                        findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(false)
                    }else{
                        findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(true)
                        mTaobaoAdapter?.isUseEmpty(true)
                    }
                    mTaobaoAdapter?.replaceData  (goods?: emptyList() )
                }else{
                    mTaobaoAdapter?.loadmore  (goods?: emptyList() )
                }
            }
            request.matchGet("/jd/goods/query") -> {
                // The body is parsed straight into a list with the type from `jdGoodsTypeToken`.
                Gson().fromJson<List<JdItemQueryResultBean>>(response.data,jdGoodsTypeToken().type).apply {
                    if (mPage ==1){
                        if (isEmpty()){
                            findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(true)
                            mJingdongAdapter?.isUseEmpty(true)
                        }else{
                            findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(false)
                        }
                        mJingdongAdapter?.replaceData  (this )
                    }else{
                        mJingdongAdapter?.loadmore  (this )
                    }
                }
            }
            request.matchGet("/pdd/item/search") -> {
                Gson().fromJson<SearchItemResultVoBean>(response.data,pddItemTypeToken().type).apply {
                    val goods = goods_list ?: emptyList()
                    if (mPage ==1){
                        if (!goods.isNullOrEmpty()){
                            findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(false)
                        }else{
                            findViewById<LinearLayout>(R.id.llEmptyArea).setVisibleOrGone(true)
                            mPingduoduoAdapter?.isUseEmpty(true)
                        }
                        mPingduoduoAdapter?.replaceData  (goods)
                    }else{
                        mPingduoduoAdapter?.loadmore  (goods)
                    }
                }
            }
            request.matchGet("/goods/taobaoKeywords") -> {
                // If parsing fails, the failure is reported to CrashReport together with the
                // response code, message and data. An empty list is then shown, which leaves the
                // hot-key area cleared.
                var keyWord : MutableList<GoodsKeyWordBean> = try {
                    Gson().fromJson(response.data,ParameterizedTypeImpl(GoodsKeyWordBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                    e.printStackTrace()
                    mutableListOf<GoodsKeyWordBean>()
                }

                showHotKeys(keyWord)
            }
            request.matchGet("/pdd/item/promotionurl/generate") -> {
                val promotionUrl = try {
                    Gson().fromJson(response.data,PromotionUrlGenerateBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                    e.printStackTrace()
                    // On a parse failure nothing is opened.
                    return
                }
                if (SystemApplicationUtil.isInstallPinduoduo(this)){
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse("pinduoduo://com.xunmeng.pinduoduo/${promotionUrl.mobileShortUrl}")))
                }else{
                    ActivityHelper.startWebViewActivity(this,WebViewActivity.ACTION_URL,"详情",null,promotionUrl.shortUrl)
                }
            }
            request.matchGet("/jd/goods/byunionid") -> {
                val jingdongGoodsUrl = try {
                    // The body is a JSON string holding the goods URL. On a parse failure nothing
                    // is opened.
                    Gson().fromJson(response.data,String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                    e.printStackTrace()
                    return
                }
                // When the app is installed, the URL opens through the Kepler web view service
                // with `jdOpenAppAction`. Otherwise it opens in `WebViewActivity`.
                if (SystemApplicationUtil.isInstallJingdong(this)){
                    KeplerApiManager.getWebViewService().openAppWebViewPage(this,jingdongGoodsUrl,KeplerAttachParameter(),jdOpenAppAction())
                }else{
                    ActivityHelper.startWebViewActivity(this,WebViewActivity.ACTION_URL,"京东",null,jingdongGoodsUrl)
                }
            }
        }
    }

    private fun sortStatusReset() {

    }


    /**
     * Merges `key` into the stored history. A name already present has its time refreshed, and a
     * new name is inserted at the front. The list then passes through a sorted set built from
     * `sortedSetComparator`, and only its first four entries are kept. These four are both written
     * back and displayed, so the stored history never grows past four. Entries that the comparator
     * ranks as equal collapse into one.
     */
    private fun reShowHistoryKyes(key : String?) {
        val mHistoryKeys : MutableList<SearchKeyBean> = Constant.searchKeys?.toMutableList() ?:mutableListOf()
        key?.also {
            when(mHistoryKeys.any { it.name == key }){
                true -> {
                    mHistoryKeys.find { it.name == key }?.also {
                        it.time = System.currentTimeMillis()
                    }
                }
                false -> {
                    mHistoryKeys.add(0,SearchKeyBean(key,System.currentTimeMillis()))
                }
            }
        }

        mHistoryKeys.toSortedSet(sortedSetComparator()).take(4).also {
            updateHistoryKeys(it)
            showHistoryKeys(it)
        }
    }

    /**
     * Clears the stored keys, then redraws the history from what remains.
     */
    private fun clearHistoryKeys() {
        Constant.clearSearchKey()
        reShowHistoryKyes(null)
    }

    /**
     * Stores the list as a JSON string through `Constant.putSearchKey`.
     */
    private fun updateHistoryKeys(keys : List<SearchKeyBean>?) {
        Constant.putSearchKey(Gson().toJson(keys))
    }

    /**
     * Hides the history area when `keys` is null or empty. It rebuilds one single-line,
     * end-ellipsized chip per key, each tagged with its `SearchKeyBean` under `TAG1` so the click
     * handler can read the name back.
     */
    private fun showHistoryKeys(keys : List<SearchKeyBean>?){
        findViewById<LinearLayout>(R.id.llLocalHistoryArea).setVisibleOrGone((keys?.size ?:0) >0)
        findViewById<LinearLayout>(R.id.rvHistory).removeAllViews()
        keys?.forEach {
            val textView = TextView(this).apply {
                setOnClickListener {
                    onHistoryKeyClick(it)
                }
                setTag(R.id.TAG1,it)
                setBackgroundResource(R.drawable.search_key_bg)
                text = it.name
                val paddingVertical = ViewUtil.dip2px(this@SearchActivity,4f)
                val paddingHorizontal = ViewUtil.dip2px(this@SearchActivity,12f)
                setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
                setSingleLine(true)
                ellipsize = TextUtils.TruncateAt.END
            }
            findViewById<LinearLayout>(R.id.rvHistory).addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            // The cast works only after `addView`, because that call assigns the parent's own
            // `LinearLayout.LayoutParams`. That is why the margins are set afterwards.
            val params = textView.layoutParams as LinearLayout.LayoutParams
            val dimen4 = ViewUtil.dip2px(this,4f)
            params.setMargins(dimen4,dimen4,dimen4,dimen4)
        }
    }

    /**
     * Works like `showHistoryKeys`, but the chips go into a `FlexboxLayout`, carry a
     * `GoodsKeyWordBean` tag and may wrap onto several lines. An empty list just leaves the layout
     * empty.
     */
    private fun showHotKeys(keys: List<GoodsKeyWordBean>){
        findViewById<FlexboxLayout>(R.id.flHotKeys).removeAllViews()
        keys.forEach {
            val textView = TextView(this).apply {
                setOnClickListener {
                    onHotKeyClick(it)
                }
                setTag(R.id.TAG1,it)
                setBackgroundResource(R.drawable.search_key_bg)
                text = it.name
                val paddingVertical = ViewUtil.dip2px(this@SearchActivity,4f)
                val paddingHorizontal = ViewUtil.dip2px(this@SearchActivity,12f)
                setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
            }
            findViewById<FlexboxLayout>(R.id.flHotKeys).addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            val params = textView.layoutParams as FlexboxLayout.LayoutParams
            val dimen4 = ViewUtil.dip2px(this,4f)
            params.setMargins(dimen4,dimen4,dimen4,dimen4)
        }
    }

    /**
     * Reads the bean name from the tag. A missing view or tag shows the error toast instead of
     * searching.
     */
    private fun onHotKeyClick(v : View?) {
        v?.getTag(R.id.TAG1)?.let {
            (it as GoodsKeyWordBean).name
        }?.also {
            onClickKey(it)
        }?: kotlin.run {
            ToastUtils.showShort("搜索有误")
        }
    }

    private fun onHistoryKeyClick(v : View?) {
        v?.getTag(R.id.TAG1)?.let {
            (it as SearchKeyBean).name
        }?.also {
            onClickKey(it)
        }?: kotlin.run {
            ToastUtils.showShort("搜索有误")
        }
    }

    /**
     * `performClick` sends the chip's keyword down the same path as a tap on the search button,
     * which is `preSearch(true)`.
     */
    private fun onClickKey(key : String) {
        findViewById<EditText>(R.id.etKeyWord).setTextAndSelection(key)
        findViewById<TextView>(R.id.tvSearch).performClick()
    }


    /**
     * Each id is added only when non-null. The response opens the goods link in
     * `onResponseSuccess`.
     */
    private fun requestGoodsLink(goodsId : String?, goodsSign : String?) {
        buildRequest("/pdd/item/promotionurl/generate").apply {
            goodsId?.let {
                addParam("goodId",it)
            }
            goodsSign?.let {
                addParam("goodsSign",it)
            }
        }.executeGetRequest()
    }

    /**
     * Both URLs are URL-encoded before being added, and the coupon URL is sent only when present.
     */
    private fun requestJindongGoodsLink(goodsUrl : String, couponUrl: String?) {
        buildRequest("/jd/goods/byunionid").apply {
            addParam("materialId", URLEncoder.encode(goodsUrl))
            couponUrl?.let {
                addParam("couponUrl", URLEncoder.encode(it))
            }
        }.executeGetRequest()
    }



    companion object {


        /**
         * Intent extra names read in `onCreate`.
         */
        const val KEY_PLATFROM = "platfrom"

        const val EXTRA_KEY = "key"

        /**
         * Values of `currentSortType`. Each one is matched in `changeSortType` and `search`, and
         * `SORT_TYPE_NULL` means no sort is chosen.
         */
        const val SORT_TYPE_Composite = 0

        const val SORT_TYPE_CommissionHigh = 1
        const val SORT_TYPE_CommissionLow = 3

        const val SORT_TYPE_SALES_HIGH = 4
        const val SORT_TYPE_SALES_LOW = 5

        const val SORT_TYPE_PRICE_HIGHT = 6
        const val SORT_TYPE_PRICE_LOW = 7


        const val SORT_TYPE_TICKET_HIGH = 8
        const val SORT_TYPE_TICKET_LOW = 9

        const val SORT_TYPE_NULL = -1


        /**
         * Either extra may be null. A null key shows the empty area, and a null platform falls
         * back to "淘宝" in `onCreate`.
         */
        fun startActivity(context: Context, key: String?,platfrom: String?) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(EXTRA_KEY, key)
            intent.putExtra(KEY_PLATFROM, platfrom)
            context.startActivity(intent)
        }


    }

}
