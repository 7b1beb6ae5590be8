/*
 * Shows the reading records for one month as a paged list, loaded from "/find/read/record" with
 * type 5. The month starts as the current one and can be changed in a year-month picker dialog,
 * which triggers a refresh. getData writes the month, page and size into a reused map and sends it
 * as a GET request. onResponseSuccess parses the JSON rows and passes them to updateRecord, which
 * replaces or appends them and decides from the inherited paging state whether more pages remain.
 */
package com.renlelia.liantao.module.exchange

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.ReadRecordBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.renlelia.liantao.module.exchange.adapter.ReadRecordExchangeAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.activity_reading_value_exchange_record.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ReadingValueExchangeRecordActivity : THZSmartRefreshActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ReadingValueExchangeRecordActivity::class.java))
        }
    }

    private lateinit var pvTime: TimePickerView
    /**
     * The month parameter is the year and month as digits with no separator: getTime gives yyyy-MM
     * and the dash is removed.
     */
    private var currentRequestTime: String? = getTime(TimeUtils.getNowDate())?.replace("-", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reading_value_exchange_record)
        initData()
    }

    /**
     * Reused for every request, and each getData overwrites the same four keys, so no stale
     * parameters build up.
     */
    val map: HashMap<String, String> by lazy { HashMap<String, String>() }
    /**
     * Backing list for the adapter: it is cleared on refresh and appended to on load-more.
     */
    val datas: ArrayList<ReadRecordBean> by lazy { arrayListOf<ReadRecordBean>() }
    val adapter: ReadRecordExchangeAdapter by lazy { ReadRecordExchangeAdapter() }

    private fun initData() {
        initToolbar(getString(R.string.reading_value_exchange_record))
        refreshLayout = smartRefreshLayout
        setSwipeLayout()

        recyclerView.layoutManager = LinearLayoutManager(this@ReadingValueExchangeRecordActivity)
        recyclerView.adapter = adapter
        val emptyView = inflate(R.layout.layout_empty, recyclerView)
        emptyView.findViewById<TextView>(R.id.tvTip).text = "当前无相关记录"
        adapter.setEmptyView(emptyView)
        // Hidden until the first response, so the "no records" tip does not show while the first
        // page is loading.
        adapter.emptyView.setVisibleOrGone(false)
        // The footer is shown only once updateRecord finds the last page.
        val footerView = inflate(R.layout.layout_foot, recyclerView)
        adapter.setFooterView(footerView)

        initTimePicker()

        // The page size is also the threshold updateRecord uses to detect the last page.
        size = 30
        getData(true)

        ivTime.setOnClickListener {
            if (ViewUtil.isFastClick()) pvTime.show()
        }
    }

    private fun initTimePicker() {
        // Calendar.MONTH is zero-based, so the picker's start month is two months back, rolling
        // into the previous year. For example, month 0 gives start month 10 of last year, and
        // month 5 gives 3.
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        if (month < 2) year = year - 1
        month = if (month < 2) {
            10 + month
        } else {
            month - 2
        }

        // The picker shows only the year and month columns. Picking a value stores it in the same
        // digit form and asks the refresh layout to refresh, so the list is requested again for
        // the new month.
        val builder = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View) { //选中事件回调

                currentRequestTime = getTime(date)?.replace("-", "")
                refreshLayout?.autoRefresh()
            }
        }).setTimeSelectChangeListener { Log.i("pvTime", "onTimeSelectChanged") }
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .isDialog(true)
                .addOnCancelClickListener { view ->
                    Log.i("pvTime", "onCancelClickListener")
                }
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.5f)
                .setLabel("", "月", "日", "时", "分", "秒")
                .setContentTextSize(24)

        val startCalendar = Calendar.getInstance()
        // The range runs from day 1 of the start month up to the present moment.
        startCalendar.set(year, month, 1)

        pvTime = builder.setRangDate(startCalendar, calendar)
                .setDate(Calendar.getInstance())
                .setSubmitColor(Color.parseColor("#F04141"))
                .setCancelColor(Color.parseColor("#FF999999"))
                .isAlphaGradient(true)
                .build()

        val mDialog = pvTime.getDialog()
        // The dialog container is made full width and anchored to the bottom.
        var params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
        )

        params.leftMargin = 0
        params.rightMargin = 0
        pvTime.dialogContainerLayout.setLayoutParams(params)

        val dialogWindow = mDialog.window
        // The window may be null, in which case the animation, gravity and dim settings are
        // skipped.
        if (dialogWindow != null) {
            //修改动画样式
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
            //改成Bottom,底部显示
            dialogWindow.setGravity(Gravity.BOTTOM)
            //修改背景透明度
            dialogWindow.setDimAmount(0.3f)
        }
    }

    private fun getTime(date: Date): String? { //可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }

    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog) ProgressUtil.showLoadingView(this)
        // A null month becomes the text "null" here; the type is always fixed at "5".
        map["month"] = currentRequestTime.toString()
        map["page"] = pageNum.toString()
        map["size"] = size.toString()
        map["type"] = "5"
        map.getReadRecord()
    }

    /**
     * With size 30, a page of 30 rows leaves load-more enabled. A page of 12 rows, or a null list,
     * marks the last page, shows the footer and disables load-more. On refresh, the old rows are
     * cleared first.
     */
    private fun updateRecord(rows: List<ReadRecordBean>?) {
        if (isRefresh) datas.clear()
        rows?.let {
            datas.addAll(it)
            isLastPage = it.size < size
            if (rows == null) isLastPage = true
        } ?: run {
            isLastPage = true
        }

        adapter.setNewData(datas)
        adapter.emptyView.setVisibleOrGone(datas.isEmpty())
        adapter.footerLayout.setVisibleOrGone(isLastPage)

        refreshLayout?.setEnableLoadMore(!isLastPage)
    }

    /**
     * Called on both success and failure, so both the refresh indicator and the loading dialog
     * always close.
     */
    private fun finishAllRefresh() {
        finishRefresh()
        ProgressUtil.dismissLoadingView()
    }

    /**
     * Each map entry becomes a parameter on the GET request for the path.
     */
    private fun HashMap<String, String>.getReadRecord() {
        with(buildRequest("/find/read/record")) {
            this@getReadRecord.forEach { addParam(it.key, it.value) }
            executeGetRequest()
        }
    }

    /**
     * If parsing fails, the error is reported with the response code, message and data, and an
     * empty list is used instead. The screen then shows the empty tip on refresh, or stops paging
     * on load-more.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/find/read/record")) {
            val result = try {
                Gson().fromJson<List<ReadRecordBean>>(response.data, ParameterizedTypeImpl(ReadRecordBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ArrayList<ReadRecordBean>()
            }
            finishAllRefresh()
            updateRecord(result)
        }
    }

    /**
     * On failure the indicators stop and the list is left unchanged.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        finishAllRefresh()
    }
}
