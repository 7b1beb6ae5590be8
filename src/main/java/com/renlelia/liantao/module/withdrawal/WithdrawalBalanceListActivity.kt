/*
 * Shows a paged list of balance records for one month, filtered by a record type that the user
 * picks. onCreate sets the month to the current one and calls refresh, which resets mPage to 1 and
 * has loadData send a GET to /order/detail. The month picker and the type dialog both change the
 * shared fields currentRequestTime and type before they call refresh again. onResponseSuccess
 * parses each reply into UserWithdrawBean items and gives them to the adapter with the current
 * page number, and scrolling to the end raises mPage so loadData fetches the next page.
 */
package com.renlelia.liantao.module.withdrawal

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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.me.UserWithdrawBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.ScreeningTypeDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.withdrawal_ccq_list_activity.*
import me.jessyan.autosize.internal.CancelAdapt
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WithdrawalBalanceListActivity : THZBaseActivity(), CancelAdapt {

    /**
     * Built in initRecyclerView, and it is null until then; onResponseSuccess and the item click
     * listener read it.
     */
    private var mAdapter: Adapter? = null
    /**
     * refresh always sets this to 1 before the first request, and load-more raises it by one per
     * request, so it still matches the page being parsed when the reply arrives.
     */
    private var mPage = 0
    lateinit var pvTime: TimePickerView
    /**
     * This holds one of the codes in types. Zero means no filter, so loadData sends a status
     * parameter only when the value is above zero.
     */
    var type = 0

    var typeDialog: ScreeningTypeDialog? = null

    /**
     * Holds the month with its dashes removed, so the yyyy-MM form from getTime becomes a
     * six-digit yyyyMM string. loadData sends it as the month parameter.
     */
    var currentRequestTime: String? = ""

    /**
     * Each pair maps a label shown in ScreeningTypeDialog to the status code sent to the server.
     * The Adapter maps these same codes back to icons and titles.
     */
    val types: List<Pair<String, Int>> = listOf(
            "全部" to 0,
            "拼多多\n返佣" to 13,
            "淘宝返佣" to 11,
            "京东返佣" to 12,
            "提现" to 1,
            "系统退回" to 2)

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, WithdrawalBalanceListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawal_ccq_list_activity)

        initRecyclerView(recyclerView)
        initTimePicker()

        initToolbar("余额明细")
        BarUtils.setStatusBarLightMode(this, true)

        tvType.setOnClickListener {
            if (typeDialog == null) {
                typeDialog = ScreeningTypeDialog(it.context, types)
                // Choosing a type also resets both the picker and the label to the current month,
                // so a filter change always starts over from the current month.
                typeDialog?.setBackCall { title: String, selectedType: Int ->
                    type = selectedType
                    // The line break in the two-line label is kept in the dialog but removed for
                    // the single-line text view.
                    tvType.text = title.replace("\n", "")
                    typeDialog?.dismiss()
                    pvTime.setDate(Calendar.getInstance())
                    currentRequestTime = getTime(TimeUtils.getNowDate())?.replace("-", "")
                    tvTime.text = getTime(TimeUtils.getNowDate())
                    refresh()
                }
            }
            typeDialog?.show()
        }
        currentRequestTime = getTime(TimeUtils.getNowDate())?.replace("-", "")
        tvTime.text = getTime(TimeUtils.getNowDate())
        tvTime.setOnClickListener {
            pvTime.show()
        }

        refreshLayout.setOnRefreshListener {
            refresh()
        }
        // The loading bar is shown only on first open. onResponseSuccess dismisses it on each
        // /order/detail reply, and later refreshes show only the swipe indicator.
        showLoadingBar()
        refresh()
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = Adapter()

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The clicked row's bean goes to the detail screen. getItem can give null, and the bean is
        // passed on as it is.
        mAdapter?.setOnItemClickListener { _, view, position ->
            val bean = mAdapter?.getItem(position)
            ActivityHelper.openWalletListDetailActivity(view.context, bean)
        }

        mAdapter?.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
            }
        }
        // Each load-more request increments mPage before loading, so the pages fetched after a
        // refresh are 2, 3 and so on.
        mAdapter?.setOnLoadMoreListener({ mPage++; loadData(mPage) }, recyclerView)
        recyclerView.adapter = mAdapter
    }

    /**
     * The picker shows only year and month, and picks between the start of 2010 and the end of
     * 2030. A confirmed choice updates the label and the request month, then reloads from page 1.
     */
    private fun initTimePicker() {
        //时间选择器
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
            val timeStr = getTime(date)
            tvTime.text = timeStr
            currentRequestTime = timeStr?.replace("-", "")
            refresh()
        })
                .setTimeSelectChangeListener(OnTimeSelectChangeListener { Log.i("pvTime", "onTimeSelectChanged") }).setType(booleanArrayOf(true, true, false, false, false, false))
                .isDialog(true)
                .addOnCancelClickListener { Log.i("pvTime", "onCancelClickListener") }.setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f).setLabel("", "月", "日", "时", "分", "秒")
                .setContentTextSize(24)
                //----------两头年月日时分秒的范围
                .setRangDate(Calendar.getInstance().apply { set(2010, 0, 1) }, Calendar.getInstance().apply { set(2030, 11, 30) }).setDate(Calendar.getInstance())
                .setSubmitColor(Color.parseColor("#FFD09E43")).setCancelColor(Color.parseColor("#FF999999")).isAlphaGradient(true).
                        build()
        // The dialog content is stretched to full width and pinned to the bottom, and the window
        // gets a slide animation and a light dim.
        val mDialog = pvTime.getDialog()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)

        params.leftMargin = 0
        params.rightMargin = 0
        (pvTime.dialogContainerLayout).layoutParams = params

        mDialog.window?.apply {
            setWindowAnimations(com.renlelia.liantao.R.style.picker_view_slide_anim)//修改动画样式
            setGravity(Gravity.BOTTOM)//改成Bottom
            setDimAmount(0.3f)//设置灰色背景
        }
    }

    /**
     * Formats the date as year and month only, which is the form used for both the label and the
     * request month.
     */
    fun getTime(date: Date): String? {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }


    private fun loadData(page: Int) {
        buildRequest("/order/detail").apply {
            addParam("page", page.toString())
            addParam("pageSize", 20.toString())
            addParam("month", currentRequestTime)
            // With type 0 the status parameter is left out, so the server gets no status filter.
            if (type > 0) addParam("status", type.toString())
            addParam("payUserId", "true")
            executeGetRequest()
        }
    }

    /**
     * Any reload goes through here: it shows the spinner, goes back to page 1 and starts a new
     * request.
     */
    fun refresh() {
        refreshLayout.isRefreshing = true
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchGet("/order/detail")) {
            dismissLoadingBar()

            // If parsing fails, the error and the raw response are reported to the crash service,
            // and the code goes on with an empty list. The spinner is still cleared and the
            // adapter still gets its update.
            val beans = try {
                Gson().fromJson<List<UserWithdrawBean>>(response.data, ParameterizedTypeImpl(UserWithdrawBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                mutableListOf<UserWithdrawBean>()
            }

            refreshLayout.isRefreshing = false
            mAdapter?.handleDatas(beans, mPage, true)
            // The empty-state layout is attached once, on the first reply, and reused after that.
            if (mAdapter?.emptyView == null)
                mAdapter?.setEmptyView(R.layout.view_data_empty, recyclerView)
        }
    }

    class Adapter : BaseQuickAdapter<UserWithdrawBean, BaseViewHolder>(R.layout.withdrawal_ccq_list_item) {

        /**
         * Codes 11, 12 and 13 share the commission icon, and any other code uses that icon as its
         * default too.
         */
        val iconResourceIds = mapOf(
                11 to R.drawable.mine_wallet_icon_commission2,
                12 to R.drawable.mine_wallet_icon_commission2,
                13 to R.drawable.mine_wallet_icon_commission2,
                1 to R.drawable.mine_wallet_icon_zhifubao2,
                2 to R.drawable.mine_wallet_icon_tui
        )

        /**
         * Code 7 has a title here but no icon of its own. A code not in this map, for example 5,
         * shows the shopping-settlement label.
         */
        val titles = mapOf(
                11 to "淘宝返佣",
                12 to "京东返佣",
                13 to "拼多多返佣",
                1 to "提现",
                2 to "系统退回",
                7 to "链街"
        )

        override fun convert(helper: BaseViewHolder?, item: UserWithdrawBean?) {
            helper?.let {
                // A null statusType looks up 11 for the icon, which gives the commission icon, but
                // looks up 10 for the title. Key 10 is not in titles, so that row gets the
                // shopping-settlement label.
                it.getImageView(R.id.ivIcon).setImageResource(
                        iconResourceIds[item?.statusType ?: 11] ?: R.drawable.mine_wallet_icon_commission2)

                it.setText(R.id.tvTitle,
                        titles[item?.statusType ?: 10] ?: "购物结算")

                it.setText(R.id.tvTime, item?.extDate)
                // toPlainString keeps the amount out of exponent notation. A plus sign is always
                // shown in front, whatever the record type.
                it.setText(R.id.tvFee, "+ ${item?.amount?.toPlainString()}元")
            }
        }
    }
}
