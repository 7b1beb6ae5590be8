/*
 * Shows a paged list of point records for one month, filtered by record type. The type dialog, the
 * year-month picker and pull-to-refresh all end in refresh(). refresh() resets to page 1 and calls
 * loadData, which sends a GET to /bill/ccq/record with page, pageSize, month and an optional type.
 * Answers arrive later in onResponseSuccess, which parses them into UserCcqRecordBean items,
 * merges them with the adapter's data and passes them to handleDatas with mPage. mPage, type,
 * currentRequestTime and mRefreshRequest are the state shared between these steps, and Adapter
 * draws each record with an icon chosen by its type code.
 */
package com.renlelia.liantao.module.withdrawal

import android.annotation.SuppressLint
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
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserCcqRecordBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.view.ScreeningTypeDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import me.jessyan.autosize.internal.CancelAdapt

/**
 * Screen for the record list; CancelAdapt marks it so the AutoSize library leaves it out of its
 * screen adaptation.
 */
class WithdrawalCCQListActivity : THZBaseActivity(), CancelAdapt {

    companion object {
        /**
         * Starts the screen with no extras, so it always opens on the "all" filter and the current
         * month.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, WithdrawalCCQListActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Current page number: 0 until the first load, set to 1 by refresh and raised by one on each
     * load-more; onResponseSuccess reads it, so it must match the page of the answer being
     * handled.
     */
    private var mPage = 0

    private var mAdapter: Adapter? = null

    /**
     * The request object of the latest page-1 load, kept so onResponseSuccess can tell it apart
     * from load-more answers by reference identity.
     */
    private var mRefreshRequest: Any? = null

    lateinit var pvTime: TimePickerView
    /**
     * Selected filter code: 0 means all and is not sent; a positive value or -1 is sent as the
     * type parameter.
     */
    var type: Int = 0
    var typeDialog: ScreeningTypeDialog? = null
    /**
     * Month for the request as yyyyMM, built by taking getTime's yyyy-MM and removing the hyphen.
     */
    var currentRequestTime: String? = ""

    /**
     * Label and code pairs that ScreeningTypeDialog shows in this order; the picked code goes into
     * type.
     */
    val types: List<Pair<String, Int>> = listOf(
            "全部" to 0,
            "任务奖励" to 8,
            "推广奖励" to 9,
            "平台奖励" to 5,
            "赠送" to 4,
            "获赠" to 3,
            "购物" to 10,
            "兑换任务券" to 7,
            "系统退回" to 21,
            "阅读值兑换" to 22,
            "阅读值奖励" to 16,
            "购物消耗" to 24,
            "购物退回" to 25,
            "暂定布局" to 666,
            "暂定布局" to 666
            )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawal_ccq_list_activity)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initRecyclerView(recyclerView)
        initTimePicker()
        initToolbar("淘豆积分明细")
        BarUtils.setStatusBarLightMode(this, true)
        val tvType = findViewById<TextView>(R.id.tvType)
        tvType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog is built once and reused. Its callback stores the new type and resets
                // both the picker and the month to now, so every change of filter starts again
                // from the current month before refreshing.
                if (typeDialog == null) {
                    typeDialog = ScreeningTypeDialog(v.context, types)
                    typeDialog?.setBackCall { title, selectedType ->
                        type = selectedType
                        findViewById<TextView>(R.id.tvType).text = (title)
                        typeDialog?.dismiss()
                        pvTime?.setDate(Calendar.getInstance())
                        currentRequestTime = getTime(TimeUtils.getNowDate()).replace("-", "")
                        findViewById<TextView>(R.id.tvTime).text = (getTime(TimeUtils.getNowDate()))
                        refresh()
                    }
                }
                typeDialog?.show()
            }
        })

        // The month must be set before the first refresh below; otherwise loadData would send the
        // empty initial value.
        currentRequestTime = getTime(TimeUtils.getNowDate()).replace("-", "")
        findViewById<TextView>(R.id.tvTime).text = (getTime(TimeUtils.getNowDate()))

        findViewById<TextView>(R.id.tvTime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pvTime.show()
            }

        })
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })
        // The loading bar stays up until onResponseSuccess dismisses it.
        showLoadingBar()
        refresh()
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = Adapter()
        recyclerView.layoutManager = LinearLayoutManager(this)

        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val item = mAdapter?.getItem(position)
                // Opens the detail screen with the tapped record; view!! relies on the adapter
                // passing a non-null view.
                ActivityHelper.openWithdrawalCCQListDetailActivity(view!!.context, item)
            }
        })
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                when (view?.id) {

                }
            }
        })
        mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // mPage is raised before loading. For example, once page 1 is shown, the next
                // scroll to the end asks for page 2.
                mPage++
                loadData(mPage)
            }
        }, recyclerView)
        recyclerView.adapter = mAdapter
    }

    /**
     * Builds a year-month picker shown as a dialog and restyles it to slide up from the bottom.
     */
    private fun initTimePicker() {

        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            // A confirmed pick updates the label and the request month, then reloads from page 1.
            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调

                val timeStr = getTime(date)
                findViewById<TextView>(R.id.tvTime).text = (timeStr)
                currentRequestTime = timeStr.replace("-", "")
                refresh()
            }
        })
                .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    override fun onTimeSelectChanged(date: Date) {
                        Log.i("pvTime", "onTimeSelectChanged")
                    }
                })
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .isDialog(true)
                .addOnCancelClickListener {
                    Log.i("pvTime", "onCancelClickListener")
                }
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .setLabel("", "月", "日", "时", "分", "秒")
                .setContentTextSize(24)
                .setRangDate(
                        Calendar.getInstance().apply {
                            set(2010, 0, 1)
                        },
                        Calendar.getInstance().apply {
                            set(2030, 11, 30)
                        }
                )
                .setDate(Calendar.getInstance())
                .setSubmitColor(Color.parseColor("#FFD09E43"))
                .setCancelColor(Color.parseColor("#FF999999"))
                .isAlphaGradient(true)
                .build()

        // Once the dialog is built, its container is given full width and bottom gravity so it
        // sits along the bottom edge.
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
        // The dialog window can be null, so the animation, gravity and dim changes are made only
        // when it exists.
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            dialogWindow.setDimAmount(0.3f)
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun getTime(date: Date): String { //可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }


    private fun loadData(page: Int) {
        // Each call builds a new request, and a page-1 request is remembered so its answer is
        // accepted during a refresh.
        val request = buildRequest("/bill/ccq/record")
        if (page == 1) mRefreshRequest = request
        request.addParam("page", page.toString())
        request.addParam("pageSize", 20.toString())
        request.addParam("month", currentRequestTime)
        // Type 0 (all) leaves out the parameter, and so does any other negative value except -1.
        if (type > 0 || type == -1) {
            request.addParam("type", type.toString())
        }
        request.executeGetRequest()
    }

    /**
     * Turning on the refreshing indicator also marks a refresh as pending; onResponseSuccess
     * checks that mark to drop stale answers and to choose how to merge.
     */
    fun refresh() {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setRefreshing(true)
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only answers to the record list are handled here; other requests go only through the
        // base class.
        if (request.matchGet("/bill/ccq/record")) {
            // A load-more answer that arrives while a refresh is pending is stale.
            if (findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing && request !== mRefreshRequest) {
                return
            }
            dismissLoadingBar()
            val token = object : TypeToken<List<UserCcqRecordBean>>() {

            }
            // If parsing fails, the error is reported to Bugly with the code, message and raw
            // data, and an empty list is used, so the refresh still finishes and the spinner
            // stops.
            var list: List<UserCcqRecordBean> = try {
                Gson().fromJson(response.data, ParameterizedTypeImpl(UserCcqRecordBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                ArrayList()
            }

            mAdapter?.apply {

                val resultData = ArrayList<UserCcqRecordBean>()
                //替换新数据
                val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                // Three cases. While refreshing, the whole new page is taken. On load-more, items
                // the adapter already holds (by equals) are skipped. With an empty adapter,
                // everything is taken.
                if (data.size > 0) {
                    if (refreshLayout.isRefreshing) {
                        resultData.addAll(list)
                    } else {
                        list.forEach {
                            if (!data.contains(it)) {
                                resultData.add(it)
                            }
                        }
                    }
                } else {
                    resultData.addAll(list)
                }
                // Passes mPage with the merged items; after a refresh it is 1.
                handleDatas(resultData, mPage, true)
                // The refreshing mark is cleared only after the merge above, because the merge
                // reads it to pick its branch.
                refreshLayout.isRefreshing = false
                // The empty view is attached only once, the first time the list ends up empty.
                if (data.size == 0 && emptyView == null) {
                    setEmptyView(R.layout.view_data_empty, findViewById(R.id.recyclerView))
                }
            }
        }
    }

    /**
     * Binds one record row: an icon chosen by its type code, the type name, the date and the
     * signed amount.
     */
    class Adapter : BaseQuickAdapter<UserCcqRecordBean, BaseViewHolder>(R.layout.withdrawal_ccq_list_item) {
        /**
         * 接口返回的type对应的图标，以下不做type的连续性校验
         * 8代表任务奖励,
         * 9代表推广收益，
         * 16代表阅读值奖励
         * 3表示获赠(别人赠送给自己)
         * 4表示赠送(自己给别人赠送)
         * 5平台奖励
         * 21系统退回
         * 未知type使用任务奖励图标
         */

        private val iconResourceIds = mapOf<Int, Int>(
                8 to R.drawable.mine_wallet_icon_task,//任务奖励
                9 to R.drawable.mine_wallet_icon_promote,//推广收益
                10 to R.drawable.mine_wallet_icon_commission2,//购物分红
                11 to R.drawable.ccq_detail_icon_reward,//购物积分
                12 to R.mipmap.detail_icon_mention,//提持
                13 to R.mipmap.detail_icon_charge,//充值
                14 to R.mipmap.details_icon_exchange,//会员分红
                16 to R.drawable.ccq_detail_icon_reward,//阅读值奖励
                31 to R.drawable.ccq_detail_icon_reward,
                3 to R.drawable.mine_wallet_icon_present,//获赠
                4 to R.drawable.mine_wallet_icon_present,//赠出
                5 to R.drawable.mine_wallet_icon_xingjifenhong,//平台奖励
                7 to R.drawable.mine_wallet_icon_renwuquan,//兑换核销
                21 to R.drawable.mine_wallet_icon_tui,//系统退回
                22 to R.mipmap.discover_detail_tz_n,//阅读值兑换
                24 to R.drawable.mine_wallet_icon_present01,//购物消耗
                25 to R.drawable.mine_wallet_icon_xingjifenhong02,//购物退回
                26 to R.mipmap.detail_icon_turn,//采购转账
                27 to R.mipmap.detail_icon_conversion,//后台转入
                30 to R.mipmap.detail_icon_equity,//推广分红转到可用额度
                31 to R.mipmap.detail_icon_shopping,//激励转到可用额度
                32 to R.mipmap.detail_icon_reward,//消费积分转到可用额度
                33 to R.mipmap.detail_icon_lianjie,//激活会员转到可用额度
                34 to R.mipmap.detail_icon_lianjie,//数字连接店铺转到可用额度
                35 to R.mipmap.detail_icon_back,//一店一单退回
                36 to R.mipmap.detail_icon_back,//免费开店退回
                37 to R.mipmap.detail_icon_shopping//我的账本
        )

        override fun convert(helper: BaseViewHolder?, item: UserCcqRecordBean?) {
            helper?.apply {
                // A record with no type is looked up as 31, and a code with no entry in the map
                // falls back to the task icon.
                getImageView(R.id.imageView).setImageResource(iconResourceIds[(item?.type?.toInt() ?: 31)]
                        ?: R.drawable.mine_wallet_icon_task)
                setText(R.id.tvTitle, item?.typeName)
                setText(R.id.tvTime, item?.extDate)
                // Converts the amount text to a Double, using 0.0 when it can't be parsed; the
                // result is null only when item is null, and the next line treats that as 0.0.
                var amount = item?.let {
                    it.amount?.toDoubleOrNull() ?: 0.0
                }
                // Only a positive amount gets a "+" prefix and grey text. Zero or less gets no
                // prefix and gold text, so "12.5" shows as "+" followed by its format6 form.
                val isPlus = if (amount ?: 0.0 > 0) true else false

                val preStr = if (isPlus) "+" else ""


                setTextColor(R.id.tvAmount, Color.parseColor(if (isPlus) "#FF555555" else "#FFD09E43"))
                setText(R.id.tvAmount, "${preStr}${item?.amount?.toDoubleOrNull()?.format6()}")

            }
        }

    }

    override fun onDestroy() {
        // Drops the reference to the filter dialog so it isn't kept once the screen is destroyed.
        typeDialog = null
        super.onDestroy()

    }

}
