/*
 * Shows a list of the user's task tickets, loaded from "/task/ticket/list" and filtered by a
 * "type" argument. The row layout id, also passed in the arguments, picks which of two binding
 * branches the adapter uses: active tickets with a progress bar, or history tickets with a
 * completed or expired label. A reload is sent when the view is created, on resume, on
 * pull-to-refresh, and whenever the activity-scoped view model's status changes. Results arrive
 * through the base fragment's response callbacks, where the JSON is parsed into the adapter and
 * the refresh spinner is stopped.
 */
package com.renlelia.liantao.module.task.taskticket

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserTaskTicketBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZResponse
import com.quanetra.common.utils.SpannableStringUtil

import kotlin.collections.listOf

import com.renlelia.liantao.R

/**
 * 任务券条目
 * */
class TaskTicketFragment : THZBaseFragment() {
    /**
     * Taken from the activity's ViewModelProvider, so every fragment in the same activity shares
     * one instance and its status signal.
     */
    private lateinit var mViewModel: TaskTicketViewModel

    override fun getContentViewRecsId(): Int {
        return R.layout.task_ticket_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to "0" when getStringExtra yields null; this must run before any request(),
        // which sends mType as a parameter.
        mType = getStringExtra("type") ?: "0"

        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        iniRecycerView(recyclerView)

        // activity!! means this step requires the fragment to be attached.
        mViewModel = ViewModelProviders.of(activity!!)
            .get(TaskTicketViewModel::class.java)
        // The emitted value is ignored; any change only triggers a reload of the list.
        mViewModel.mTaskTicketStatus.observe(viewLifecycleOwner, Observer {
            request()
        })

        request()

        // The spinner started by this gesture is cleared in onResponse and onResponseSuccess.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            request()
        }
    }

    private lateinit var mType: String
    private var mAdapter by autoCleared<Adapter>()

    private fun iniRecycerView(recyclerView: RecyclerView) {
        // arguments!! throws unless the fragment was built through newInstance; the same id later
        // decides the branch taken in convert.
        val layoutId = arguments!!.getInt("LayoutId")
        mAdapter = Adapter(layoutId)

        recyclerView.initLayoutManager()
        recyclerView.adapter = mAdapter
    }

    /**
     * Only sends the GET; the result comes back asynchronously through onResponse and
     * onResponseSuccess, which match it by path.
     */
    private fun request() {
        val request = buildRequest("/task/ticket/list")
        request.addParam("type", mType)
        request.executeGetRequest()
    }

    override fun onResume() {
        super.onResume()
        request()
    }

    /**
     * Runs for any outcome of the list request, so the spinner stops on failures too, not just on
     * success.
     */
    override fun onResponse(request: THZRequest?, response: THZResponse?) {
        super.onResponse(request, response)
        if (request?.matchGet("/task/ticket/list") == true) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/task/ticket/list")) {

            // The Type built from UserTaskTicketBean is passed because the generic argument of
            // fromJson alone is erased at runtime.
            val data = try {
                Gson().fromJson<List<UserTaskTicketBean>>(
                    response.data,
                    ParameterizedTypeImpl(UserTaskTicketBean::class.java)
                )
            } catch (e: Exception) {
                // Any parse exception is tagged and reported with the response code, msg, error
                // message and raw data. An empty list is then used, so the screen shows the empty
                // view instead of crashing.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                arrayListOf<UserTaskTicketBean>()
            }

            // Replaces the whole list; the data is not appended.
            mAdapter.setNewData(data)

            // The empty view is attached on the first successful response only, so later refreshes
            // do not inflate it again.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(
                    R.layout.view_data_empty,
                    view!!.findViewById<RecyclerView>(R.id.recyclerView)
                )
            }
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
    }

    /**
     * The layout id passed to BaseQuickAdapter becomes mLayoutResId, which convert compares
     * against the history layout.
     */
    private class Adapter(layoutid: Int) :
        BaseQuickAdapter<UserTaskTicketBean, BaseViewHolder>(layoutid) {

        /**
         * Indexed by ticket grade. Indexes 0 and 1 both map to bg_1, so grades 0 and 1 look the
         * same; the last usable index is 9.
         */
        private val bgs: List<Int> by lazy {
            listOf(
                R.drawable.task_ticket_item_bg_1,
                R.drawable.task_ticket_item_bg_1,
                R.drawable.task_ticket_item_bg_2,
                R.drawable.task_ticket_item_bg_3,
                R.drawable.task_ticket_item_bg_4,
                R.drawable.task_ticket_item_bg_5,
                R.drawable.task_ticket_item_bg_6,
                R.drawable.task_ticket_item_bg_7,
                R.drawable.task_ticket_item_bg_8,
                R.drawable.task_ticket_item_bg_9
            )
        }

        /**
         * Parallel to bgs: the same index picks a bar color for the same grade, and color1 is
         * repeated for the same reason.
         */
        private val progressBarColor: List<Int> by lazy {
            val color1 = mContext.getColorEx(R.color.colorFFB676)
            val color2 = mContext.getColorEx(R.color.color4D92FF)
            val color3 = mContext.getColorEx(R.color.colorFF596B)
            val color4 = mContext.getColorEx(R.color.color32D9A7)
            val color5 = mContext.getColorEx(R.color.colorFF6D54)
            val color6 = mContext.getColorEx(R.color.color49C5EF)
            val color7 = mContext.getColorEx(R.color.colorFC8F26)
            val color8 = mContext.getColorEx(R.color.colorB976FF)
            val color9 = mContext.getColorEx(R.color.colorDB446E)
            listOf(color1, color1, color2, color3, color4, color5, color6, color7, color8, color9)
        }

        override fun convert(helper: BaseViewHolder?, item: UserTaskTicketBean?) {
            when {
                // Any layout other than the history one is bound as an active ticket.
                mLayoutResId != R.layout.task_ticket_item_history -> {
                    helper?.let {

                        // A missing or non-numeric grade becomes 0.
                        val grade: Int = item?.taskTicket?.grade?.toIntOrNull() ?: 0
                        // Clamps the index at the last entry. For example, grade 12 gives index 9,
                        // grade 9 gives 9, and grade 5 stays 5.
                        val gradePos = if (grade >= bgs.size - 1) {
                            bgs.size - 1
                        } else {
                            grade
                        }
                        it.itemView.background =
                            ContextCompat.getDrawable(it.itemView.context, bgs[gradePos])
                        val name = item?.taskTicket?.name
                        it.setText(R.id.tvTitle, name)
                        // Remaining valid days with a 天 suffix, or 0 when the value is absent.
                        it.setText(R.id.tvRemainCount, "${item?.validDay ?: 0}天")

                        val progressBar =
                            it.getView<RoundCornerProgressBar>(R.id.progressBar)
                        // A missing ccq leaves a max of 1f, so the bar still has a nonzero range;
                        // progress is the output earned so far.
                        progressBar.max = item?.taskTicket?.ccq?.toFloat() ?: 1f
                        progressBar.progress = item?.output?.toFloat() ?: 0f
                        progressBar.progressColor = progressBarColor[gradePos]

                        val tvGiveStatus = it.getView<View>(R.id.tvGiveStatus)
                        // The give-status tag is visible only for tickets whose typeBoolean is
                        // true.
                        tvGiveStatus.setVisibleOrGone(item?.typeBoolean == true)

                        val period = item?.taskTicket?.period
                        val intPeriod = period?.toIntOrNull() ?: 0
                        val completionCount = item?.completionCount ?: 0
                        // Remaining runs are period minus completions; for example, period "30"
                        // with 12 completions shows 18. A non-numeric period counts as 0, and the
                        // result is not clamped.
                        val subCount = intPeriod - completionCount

                        // Output goes through format6, with "0.0" shown when output is absent.
                        it.setText(R.id.tvTaskCountRemain,
                            "${item?.output?.toDouble()?.format6() ?: "0.0"}   (剩余${subCount}次)"
                        )

                        it.setText(R.id.tvTaskStartTime, "开始运行时间 ${item?.startTime}")
                        it.setText(R.id.tvTaskOrder, "任务券编号: ${item?.id}")
                        it.setText(R.id.tvTaskCount, "总奖励:${item?.taskTicket?.ccq?.toDouble()?.format6()}枚")
                    }
                }
                else -> {
                    helper?.let {
                        // Status "1" shows the completed label; any other status, including null,
                        // shows the expired label.
                        it.setImageResource(
                            R.id.ivLabel,
                            when (item?.status == "1") {
                                true -> R.drawable.card_yiwancheng_msg
                                false -> R.drawable.card_yiguoqi_msg
                            }
                        )

                        val name = item?.taskTicket?.name
                        it.setText(R.id.tvTitle, name)

                        val tvGiveStatus = it.getView<View>(R.id.tvGiveStatus)
                        tvGiveStatus.setVisibleOrGone(item?.typeBoolean == true)

                        // Tickets with typeBoolean show a two-colored note that they add no base
                        // activity; the others show the liveness value.
                        if (item != null && item.typeBoolean) {
                            val msgSpannableStringBuilder =
                                SpannableStringUtil.getBuilder("基础活跃度：")
                                    .setForegroundColor(
                                        ContextCompat.getColor(
                                            mContext,
                                            R.color.colorB0B0B0
                                        )
                                    ).append("*该任务券不增加用户的基础活跃度")
                                    .setForegroundColor(
                                        ContextCompat.getColor(
                                            mContext,
                                            R.color.color222222
                                        )
                                    ).create()
                            it.setText(R.id.tvActivity, msgSpannableStringBuilder)
                        } else {
                            it.setText(R.id.tvActivity, "基础活跃度：${item?.taskTicket?.liveness}")
                        }

                        // The history rows print output with toPlainString instead of the format6
                        // used on active rows.
                        it.setText(
                            R.id.tvGetFinalCCQ,
                            "总共获得奖励：${item?.output?.toPlainString()}枚"
                        )

                        it.setText(R.id.tvTaskTime, "进行时间：${item?.startTime} - ${item?.endTime}")

                        it.setText(R.id.tvTaskOrder, "任务券编号: ${item?.id}")
                    }
                }
            }
        }

    }

    companion object {

        /**
         * Puts in the "LayoutId" and "type" keys that iniRecycerView and onViewCreated read; other
         * ways of creating the fragment leave arguments null.
         */
        fun newInstance(layoutid: Int, type: String): TaskTicketFragment {
            val fragment = TaskTicketFragment()
            val bundle = Bundle()
            bundle.putInt("LayoutId", layoutid)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }

    }
}
