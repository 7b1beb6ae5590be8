/*
 * Shows a two-column, paged goods list for one category passed in the fragment arguments, with a
 * header of sub-category shortcuts and a row of sort tabs above it. Loading starts on the category
 * endpoint using the category id. If that request fails, or its first page comes back empty, the
 * fragment switches for good to the keyword endpoint and searches by the category's main name.
 * Each sort-tab click goes through changeSortType, which redraws the tabs, records currentSortType
 * and restarts at page 1; preSearch advances mPage, and search turns currentSortType into request
 * parameters. Replies arrive in onResponseSuccess and onRequestFailed, which match on the request
 * path to decide how to parse them.
 */
package com.renlelia.liantao.module.home.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.ConfigBean
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.SearchGoodsResultBean
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.model.home.DataBean
import com.renlelia.liantao.business.model.home.GoodsCategoryBean
import com.renlelia.liantao.business.model.home.InfoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.configViewModel
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserEvent
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.view_goolds_recyclerview.*

//搜索结果列表界面
class GoodsListFragment : THZBaseFragment() {
    // Set to true when lazy loading starts, and back to false as soon as either list endpoint
    // answers successfully.
    private var isShowLoadingDialog = false
    // False means requests go to /goods/cid by category id. Once set to true, requests go to
    // /goods/search by keyword, and nothing in this class sets it back.
    private var isTaobaoSearch = false
    // Created in onViewCreated, so it is null before that and every use goes through a safe call.
    private var mAdapter: GoodsGroupAdapterV2? = null
    // The 1-based page number of the latest request; preSearch resets and increments it, and the
    // response handlers pass it to handleDatas.
    private var mPage = 0
    // Filled from the category's mainName in initHeaadView. While it is empty, preSearch refuses
    // to send anything.
    private var mSearchKey = ""
    // The category id sent as the cid parameter on /goods/cid requests.
    private var mCid = ""
    // Read from the "index" argument, with -1 when the argument is absent.
    private var mIndex = -1

    //综合，销量，价格，筛选
    private var currentSortType = SORT_TYPE_NULL
    // Puts every tab back to its unselected look and closes the composite dropdown and its dimmed
    // background. changeSortType relies on this so that only the newly chosen tab ends up
    // highlighted.
    private fun reset() {
        flCompositeArea.setVisibleOrGone(false)
        flBackground.setVisibleOrGone(false)
        //顶部父TAB
        tvComposite.isSelected = false
        tvComposite.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.searchpage_icon_zongheweixuanzhongxia,
            0
        )
        tvComposite.text = "综合"
        //子TAB
        tvCompositeItem.isSelected = false
        ivCompositeItem.setVisibleOrGone(false)
        tvCommissionHighItem.isSelected = false
        ivCommissionHighItem.setVisibleOrGone(false)
        tvCommissionLowItem.isSelected = false
        ivCommissionLowItem.setVisibleOrGone(false)
        //分类TAB
        tvSales.isSelected = false
        tvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_weixuanzhong, 0)
        tvPrice.isSelected = false
        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_weixuanzhong, 0)
        tvFilter.isSelected = false
        tvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.searchpage_icon_weixuanzhong, 0)
    }

    // Highlights the tab for sortType, stores it in currentSortType and reloads the list, so the
    // tab drawing and the request parameters always match.
    private fun changeSortType(sortType: Int) {

        reset()//重置所有TAB状态

        //更新当前状态
        when (sortType) {
            SORT_TYPE_Composite -> {
                // ------------- 综合 --------------------
                //顶部父TAB
                tvComposite.isSelected = true
                tvComposite.text = "综合"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_zonghe_n,
                    0
                )
                //子TAB
                tvCompositeItem.isSelected = true
                ivCompositeItem.setVisibleOrGone(true)
                currentSortType = SORT_TYPE_Composite
            }
            // Both commission entries rename the parent tab to 佣金比. They differ only in which
            // sub-item is marked and in the stored type, which search turns into ascending or
            // descending order.
            SORT_TYPE_CommissionHigh -> {
                // ------------- 佣金比 --------------------
                //顶部父TAB
                tvComposite.isSelected = true
                tvComposite.text = "佣金比"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_zonghe_n,
                    0
                )
                //子TAB
                tvCommissionHighItem.isSelected = true
                ivCommissionHighItem.setVisibleOrGone(true)
                currentSortType = SORT_TYPE_CommissionHigh
            }
            SORT_TYPE_CommissionLow -> {
                // ------------- 佣金比 --------------------
                //顶部父TAB
                tvComposite.isSelected = true
                tvComposite.text = "佣金比"
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_zonghe_n,
                    0
                )
                //子TAB
                tvCommissionLowItem.isSelected = true
                ivCommissionLowItem.setVisibleOrGone(true)
                currentSortType = SORT_TYPE_CommissionLow
            }
            SORT_TYPE_SALES_HIGH -> {
                // ------------- 销量正序 --------------------
                tvSales.isSelected = true
                tvSales.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_xuanzhongxia,
                    0
                )
                currentSortType = SORT_TYPE_SALES_HIGH
                mAdapter?.notifyDataSetChanged()
            }
            SORT_TYPE_SALES_LOW -> {
                // ------------- 销量逆序 --------------------
                tvSales.isSelected = true
                tvSales.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_xuanzhongshang,
                    0
                )
                currentSortType = SORT_TYPE_SALES_LOW
            }
            SORT_TYPE_PRICE_HIGHT -> {
                tvPrice.isSelected = true
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_xuanzhongxia,
                    0
                )
                currentSortType = SORT_TYPE_PRICE_HIGHT
            }
            SORT_TYPE_PRICE_LOW -> {
                tvPrice.isSelected = true
                tvPrice.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_xuanzhongshang,
                    0
                )
                currentSortType = SORT_TYPE_PRICE_LOW
            }

            SORT_TYPE_TICKET_HIGH -> {
                tvFilter.isSelected = true
                tvFilter.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_xuanzhongxia,
                    0
                )
                currentSortType = SORT_TYPE_TICKET_HIGH
            }
            SORT_TYPE_TICKET_LOW -> {
                tvFilter.isSelected = true
                tvFilter.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.searchpage_icon_xuanzhongshang,
                    0
                )
                currentSortType = SORT_TYPE_TICKET_LOW
            }
            // reset has already cleared every tab, so choosing no sort only needs to record the
            // value.
            SORT_TYPE_NULL -> {
                currentSortType = SORT_TYPE_NULL
            }
        }

        // Starting again from page 1 keeps pages loaded under the old order from mixing with pages
        // loaded under the new one.
        preSearch(true)
    }

    // Opens or closes the composite dropdown together with its background, then picks the parent
    // tab's arrow icon based on the dropdown state and on whether a composite-group sort is
    // active.
    private fun flCompositeClick(flComposite: View?) {
        // The argument is true only when the area is currently GONE, so each call flips its
        // visibility.
        flCompositeArea.setVisibleOrGone(!(flCompositeArea.visibility != View.GONE))
        val showCompositeArea = flCompositeArea.visibility != View.GONE
        flBackground.setVisibleOrGone(showCompositeArea)
        // For example, with sales sorting active and the dropdown just opened, the else branch
        // shows the unselected up arrow.
        when (currentSortType) {
            SORT_TYPE_Composite, SORT_TYPE_CommissionHigh, SORT_TYPE_CommissionLow -> {
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (showCompositeArea) R.drawable.searchpage_icon_zonghe_s else R.drawable.searchpage_icon_zonghe_n,
                    0
                )
            }
            else -> {
                tvComposite.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (showCompositeArea) R.drawable.searchpage_icon_zongheweixuanzhongshang else R.drawable.searchpage_icon_zongheweixuanzhongxia,
                    0
                )
            }
        }
    }

    // Wires every tab and dropdown item to changeSortType. The view and background clicks only
    // toggle the dropdown and send no request.
    private fun initSortTypeClickEvent() {
        flComposite.setOnClickListener { view -> flCompositeClick(view) }
        flBackground.setOnClickListener { view -> flCompositeClick(view) }

        // Tapping the open area hides only the area itself; flBackground keeps its current
        // visibility.
        flCompositeArea.setOnClickListener {
            flCompositeArea.setVisibleOrGone(false)
        }

        // Sales, price and coupon tabs cycle between two orders. If the HIGH type is active the
        // tab switches to LOW; from any other state, including LOW, it switches to HIGH.
        flSales.setOnClickListener {
            reset()
            if (currentSortType == SORT_TYPE_SALES_HIGH) {
                changeSortType(SORT_TYPE_SALES_LOW)
            } else {
                changeSortType(SORT_TYPE_SALES_HIGH)
            }
        }
        flPrice.setOnClickListener {
            reset()

            if (currentSortType == SORT_TYPE_PRICE_HIGHT) {
                changeSortType(SORT_TYPE_PRICE_LOW)
            } else {
                changeSortType(SORT_TYPE_PRICE_HIGHT)
            }
        }
        flFilter.setOnClickListener {
            reset()

            if (currentSortType == SORT_TYPE_TICKET_HIGH) {
                changeSortType(SORT_TYPE_TICKET_LOW)
            } else {
                changeSortType(SORT_TYPE_TICKET_HIGH)
            }
        }

        // The dropdown items each choose one fixed sort type instead of toggling.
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

    // Builds the list header from the "data" argument and also sets mSearchKey and mCid from it,
    // so it must run before the first search.
    private fun initHeaadView() {
        val headView = LayoutInflater.from(context).inflate(
            R.layout.home_goods_list_recycerview_head,
            recyclerView,
            false
        )
        val flexBoxLayout = headView.findViewById<View>(R.id.flexbox_layout) as FlexboxLayout
        // The non-null cast throws if the argument is missing; getInstance always supplies it.
        val data = arguments?.getSerializable("data") as GoodsCategoryBean
        mSearchKey = data.mainName
        mCid = data.cid
        val allInfoDataList: MutableList<InfoBean> = ArrayList()
        data.data.forEach { dataBean ->
            allInfoDataList.addAll(dataBean.info)
        }
        val categoryCount: Int
        val maxVisibleCount = 3
        // The 更多 cell is always appended. With 8 or more sub-categories, 7 are shown plus 更多,
        // filling two rows of four. Otherwise at most 3 are shown, for example 5 become 3 plus 更多
        // in one row, and 2 become 2 plus 更多.
        val showMore = allInfoDataList.size / (4 * 2) >= 1
        categoryCount = if (showMore) {
            7//两行有盈余，再显示一个 更多
        } else {
            Math.min(maxVisibleCount, allInfoDataList.size)//不可以比之前所有分类的集合的个数大啊。不然报错
        }
        for (i in 0 until categoryCount) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.home_goods_list_category_view, flexBoxLayout, false)
            val infoBean: InfoBean = allInfoDataList[i]
            val ivCategory = view.findViewById<ImageView>(R.id.ivImage)
            ivCategory.loadImage(infoBean.imgurl)
            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = infoBean.sonName
            // A flex basis of 1/4 makes each cell take a quarter of the row width.
            val flp = view.layoutParams as FlexboxLayout.LayoutParams
            //平均每行显示4个
            flp.flexBasisPercent = 1f / 4
            view.setTag(R.id.TAG1, infoBean)
            view.setOnClickListener { view -> categoryItemClick(view) }
            flexBoxLayout.addView(view)
        }

        //初始化【更多】
        val view = LayoutInflater.from(context)
            .inflate(R.layout.home_goods_list_category_view, flexBoxLayout, false)
        val ivCategory = view.findViewById<ImageView>(R.id.ivImage)
        ivCategory.setImageResource(R.drawable.sortpage_icon_more)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "更多"
        val flp = view.layoutParams as FlexboxLayout.LayoutParams
        //平均每行显示4个
        flp.flexBasisPercent = 1f / 4
        // This cell is tagged with the whole category rather than one InfoBean, so
        // categoryItemClick opens the category screen instead of a search.
        view.setTag(R.id.TAG1, data)
        view.setOnClickListener { view -> categoryItemClick(view) }
        flexBoxLayout.addView(view)

        // setHeaderAndEmpty(true) keeps this header on screen even when the adapter is showing its
        // empty view.
        mAdapter?.addHeaderView(headView)
        mAdapter?.setHeaderAndEmpty(true)
    }

    // Chooses the target screen from the type of the TAG1 tag: a DataBean or an InfoBean starts a
    // Taobao search by its name, and a GoodsCategoryBean opens its category.
    private fun categoryItemClick(view: View) {
        val tag = view.getTag(R.id.TAG1)
        if (tag is DataBean) {
            ActivityHelper.openSearchActivity(
                context,
                tag.nextName,
                Constant.Platfrom.淘宝.toString()
            )
        }
        if (tag is InfoBean) {
            ActivityHelper.openSearchActivity(
                context,
                tag.sonName,
                Constant.Platfrom.淘宝.toString()
            )
        }
        if (tag is GoodsCategoryBean) {
            ActivityHelper.openCategoryActivity(context, tag.mainName)
        }
    }

    // The order matters here: the adapter must exist before initHeaadView adds to it, and
    // initHeaadView must fill mSearchKey before any request is sent.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        refreshLayout.setOnRefreshListener { preSearch(true) }
        mAdapter = GoodsGroupAdapterV2()
        //监听用户变更，刷新列表
        UserManager.userEvent.observe(viewLifecycleOwner, Observer<UserEvent> {
            mAdapter?.notifyDataSetChanged()
        })

        configViewModel.config.observe(viewLifecycleOwner, Observer<ConfigBean> {
            mAdapter?.notifyDataSetChanged()
        })
        // A Pack carries either a keyword-search result or a category item. The search object is
        // preferred, and otherwise the item id is passed.
        mAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val pack = mAdapter?.getItem(position)
                if (pack?.search != null) {
                    ActivityHelper.openGoodsDetailActivity(view.context, pack.search)
                } else {
                    ActivityHelper.openGoodsDetailActivity(
                        view.context,
                        pack?.item?.itemid
                    )
                }
            }
        //销量，价格，筛选响应点击事件
        initSortTypeClickEvent()
        //1.RecyclerView布局，添加头部
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        // Loading more asks for the next page with the current sort and endpoint.
        mAdapter?.setOnLoadMoreListener({ preSearch(false) }, recyclerView)
        mIndex = arguments?.getInt("index", -1) ?: -1
        initHeaadView()
        recyclerView.adapter = mAdapter
        // Moves the sticky sort bar and the dropdown background with the header, so they sit just
        // below it and then stick at the top.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var scrolly = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrolly += dy
                // The cast succeeds because GridLayoutManager extends LinearLayoutManager.
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val view = manager.findViewByPosition(0)
                // Position 0 is the header. If its bottom is at 300px and 40dp is 120px, the bar
                // moves down 180px. Once the header scrolls out of view, the lookup returns null
                // and the offset clamps to 0.
                llSticky.translationY = Math.max(
                    (view?.bottom?.toFloat() ?: 0f) - ViewUtil.dip2px(context, 40f),
                    0f
                )
                flBackground.translationY =
                    Math.max(
                        (view?.bottom?.toFloat() ?: 0f) - ViewUtil.dip2px(context, 40f),
                        0f
                    )
            }
        })

        // The flag is set only after the adapter and header are ready. lazyLoadData, overridden
        // below, sends the first page request.
        isViewCreated = true
        tryLoadData()
    }

    // First load: marks the loading state and requests page 1.
    override fun lazyLoadData() {
        super.lazyLoadData()
        isShowLoadingDialog = true
        //搜索关键词
        preSearch(true)
    }

    // Converts currentSortType into sort codes, stores them in mSort and mIsAsc, and sends a GET
    // to whichever endpoint isTaobaoSearch selects.
    private fun search(keyword: String, page: Int) { //获取选中标签 获取 sort name
        //sort 1：销量, 4:优惠劵,5:券后最低价,6:券额
        var sort = ""
        /**是否逆序排序：false:逆序排序，true:正序排序 **/
        var isAsc = true
        // The composite type and the null type match no branch, so sort stays empty and isAsc
        // stays true.
        when (currentSortType) {
            SORT_TYPE_CommissionHigh -> {
                sort = "2"
                isAsc = true
            }
            SORT_TYPE_CommissionLow -> {
                sort = "2"
                isAsc = false
            }
            SORT_TYPE_SALES_HIGH -> {
                sort = "1"
                isAsc = true
            }
            SORT_TYPE_SALES_LOW -> {
                sort = "1"
                isAsc = false
            }
            SORT_TYPE_PRICE_HIGHT -> {
                sort = "5"
                isAsc = true
            }
            SORT_TYPE_PRICE_LOW -> {
                sort = "5"
                isAsc = false
            }
            SORT_TYPE_TICKET_HIGH -> {
                sort = "6"
                isAsc = true
            }
            SORT_TYPE_TICKET_LOW -> {
                sort = "6"
                isAsc = false
            }
        }
        mSort = sort
        mIsAsc = isAsc
        when ("淘宝") {
            "淘宝" -> {
                val request: THZRequest
                // The keyword endpoint receives only the shared parameters below. The category
                // endpoint also gets cid, sortName and orderBy.
                if (isTaobaoSearch) {
                    request = buildRequest("/goods/search")
                } else {
                    request = buildRequest("/goods/cid")
                    request.addParam("cid", mCid)
                    //<value>销量:"1"</value>
                    //<value>优惠卷:"4"</value>
                    //<value>最低价:"5"</value>
                    //<value>券额:"6"</value>
                    val sortAndOder = mapOf("1" to "itemsale", "4" to "couponmoney",
                        "5" to "itemendprice", "6" to "couponmoney")
                    // Code "2", used by the commission sorts, has no entry, so those requests are
                    // sent without sortName. For example, SORT_TYPE_PRICE_LOW gives
                    // sortName=itemendprice and orderBy=desc.
                    sortAndOder[sort]?.let {
                        request.addParam("sortName", it)
                    }

                    if (isAsc) {
                        request.addParam("orderBy", "asc")
                    } else {
                        request.addParam("orderBy", "desc")
                    }
                }
                // Both endpoints get the same page, a page size of 10, the keyword under two
                // names, and the raw sort code and direction.
                request.addParam("page", page.toString())
                request.addParam("size", 10.toString())
                request.addParam("keyword", keyword)
                request.addParam("q", keyword)
                request.addParam("sort", sort)
                request.addParam("isAsc", isAsc.toString())
                request.executeGetRequest()
            }
            "京东" -> {

            }
            else -> {
                throw RuntimeException("错误")
            }
        }
    }


    //搜索关键词
    private fun preSearch(isfirstRequest: Boolean) {
        // A refresh or a new sort resets the page count before incrementing it. For example, after
        // pages 1 and 2, load-more requests page 3, while a refresh requests page 1.
        val keyword = mSearchKey
        if (keyword.isEmpty()) {
            ToastUtils.showShort("请输入搜索内容")
            return
        }
        if (isfirstRequest) {
            mPage = 0
        }
        mPage++
        search(keyword, mPage)
    }

    // Redraws the loaded rows when the page becomes visible again, without sending a request.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    //处理返回结果
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        // Routes each successful reply by its path. The keyword endpoint fills rows with search
        // results, and the category endpoint fills rows with category items or falls back to a
        // keyword search.
        super.onResponseSuccess(request, response)

        //首先根据请求接口判断是否是搜索接口
        if (request.matchGet("/goods/search")) {
            refreshLayout.isRefreshing = false
            isShowLoadingDialog = false

            //搜索
            val bean = try {
                Gson().fromJson<SearchGoodsResultBean>(response.data, SearchGoodsResultBean::class.java)
            } catch (e: Exception) {
                // A parse failure is reported to Bugly with a fixed scene tag and the full
                // response code, message and data.
                val tag = 201308
                CrashReport.setUserSceneTag(THZApplication.getInstance(), tag)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // The fallback bean is built by reflection, which needs a no-argument constructor.
                // Rows are added only when its goods is non-null.
                SearchGoodsResultBean::class.java.newInstance()
            }

            val goods = bean?.goods
            if (goods != null) {
                // Results from this endpoint go in the search slot of each Pack; category items
                // use the other slot.
                mAdapter?.handleDatas(
                    goods.map {
                        GoodsGroupAdapterV2.Pack(it, null)
                    }, mPage
                )
                // The empty view is attached only once, the first time a reply is handled.
                if (mAdapter?.emptyView == null) {
                    mAdapter?.setEmptyView(
                        R.layout.view_data_empty,
                        recyclerView
                    )
                }
            }
        } else if (request.matchGet("/goods/cid")) {

            isShowLoadingDialog = false

            refreshLayout.isRefreshing = false
            // The anonymous TypeToken subclass keeps the generic argument, so Gson can build
            // ListBean<TaobaoItemBean>.
            val beanType: TypeToken<ListBean<TaobaoItemBean>> = object :
                TypeToken<ListBean<TaobaoItemBean>>() {}
            // A parse failure here leaves bean null, so the list update below is skipped.
            val bean: ListBean<TaobaoItemBean>? = try {
                Gson().fromJson(response.data, beanType.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val list = bean?.list
            //返回正常,列表为空,查询输入关键词
            if (list != null) {

                // An empty first page on the category endpoint switches permanently to keyword
                // search and starts again at page 1. An empty later page still goes to
                // handleDatas.
                if (mPage == 1 && list.size == 0) {
                    isTaobaoSearch = true
                    preSearch(true)
                } else {
                    mAdapter?.handleDatas(
                        list.map {
                            GoodsGroupAdapterV2.Pack(null, it)
                        }, mPage
                    )
                    if (mAdapter?.emptyView == null) {
                        mAdapter?.setEmptyView(
                            R.layout.view_data_empty,
                            recyclerView
                        )
                    }
                }
            }
        }
    }

    // Only a failed category request triggers the switch to keyword search. A failed keyword
    // search is left to the base class.
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request?.matchGet("/goods/cid") == true) {
            isTaobaoSearch = true
            //搜索关键词
            preSearch(true)
        }
    }

    // The layout the base fragment inflates. It provides the synthetic views used throughout this
    // class.
    override fun getContentViewRecsId(): Int {
        return R.layout.view_goolds_recyclerview
    }

    // Sort-type values stored in currentSortType. Each HIGH and LOW pair maps to the same sort
    // code with isAsc set to true or false.
    companion object {
        //综合，销量，价格，筛选
        const val SORT_TYPE_NULL = -1
        const val SORT_TYPE_Composite = 0//综合
        //综合-子
        const val SORT_TYPE_CommissionHigh = 1
        const val SORT_TYPE_CommissionLow = 3//逆序
        //销量
        const val SORT_TYPE_SALES_HIGH = 4
        const val SORT_TYPE_SALES_LOW = 5
        //券后最低价
        const val SORT_TYPE_PRICE_HIGHT = 6
        const val SORT_TYPE_PRICE_LOW = 7
        //券额
        const val SORT_TYPE_TICKET_HIGH = 8
        const val SORT_TYPE_TICKET_LOW = 9


        /**
         * Packs the category and the index into the arguments that initHeaadView and onViewCreated
         * read.
         */
        fun getInstance(category: GoodsCategoryBean, index: Int): GoodsListFragment {
            val f = GoodsListFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", category)
            bundle.putInt("index", index)
            f.arguments = bundle
            return f
        }
    }

    // Hold the sort code and direction from the most recent search call.
    var mSort = ""
    var mIsAsc = true
}
