/*
 * Shows a paged list of read-value records for one month and one record type, loaded from
 * "/find/read/record". The month picker and the type dialog store their choice in
 * currentRequestTime and type, then call refresh, which goes back to page 1 and sets the refresh
 * layout to refreshing. Scrolling to the end raises mPage and loads the next page. The response
 * handler reads refreshLayout.isRefreshing to tell a fresh first page from an appended page, so
 * that flag must be set before each request and cleared after each response. A failed load-more
 * moves mPage back by one.
 */
package com.renlelia.liantao.module.home.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.ReadRecordBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.ScreeningTypeDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.ReadRecordAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.read_record_list_activity.*
import me.jessyan.autosize.internal.CancelAdapt

class ReadRecordListActivity : THZBaseActivity(), CancelAdapt {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, ReadRecordListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mAdapter: ReadRecordAdapter? = null
    /**
     * Last requested page, counted from 1; it stays 0 until the first refresh.
     */
    private var mPage = 0

    lateinit var pvTime: TimePickerView
    /**
     * Code sent as the "type" parameter: 0 means all records, and other values come from the
     * second element of a types pair.
     */
    var type =0

    var typeDialog : ScreeningTypeDialog? = null

    /**
     * Requested month as yyyyMM, built by removing the hyphen from getTime's yyyy-MM text.
     */
    var currentRequestTime : String? = ""


    /**
     * Each pair is a dialog label and its type code; a "\n" wraps the label inside the dialog and
     * is removed before the label is shown in tvType.
     */
    val types = listOf(
            "全部" to 0, "看视频\n得阅读值" to 4, "看资讯\n得阅读值" to 3, "视频任务" to 2, "阅读值兑换" to 5
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.read_record_list_activity)
        initRecyclerView(recyclerView)
        initTimePicker()

        initToolbar(getString(R.string.read_record_list))
        BarUtils.setStatusBarLightMode(this@ReadRecordListActivity, true)



        tvType.setOnClickListener {
            // The dialog and its callback are built on the first click only and reused afterwards,
            // so the last selection is kept between openings.
            if (typeDialog == null) {
                typeDialog = ScreeningTypeDialog(it.context, types)
                typeDialog?.setShaderStartColor(R.color.white)
                typeDialog?.setTextBackground(R.drawable.selector_read_record_type)
                typeDialog?.setTextColors(R.color.color_selector_read_record)
                typeDialog?.setJustifyContent(0)
                typeDialog?.setBackCall { name, data ->
                    type = data
                    // For example "看视频\n得阅读值" is shown as "看视频得阅读值".
                    val typeStr = if (name.contains("\n")) name.replace("\n", "") else name
                    tvType.text = typeStr

                    typeDialog?.dismiss()

                    // reset the picker and the request month to the current month
                    pvTime.setDate(Calendar.getInstance());
                    currentRequestTime = getTime(TimeUtils.getNowDate()).replace("-","")
                    tvTime.text = getTime(TimeUtils.getNowDate())
                    refresh()
                }
            }
            typeDialog?.show()


        }

        // The month is set before the first refresh so that the opening request already carries a
        // month.
        currentRequestTime = getTime(TimeUtils.getNowDate()).replace("-","")
        tvTime.text = getTime(TimeUtils.getNowDate())
        tvTime.setOnClickListener {
            pvTime.show()
        }

        refreshLayout.setOnRefreshListener { refresh() }
        showLoadingBar()
        refresh()
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = ReadRecordAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)

        // The page number is raised before the request; onError and onRequestFailed lower it again
        // if this load-more fails.
        mAdapter?.setOnLoadMoreListener({
            mPage += 1
            loadData(mPage)
        }, recyclerView)

        recyclerView.adapter = mAdapter
    }

    private fun initTimePicker() {
        // A confirmed selection shows yyyy-MM in tvTime, sends yyyyMM, and reloads from page 1.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val time = getTime(date)
            tvTime.text = time
            currentRequestTime = time.replace("-","")
            refresh()
        }).setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
            override fun onTimeSelectChanged(date: Date?) {
                Log.i("pvTime", "onTimeSelectChanged")
            }
        })
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .isDialog(true)
                .addOnCancelClickListener({ Log.i("pvTime", "onCancelClickListener") })
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .setLabel("", "月", "日", "时", "分", "秒")
                .setContentTextSize(24)
                .setRangDate(Calendar.getInstance().apply {set(2010,0,1) }, Calendar.getInstance().apply { set(2030,11,30) })
                .setDate(Calendar.getInstance())
                .setSubmitColor(Color.parseColor("#FFD09E43"))
                .setCancelColor(Color.parseColor("#FF999999"))
                .isAlphaGradient(true)
                .build()

        // show the picker dialog full width at the bottom of the screen
        val mDialog = pvTime.dialog
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
        params.leftMargin = 0
        params.rightMargin = 0
        val dialogContainerLayout = pvTime.dialogContainerLayout
        dialogContainerLayout.layoutParams = params
        val dialogWindow = mDialog.window
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.setDimAmount(0.3f)
        }
    }

    /**
     * Formats a date as yyyy-MM in the default locale and time zone; the result is used both as
     * the label and, without the hyphen, as the request month.
     */
    fun getTime(date: Date): String {
        Log.d("getTime()", "choice date millis: " + date.time)
        val formatter = SimpleDateFormat("yyyy-MM")
        return formatter.format(date)
    }


    /**
     * The result comes back through onResponseSuccess or the failure callbacks, matched by this
     * path; pages hold 20 records.
     */
    private fun loadData(page: Int ) {
        buildRequest("/find/read/record").apply {
            addParam("page", page.toString())
            addParam("pageSize", 20.toString())
            addParam("month",currentRequestTime)
            addParam("type",type.toString())
        }.executeGetRequest()
    }

    /**
     * isRefreshing must be true before the request, because onResponseSuccess uses it to pass the
     * whole response instead of filtering it as a load-more.
     */
    fun refresh() {
        refreshLayout.isRefreshing = true
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {
            request.matchGet("/find/read/record") -> {
                dismissLoadingBar()
                var bean: List<ReadRecordBean>
                try {
                    // A response that cannot be parsed is reported with its code, message and
                    // data, and is then handled as an empty page.
                    bean = Gson().fromJson<List<ReadRecordBean>>((response.data), ParameterizedTypeImpl(ReadRecordBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance,201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                    e.printStackTrace()
                    bean = ArrayList()
                }

                mAdapter?.let {
                    val list = ArrayList<ReadRecordBean>()
                    // During a refresh, or while the adapter is empty, every parsed record is
                    // kept. On a load-more, records that the adapter already holds (compared with
                    // equals) are dropped.
                    if (it.data.size > 0 ) {
                        if (refreshLayout.isRefreshing) {
                            list.addAll(bean)
                        }else{
                            // loading more: skip items already shown
                            for (item in bean){
                                if (!it.data.contains(item)) {
                                    list.add(item)
                                }
                            }
                        }

                    }else{
                        list.addAll(bean)
                    }
                    it.handleDatas(list, mPage, true)
                    // The flag is cleared only after the list is built, because the branch above
                    // reads it.
                    refreshLayout.isRefreshing = false
                    // The empty view is attached once, and only when the list has no records.
                    if (it.data.size == 0 && it.emptyView == null) {
                        it.setEmptyView(R.layout.view_data_empty, recyclerView)
                    }
                }
            }
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Only a failed load-more (not refreshing, page above 1) moves the page back. For example,
        // if page 3 fails, mPage returns to 2 and the next load-more asks for page 3 again.
        if (request?.matchGet("/find/read/record") == true && !refreshLayout.isRefreshing && mPage > 1) {
            mPage -= 1
            mAdapter?.loadMoreFail()
        }
        refreshLayout.isRefreshing = false
        dismissLoadingBar()
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // Same rollback as onError, for a response the request layer reports as failed.
        if (request?.matchGet("/find/read/record") == true && !refreshLayout.isRefreshing && mPage > 1) {
            mPage -= 1
            mAdapter?.loadMoreFail()
        }
        refreshLayout.isRefreshing = false
        dismissLoadingBar()
    }

    override fun onDestroy() {
        typeDialog = null
        super.onDestroy()
    }


}
