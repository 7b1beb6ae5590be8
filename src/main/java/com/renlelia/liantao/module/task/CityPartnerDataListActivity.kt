/*
 * Shows a paged list of city partner detail records for one area, filtered by one of three record
 * types and by a year-month. onCreate wires up three triggers: the type dialog, the month picker
 * and swipe-to-refresh. Each trigger updates the shared fields type or currentRequestTime and
 * calls refresh(), which resets mPage to 1. loadData then sends a GET request carrying areaId, the
 * month as yyyyMM, the page, a page size of 20 and the type. It reads these fields at call time,
 * so they must be set before it runs. onResponseSuccess parses the reply and passes the list to
 * the adapter's handleDatas together with mPage, while scrolling to the end raises mPage and loads
 * the next page.
 */
package com.renlelia.liantao.module.task

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.citypartner.CityPartnerItemDataBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.view.ScreeningTypeDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.withdrawal_ccq_list_activity.*
import me.jessyan.autosize.internal.CancelAdapt

class CityPartnerDataListActivity : THZBaseActivity(), CancelAdapt {
    private var mAdapter: Adapter? = null
    /**
     * Starts at 0, but refresh() always sets it to 1 before the first request, and load-more
     * raises it by one per request.
     */
    private var mPage = 0
    /**
     * Assigned in initTimePicker, which onCreate calls before any listener that uses it can fire.
     */
    lateinit var pvTime: TimePickerView

    companion object {
        /**
         * The area id goes into the intent under KEY_AREAID, and onCreate reads it back from
         * there.
         */
        fun startActivity(context: Context, areaid: String) {
            val intent = Intent(context, CityPartnerDataListActivity::class.java)
            intent.putExtra(KEY_AREAID, areaid)
            context.startActivity(intent)
        }
        const val KEY_AREAID = "areid"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawal_ccq_list_activity)
        initRecyclerView(recyclerView)
        initTimePicker()
        initToolbar("数据明细")
        setStatusBarTranslucent()
        BarUtils.setStatusBarLightMode(this, true)
        // If the extra is missing, the request is sent with an empty areaId.
        mareaId = getStringExtra(KEY_AREAID)?:""
        // The dialog is built once, on the first tap, so its callback is also registered only once
        // and is reused afterwards.
        tvType.setOnClickListener {
            if (typeDialog == null) {
                typeDialog = ScreeningTypeDialog(it.context, types)
                typeDialog?.setBackCall { title: String, selectedType: Int ->
                    type = selectedType
                    tvType.text = title.replace("\n","")
                    typeDialog?.dismiss()
                    // Changing the type also resets the picker and the requested month to the
                    // current month, so a new type always starts from now.
                    pvTime.setDate(Calendar.getInstance())//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重置当前时间
                    // getTime gives "yyyy-MM". The request uses it without the dash (yyyyMM),
                    // while the label keeps the dash.
                    currentRequestTime = getTime(TimeUtils.getNowDate()).replace("-","")
                    tvTime.text = getTime(TimeUtils.getNowDate())
                    refresh()
                }
            }
            typeDialog?.show()
        }
        val nowDate = TimeUtils.getNowDate()
        currentRequestTime = getTime(nowDate).replace("-","")
        tvTime.text = getTime(TimeUtils.getNowDate())
        tvTime.setOnClickListener {
            pvTime.show()
        }
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }

        })
        // Type 0 matches the first entry in types, and the label is its title without the line
        // break.
        tvType.text = "服务商收益"
        type = 0
        refresh()
        return
    }
    private var mareaId:String = ""
    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = Adapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter?.setOnItemClickListener { adapter, subView, position ->
            val time = mAdapter?.getItem(position)
        }
        mAdapter?.setOnItemChildClickListener { adapter, subView, position ->
            when (subView.id) {

            }
        }
        // mPage is raised before loadData, so each load-more request asks for the page after the
        // last one requested.
        mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPage++
                loadData(mPage)
            }

        }, recyclerView)
        recyclerView.adapter = mAdapter
    }

    class Adapter : BaseQuickAdapter<CityPartnerItemDataBean, BaseViewHolder>(R.layout.citypartner_data_list_item) {
        /**
         * Maps a record type to its icon. convert falls back to the type 0 icon for any type not
         * in this map.
         */
        private val iconResourceIds = mapOf(0 to R.drawable.mine_icon_fuwushang,
                1 to R.drawable.mine_icon_shimingrenzheng,
                2 to R.drawable.mine_icon_huoyuedu)
        /**
         * 绘制特殊线的条件
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // position counts header rows, so the header count is subtracted to get the data
            // index. With 1 header and 3 items, positions 1..3 become indexes 0..2, and the
            // divider shows only for 0 and 1, so the last row has none.
            super.onBindViewHolder(holder, position)
            when (holder.itemViewType) {
                HEADER_VIEW, FOOTER_VIEW, EMPTY_VIEW, LOADING_VIEW -> {
                }
                else -> {
                    holder.setVisible(R.id.line,position - headerLayoutCount < mData.size-1)
                }
            }
        }
        override fun convert(helper: BaseViewHolder?, item: CityPartnerItemDataBean?) {
            helper?.let { holder ->
                //类型图标
                holder.getImageView(R.id.icon).setImageResource(iconResourceIds[item?.type] ?: R.drawable.mine_icon_fuwushang)
                holder.setText(R.id.tvTitle, item?.title)
                holder.setText(R.id.tvTime, item?.date)
                // Type 0 amounts get a "+" prefix and format6 formatting. The other types show the
                // count as toPlainString returns it.
                if( item != null && item.type == 0){ //服务商收益 金额6位小数
                    holder.setText(R.id.tvMoney, "+${item.count?.let { format6(it.toDouble()) }}")
                }else{
                    holder.setText(R.id.tvMoney, item?.count?.toPlainString())
                }
            }
        }
    }
    var typeDialog : ScreeningTypeDialog? = null
    /**
     * Pairs each dialog title with the type code sent as the "type" parameter. The "\n" wraps the
     * title in the dialog and is stripped for the tvType label.
     */
    val types = listOf("服务商\n收益" to 0, "新增\n实名用户" to 1,
            "新增\n城市活跃度" to 2)
    var type = 0
    private fun initTimePicker() {
        // Shows only the year and month columns, which matches the yyyy-MM value that getTime
        // produces.
        val yearSelect = booleanArrayOf(true, true, false, false, false, false)
        //时间选择器构造
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
            val selectDate = getTime(date)
            tvTime.text = selectDate
            // A confirmed selection updates the label and the request month, then reloads from
            // page 1.
            currentRequestTime = selectDate.replace("-","")
            refresh()
        }).setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
            override fun onTimeSelectChanged(date: Date) {
                Log.i("pvTime", "onTimeSelectChanged")
            }
        })
                .setType(yearSelect)
                .isDialog(true)
                .addOnCancelClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)//设置间距倍数
                .setLabel("", "月", "日", "时", "分", "秒")
                .setContentTextSize(24)
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 here is January and 11 below is December.
        startDate.set(2010, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2030, 11, 30)

        pvTime.setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .setSubmitColor(Color.parseColor("#FFD09E43"))
                .setCancelColor(Color.parseColor("#FF999999"))
                .isAlphaGradient(true)
        // The dialog and its container exist only after build(), so the layout and window changes
        // below must come after this call.
        this.pvTime = pvTime.build()
        val mDialog = this.pvTime.dialog
        // Makes the picker content full width and pins it to the bottom of the dialog.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)

        params.leftMargin = 0
        params.rightMargin = 0
        val dialogContainerLayout = this.pvTime.dialogContainerLayout
        dialogContainerLayout.layoutParams = params

        // The window can be null, so the slide animation, bottom gravity and 0.3 dim are applied
        // only when it exists.
        val dialogWindow = mDialog.window
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            dialogWindow.setDimAmount(0.3f)
        }
    }

    /**
     * Holds the requested month as yyyyMM, for example "2024-05" becomes "202405" once the dash is
     * removed.
     */
    var currentRequestTime = ""
    fun getTime(date: Date): String {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        // A new SimpleDateFormat is created on each call, using the device's default locale and
        // time zone.
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }

    private fun loadData(page: Int) {
        // The page size is fixed at 20. Every parameter is read from the current fields, so the
        // request reflects whatever type, month and area are set when it runs.
        buildRequest("/city/partner/cityPartnerDetailList")
                .addParam("areaId",mareaId)
                .addParam("month", currentRequestTime)
                .addParam("page", page.toString())
                .addParam("pageSize", 20.toString())
                .addParam("type", type.toString())
                .executeGetRequest()
    }

    fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only replies to the list endpoint are handled here; all other responses get only the
        // base class handling.
        if (request.matchGet("/city/partner/cityPartnerDetailList")) {
            // The data is read as a JSON list of CityPartnerItemDataBean. If parsing fails, the
            // error is reported to Bugly with the response code, message and raw data, and an
            // empty list is used so the spinner still stops.
            val list: List<CityPartnerItemDataBean> = try {
                Gson().fromJson<Any>(response.data, ParameterizedTypeImpl(CityPartnerItemDataBean::class.java)) as List<CityPartnerItemDataBean>
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                arrayListOf()
            }
            refreshLayout.isRefreshing = false
            mAdapter?.handleDatas(list,mPage)
            // The empty-state view is attached once, after the first list response.
            if (mAdapter?.emptyView == null) {
                mAdapter?.setEmptyView(R.layout.view_data_empty, recyclerView)
            }
        }
    }

}
