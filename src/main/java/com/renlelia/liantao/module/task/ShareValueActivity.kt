/*
 * Shows the user's share-value grade and a paged history of share records on one screen. onCreate
 * builds the list with a header view, then starts a page-1 request to /task/share/record and a
 * request to /team/share. onResponseSuccess routes each reply by its path: grade data fills the
 * header through showData, and record pages go to the adapter together with mPage. Scrolling to
 * the end of the list raises mPage and requests the next page.
 */
package com.renlelia.liantao.module.task

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.jaygoo.widget.RangeSeekBar
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.ShareValueBean
import com.renlelia.liantao.business.model.user.UserShareRecordBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.network.THZRequest

class ShareValueActivity : THZBaseActivity() {

    /**
     * Only assigned in initRecyclerView, so onCreate must call that before any request is started
     * or load-more can fire.
     */
    private lateinit var mAdapter: ShareitemEntityAdapter

    var mHeadView: View? = null

    /**
     * Page number of the latest record request; refresh resets it to 1 and each load-more adds 1.
     */
    private var mPage = 0

    private var tvToTask: View? = null
    private var ivLevelIcon: ImageView? = null
    private var tvNextContent: TextView? = null
    private var tvNextShare: TextView? = null
    private var progressbar: RangeSeekBar? = null

    /**
     * Indexed by the grade from /team/share, so grade 0 picks the first drawable and grade 5 the
     * last.
     */
    private val iconList = listOf<Int>(
        R.drawable.sharevaluepage_sharevalue_icon0,
        R.drawable.sharevaluepage_sharevalue_icon1,
        R.drawable.sharevaluepage_sharevalue_icon2,
        R.drawable.sharevaluepage_sharevalue_icon3,
        R.drawable.sharevaluepage_sharevalue_icon4,
        R.drawable.sharevaluepage_sharevalue_icon5
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.share_value_activity)
        initToolbar("分享值")
        setStatusBarTranslucent()

        findViewById<TextView>(R.id.tvRule).setOnClickListener {

            ActivityHelper.oepnShareValueRule(it.context)
        }
        val viewRecyclerview = findViewById<RecyclerView>(R.id.recyclerView)
        initRecyclerView(viewRecyclerview)
        // Starts the first record page and the header data request; onResponseSuccess tells the
        // replies apart by path.
        refresh()
        request()
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = ShareitemEntityAdapter()
        recyclerView.initLayoutManager()

        // The header views are cached in fields; they stay null if inflation gives null, and every
        // later use of them is null-safe.
        mHeadView = inflate(R.layout.share_item_head_view, recyclerView)
        mHeadView?.let {
            tvToTask = it.findViewById(R.id.tvToTask)
            ivLevelIcon = it.findViewById(R.id.ivLevelIcon)
            tvNextContent = it.findViewById(R.id.tvNextContent)
            tvNextShare = it.findViewById(R.id.tvNextShare)
            progressbar = it.findViewById(R.id.progressbar)
        }
        tvToTask?.setOnClickListener {
            finish()
        }
        // Indicator values get at most two decimals, so 12.5 shows as "12.5" and 12.0 as "12".
        progressbar?.setIndicatorTextDecimalFormat("0.##");
        // The page is raised before the request is sent, so the reply to this load is handled with
        // the new page number.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData(mPage)
        }, recyclerView)

        mAdapter.setHeaderView(mHeadView)
        // Keeps the header shown alongside the adapter's empty view when there are no records.
        mAdapter.setHeaderAndEmpty(true)
        recyclerView.adapter = mAdapter

    }

    private fun request() {

        val request = buildRequest("/team/share")
        request.executeGetRequest()

    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/team/share")) {
            // A parse failure is reported to the crash reporter with the full response text. A
            // fresh bean replaces the failed one, so the header still renders with defaults.
            val data: ShareValueBean? = try {
                val gson = Gson()
                gson.fromJson(response.data, ShareValueBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                ShareValueBean::class.java.newInstance()
            }

            showData(data)
        } else if (request.matchGet("/task/share/record")) {
            val dataList: List<UserShareRecordBean> = try {
                val gson = Gson()
                gson.fromJson(
                    response.data,
                    ParameterizedTypeImpl(UserShareRecordBean::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // On a parse failure the empty list goes to handleDatas like a normal page.
                ArrayList()
            }
            mAdapter.handleDatas(dataList, mPage)
        }
    }

    private fun showData(data: ShareValueBean?) {
        val nextShareGrade = data?.userShareGrade
        // A null bean or a null grade selects the first icon.
        ivLevelIcon?.setImageResource(iconList[data?.userShareGrade?.grade ?: 0])

        // Disabled so the bar only shows progress and can't be dragged.
        progressbar?.setEnabled(false)

        val currentShare = data?.currentShare?.toFloat() ?: 0f;
        // The top of the range is the next grade's share. With no next grade it falls back to
        // currentShare, so the bar shows full.
        progressbar?.setRange(
            0f,
            data?.nextShareGrade?.share?.toFloat() ?: currentShare
        )
        progressbar?.setProgress(currentShare)
        val nextShareShareFloat = data?.nextShareGrade?.share?.toFloat() ?: 0f;
        // For example, currentShare 30 and a next share of 100 give 70. toInt drops any fraction,
        // so 69.6 is shown as 69.
        val upLevelNeedNextShare = nextShareShareFloat - currentShare


        // No next grade means the top level: show the top-level message and clear the target
        // value.
        if (data?.nextShareGrade == null) {
            tvNextContent?.setText("已经是最高级别")
            tvNextShare?.text = ""
        } else {
            tvNextContent?.text = "再获取" + upLevelNeedNextShare.toInt() + "积分升级为V" + data!!.nextShareGrade?.grade;
            tvNextShare?.text = data!!.nextShareGrade?.share.toString();
        }
    }


    private fun loadData(mPage: Int) {
        val request = buildRequest("/task/share/record")
        request.addParam("page", mPage.toString())
        request.addParam("pageSize", "10")
        request.executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    class ShareitemEntityAdapter :
        BaseQuickAdapter<UserShareRecordBean, BaseViewHolder>(R.layout.share_value_item) {
        override fun convert(helper: BaseViewHolder?, item: UserShareRecordBean?) {
            helper?.setText(R.id.tvItemTitle, item?.typeName)
            // A missing createDate is formatted as millisecond 0.
            helper?.setText(
                R.id.tvItemSubTitle,
                ("时间 " + TimeUtils.millis2String(item?.createDate ?: 0))
            )
            // A value that parses above zero gets a "+ " prefix, so "5" shows as "+ 5". Negative,
            // zero or non-numeric text such as "-3" is shown unchanged.
            if ((item?.shareValue?.toDoubleOrNull() ?: 0.0) > 0) {
                helper?.setText(R.id.tvItemRight, ("+ " + item?.shareValue));
            }else{
                helper?.setText(R.id.tvItemRight, item?.shareValue.toString())
            }
        }
    }

}
