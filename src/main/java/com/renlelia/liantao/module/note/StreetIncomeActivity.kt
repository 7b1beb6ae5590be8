/*
 * Shows a month-filtered, paged list of income or order records in a RecyclerView, choosing both
 * the screen title and the backend endpoint from the two intent extras. onCreate wires the refresh
 * layout, the adapter with its empty view and footer paging, and a year-month picker, then issues
 * the first request. getData dispatches by keyPlatform first and keyType second. Picking a month
 * and the footer's load-more both go back through getData, sharing pageNum, isRefresh and
 * currentRequestTime with the response handlers. Each response branch merges its page into datas,
 * hands that list to the adapter and decides from the page size whether more pages can be loaded,
 * while failures undo a pending page step.
 */
package com.renlelia.liantao.module.note

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.note.SelfGroupIncomeResponse
import com.renlelia.liantao.business.model.note.UserIncomeResponse
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class StreetIncomeActivity : THZSmartRefreshActivity() {
    companion object {
        var KEY_TYPE = "key_type"
        val KEY_PLATFORM = "key_platform"
        /**
         * Either value may be null; they are read lazily through keyType and keyPlatform and
         * decide both the toolbar title and which endpoint getData calls.
         */
        fun start(context: Context, type: String?, keyPlatform: String?) {
            val intent = Intent(context, StreetIncomeActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_PLATFORM, keyPlatform)
            context.startActivity(intent)
        }
    }


    /**
     * Read lazily on first access, once the intent is available; the value is compared against
     * resource strings rather than fixed literals.
     */
    val keyType by lazy { intent.getStringExtra(KEY_TYPE) }
    val keyPlatform by lazy { intent.getStringExtra(KEY_PLATFORM) }
    val adapter by lazy { StreetIncomeAdapter() }
    /**
     * Inflated without a parent so the adapter can take it as its empty view later in onCreate.
     */
    val mEmptyView by lazy { LayoutInflater.from(this).inflate(R.layout.layout_empty, null) }
    /**
     * Holds every row loaded so far across pages and is passed whole to the adapter after each
     * response.
     */
    lateinit var datas: MutableList<UserIncomeResponse>
    /**
     * Month filter sent to every endpoint as year then month digits, i.e. the picker's yyyy-MM
     * text with the dash removed; empty until initTime runs.
     */
    private var currentRequestTime = ""
    private lateinit var pvTime: TimePickerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_street_income)
        // With the order-details type the title is fixed; with the commission type keyPlatform 11
        // and 10 get their own titles and any other platform the general income title; any other
        // keyType leaves initToolbar uncalled.
        if (keyType == getString(R.string.assets_name2)) {
            initToolbar("订单明细")
        } else if (keyType == getString(R.string.assets_commission)) {
            val title = when (keyPlatform) {
                "11" -> "预存盲盒金明细"
                "10" -> "广告激励明细"
                else -> "收益明细"
            }
            initToolbar(title)
        }
        BarUtils.setStatusBarLightMode(this, true)
        refreshLayout = findViewById(R.id.smartRefreshLayout)
        setSwipeLayout()
        // Load-more on the refresh layout is turned off because paging is driven by the adapter
        // footer listener set below.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))
        datas = mutableListOf()
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        mEmptyView.findViewById<ImageView>(R.id.mIvState).setImageResource(R.mipmap.lj20_zw_icon_01)
        (mEmptyView.findViewById<View>(R.id.tvTip) as TextView).text = "无数据"
        adapter.emptyView = mEmptyView
        // Kept hidden until the first response or failure decides whether the list is empty.
        adapter.emptyView?.setVisibleOrGone(false)
        // Footer paging marks the next response as an append, advances to the next page and loads
        // without the loading bar; rollBackLoadMore undoes the page step if that request fails.
        adapter.setOnLoadMoreListener({
            isRefresh = false
            pageNum += 1
            getData(false)
        }, findViewById<RecyclerView>(R.id.recyclerView))
        adapter.setKeyType(keyType)
        adapter.setKeyPlatform(keyPlatform)
        // pvTime is lateinit, so building it here, before initTime makes the label clickable,
        // keeps a click from reaching an uninitialized picker.
        initTimePicker()
        initTime()
        getData(true)
    }

    private fun initTime() {
        // Defaults the filter to the current month, e.g. label text in yyyy-MM form becomes the
        // yyyyMM value sent as month or yearMonth.
        currentRequestTime = getTime(TimeUtils.getNowDate())
            .replace("-", "")
        findViewById<TextView>(R.id.tvTime).text = getTime(TimeUtils.getNowDate())
        findViewById<TextView>(R.id.tvTime).setOnClickListener {
            pvTime.show()
        }
    }

    /**
     * Builds a bottom dialog picker limited to year and month; on confirm it updates the label and
     * filter, resets to page 1 as a refresh and reloads with the loading bar.
     */
    private fun initTimePicker() {
        //时间选择器
        pvTime = TimePickerBuilder(
            this
        ) { date, v ->//选中事件回调

            val time = getTime(date)
            findViewById<TextView>(R.id.tvTime).text = time
            currentRequestTime = time.replace("-", "")
            isRefresh = true
            pageNum = 1
            // Rows of the previous month are cleared and the adapter notified before the request,
            // so the old month's rows do not stay under the new label while loading.
            datas.clear()
            adapter.notifyDataSetChanged()
            getData(true)
        }
            .setTimeSelectChangeListener { date -> Log.i("pvTime", "onTimeSelectChanged") }
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .isDialog(true)
            .addOnCancelClickListener { Log.i("pvTime", "onCancelClickListener") }
            .setItemVisibleCount(7)
            .setLineSpacingMultiplier(2.5f)
            .setLabel("", "月", "日", "时", "分", "秒")
            .setContentTextSize(24)
            .also {
                val startDate = Calendar.getInstance()
                // Kotlin indexed assignment calling Calendar.set(year, month, day) with a
                // zero-based month, so 0 is the first month and 11 the last; the range runs from
                // the start year's first day to the end year's last month.
                startDate[2010, 0] = 1
                val endDate = Calendar.getInstance()
                endDate[2030, 11] = 30
                it.setRangDate(startDate, endDate)
                    .setDate(Calendar.getInstance())
                    .setSubmitColor(Color.parseColor("#FFD09E43"))
                    .setCancelColor(Color.parseColor("#FF999999"))
                    .isAlphaGradient(true)
            }.build()

        pvTime.also {
            // Replaces the container layout params so the picker spans the full width at the
            // bottom of the dialog.
            val mDialog = it.dialog
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )

            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params

            // The dialog window can be null, so the slide animation, bottom gravity and light dim
            // are applied only when it exists.
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
    }

    /**
     * Keeps only year and month, e.g. any day of the fourth month yields the year, a dash and 04,
     * matching the picker's two visible columns.
     */
    private fun getTime(date: Date): String {

        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }

    /**
     * POSTs the reward record list; keyPlatform 10 maps to rewardType 1 and every other value to
     * 2, so platform 11 sends 2.
     */
    private fun getJiliList(keyPlatform: String) {
        buildRequest("/bill/getRewardRecord").addParam("page", pageNum.toString())
            .addParam("pageSize", size.toString()).addParam("yearMonth", currentRequestTime)
            .addParam("rewardType", if (keyPlatform == "10") "1" else "2")
            .also {
                // type is 2 for the order-details keyType, 1 for the commission keyType, and left
                // out for any other value.
                if (keyType == getString(R.string.assets_name2)) {
                    it.addParam("type", "2")
                } else if (keyType == getString(R.string.assets_commission)) {
                    it.addParam("type", "1")
                }
            }.executePostRequest()
    }

    /**
     * Same paging and type rules as getJiliList but without rewardType; used for keyPlatform 9.
     */
    private fun getSelfGroupEarn() {
        buildRequest("/mall/order/group/commissionList").addParam("page", pageNum.toString())
            .addParam("pageSize", size.toString()).addParam("yearMonth", currentRequestTime)
            .also {
                if (keyType == getString(R.string.assets_name2)) {
                    it.addParam("type", "2")
                } else if (keyType == getString(R.string.assets_commission)) {
                    it.addParam("type", "1")
                }
            }.executePostRequest()
    }

    /**
     * GET with its own parameter names, size and month instead of pageSize and yearMonth, plus a
     * fixed orderType filter.
     */
    private fun getStreetOrderCcq() {
        buildRequest("/order/street/ccq").addParam("page", pageNum.toString())
            .addParam("size", size.toString()).addParam("month", currentRequestTime)
            .addParam("orderType", "7").executeGetRequest()
    }

    /**
     * GET that uses pageSize but month, with fixed status and payUserId filters.
     */
    private fun getOrderDetail() {
        buildRequest("/order/detail").addParam("page", pageNum.toString())
            .addParam("pageSize", size.toString()).addParam("month", currentRequestTime)
            .addParam("status", "17").addParam("payUserId", "true").executeGetRequest()
    }

    /**
     * keyPlatform wins over keyType: keyPlatform 9 requests the commission list whatever keyType
     * is, and only other platforms fall through to the keyType choice, where an unmatched type
     * sends no request.
     */
    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog) showLoadingBar()
        if (keyPlatform == "10" || keyPlatform == "11") {
            //广告激励明细 和 预存盲盒金明细
            getJiliList(keyPlatform)
        } else if (keyPlatform == "9") {
            getSelfGroupEarn()
        } else {
            when (keyType ?: "") {
                getString(R.string.assets_name2) -> getStreetOrderCcq()
                getString(R.string.assets_commission) -> getOrderDetail()
            }
        }
    }

    /**
     * Loading bar and refresh end for every response first; branches are picked by both method and
     * path, matching how each request was built, so a GET path never enters a POST branch.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        finishRefresh()
        when {
            request.matchGet("/order/street/ccq") -> {
                // The parameterized type gives Gson the element type; on any parse error the
                // failure is reported with the raw code, message and data, and an empty list
                // stands in so the page still settles.
                val data: MutableList<UserIncomeResponse>? = try {
                    Gson().fromJson<List<UserIncomeResponse>>(
                        response.data,
                        ParameterizedTypeImpl(UserIncomeResponse::class.java)
                    ) as MutableList<UserIncomeResponse>?
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                            e
                        )
                    )
                    e.printStackTrace()
                    mutableListOf<UserIncomeResponse>()
                }
                // A refresh replaces the rows while a load-more response appends, e.g. a first
                // page of 10 rows plus a second page of 10 gives 20.
                if (isRefresh) {
                    datas.clear()
                }
                data?.also { datas.addAll(it) }
                adapter.setNewData(datas)
                // A full page means more may exist: with size 10, a page of 10 rows keeps the
                // footer active, while 7 rows or a null list ends paging.
                if ((data?.size ?: 0) >= size) {
                    adapter.setEnableLoadMore(true)
                } else {
                    adapter.loadMoreEnd()
                }
                // Checked after setNewData, so the empty view follows the rows the adapter now
                // holds.
                adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
                // Re-applied on each response so the refresh layout's own load-more stays off and
                // only the adapter footer pages.
                refreshLayout?.setEnableLoadMore(false)
            }
            //总收益明细
            request.matchGet("/order/detail") -> {
                // Same parse, merge and paging steps as the street branch above.
                val data: MutableList<UserIncomeResponse>? = try {
                    Gson().fromJson<List<UserIncomeResponse>>(
                        response.data,
                        ParameterizedTypeImpl(UserIncomeResponse::class.java)
                    ) as MutableList<UserIncomeResponse>?
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                            e
                        )
                    )
                    e.printStackTrace()
                    mutableListOf<UserIncomeResponse>()
                }
                if (isRefresh) {
                    datas.clear()
                }
                data?.also { datas.addAll(it) }

                adapter.setNewData(datas)

                if ((data?.size ?: 0) >= size) {
                    adapter.setEnableLoadMore(true)
                } else {
                    adapter.loadMoreEnd()
                }
                adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
                refreshLayout?.setEnableLoadMore(false)
            }
            // 自购返利
            request.matchPost("/mall/order/group/commissionList") -> {
                // This endpoint wraps its rows in an object; a parse failure falls back to a
                // reflectively created instance whose list is read null-safely below.
                val data = try {
                    Gson().fromJson(response.data, SelfGroupIncomeResponse::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                            e
                        )
                    )
                    e.printStackTrace()
                    SelfGroupIncomeResponse::class.java.newInstance()
                }
                val list = data.list
                if (isRefresh) {
                    datas.clear()
                }
                list?.also { datas.addAll(it) }
                adapter.setNewData(datas)
                // Paging is decided from the inner list's size, so a null list counts as zero rows
                // and ends paging.
                if ((list?.size ?: 0) >= size) {
                    adapter.setEnableLoadMore(true)
                } else {
                    adapter.loadMoreEnd()
                }
                adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
                refreshLayout?.setEnableLoadMore(false)
            }

            // Reward records share the wrapper type and every step of the commission branch.
            request.matchPost("/bill/getRewardRecord") -> {
                val data = try {
                    Gson().fromJson(response.data, SelfGroupIncomeResponse::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                            e
                        )
                    )
                    e.printStackTrace()
                    SelfGroupIncomeResponse::class.java.newInstance()
                }
                val list = data.list
                if (isRefresh) {
                    datas.clear()
                }
                list?.also { datas.addAll(it) }
                adapter.setNewData(datas)
                if ((list?.size ?: 0) >= size) {
                    adapter.setEnableLoadMore(true)
                } else {
                    adapter.loadMoreEnd()
                }
                adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
                refreshLayout?.setEnableLoadMore(false)
            }


        }

    }


    /**
     * For failures that come with a response: indicators stop, a failed load-more is rolled back,
     * and the empty view shows only when nothing was loaded before, so earlier pages stay visible.
     */
    override fun onRequestFailed(request: THZRequest, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()
        rollBackLoadMore()
        when {
            request.matchGet("/order/detail") -> {
                adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
                // Resets the tip to the same text set in onCreate.
                mEmptyView?.findViewById<TextView>(R.id.tvTip)?.also {
                    it.text = "无数据"
                }
            }
            request.matchGet("/order/street/ccq") -> {
                adapter.emptyView?.setVisibleOrGone(datas.isEmpty())

                mEmptyView?.findViewById<TextView>(R.id.tvTip)?.also {
                    it.text = "无数据"
                }
            }

            // 自购返利
            request.matchPost("/mall/order/group/commissionList") -> {
                adapter.emptyView?.setVisibleOrGone(datas.isEmpty())

                mEmptyView?.findViewById<TextView>(R.id.tvTip)?.also {
                    it.text = "无数据"
                }
            }
            request.matchPost("/bill/getRewardRecord") -> {
                adapter.emptyView?.setVisibleOrGone(datas.isEmpty())

                mEmptyView?.findViewById<TextView>(R.id.tvTip)?.also {
                    it.text = "无数据"
                }
            }
        }
    }

    /**
     * Same cleanup as onRequestFailed for request exceptions, but the tip text is left unchanged.
     */
    override fun onError(request: THZRequest, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
        rollBackLoadMore()
        when {
            request.matchGet("/order/detail") -> {
                adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            }
            request.matchGet("/order/street/ccq") -> {
                adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            }
            // 自购返利
            request.matchPost("/mall/order/group/commissionList") -> {
                adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            }
            request.matchPost("/bill/getRewardRecord") -> {
                adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            }
        }
    }

    // A failed load-more goes back to the last loaded page and lets the footer offer it again.
    private fun rollBackLoadMore() {
        // Only load-more advanced pageNum, so only it is undone, e.g. a failed request for page 3
        // sets pageNum back to 2 and the next footer retry asks for page 3 again.
        if (!isRefresh) {
            pageNum -= 1
            adapter.loadMoreFail()
        }
    }
}
