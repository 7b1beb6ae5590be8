/*
 * Lists the records of one type, "今日" or "月份", in a RecyclerView that loads more pages as the user
 * scrolls. newInstance stores the type in the arguments; onViewCreated reads it, builds the
 * adapter and calls refresh, which sets mPage to 1 and requests the first page. Each load-more
 * adds one to mPage and requests that page. onResponseSuccess parses the list from either endpoint
 * and passes it to handleDatas together with mPage. The adapter gets the same type so it can
 * decide whether the mark icon is shown.
 */
package com.renlelia.liantao.module.task

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.citypartner.UserAuthInfoRecordBean
import com.renlelia.liantao.business.util.FORMAT
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.view_recyclerview.*

class CityPeopleCountFragment:THZBaseFragment() {

    override fun getContentViewRecsId() = R.layout.view_recyclerview

    companion object {
        private const val KEY_TYPE = "type"
        /**
         * The type must be one of the two strings that loadData checks for; any other value makes
         * the first load throw.
         */
        fun newInstance(type:String):CityPeopleCountFragment{
            val bundle  = Bundle()
            bundle.putString(KEY_TYPE,type)
            return CityPeopleCountFragment().apply {
                arguments = bundle
            }
        }
    }

    // Shared by refresh, the load-more listener and onResponseSuccess; it is 0 only until refresh
    // sets it to 1.
    private var mPage = 0
    private lateinit var mType:String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! means the fragment has to be created through newInstance; without the argument
        // this line throws.
        mType = getStringExtra(KEY_TYPE)!!
        initRecyclerView(recyclerView)
    }

    private var mAdapter by autoCleared<CityCountitemEntityAdapter>()

    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = CityCountitemEntityAdapter()
        // The type is copied before the adapter is attached, so the first convert already sees the
        // right value.
        mAdapter.mType = mType
        recyclerView.initLayoutManager()

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

            }
        }
        mAdapter.setOnLoadMoreListener({
            // The page number goes up before the request, so the first load-more after refresh
            // asks for page 2.
            ++mPage
            loadData(mPage)
        }, recyclerView)

        recyclerView.adapter = mAdapter

        // The first request is sent only after the adapter is attached, so the response has
        // somewhere to go.
        refresh()
    }

    private fun loadData(page: Int) {
        // This reads the argument again rather than mType; a value that matches neither branch
        // throws IllegalStateException.
        when(getStringExtra(KEY_TYPE)){
            "今日" -> {
                buildRequest("/city/partner/today/list")
                    .apply { addParam("page",page.toString()) }.executeGetRequest()
            }
            "月份" -> {
                buildRequest("/city/partner/month/list")
                    .apply { addParam("page",page.toString()) }.executeGetRequest()
            }
            else -> {
                throw IllegalStateException("没有这个类型")
            }
        }
    }

    private fun refresh(){
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Both endpoints return the same record type, so they share one parse path.
        if (request.matchGet("/city/partner/today/list") ||
                request.matchGet("/city/partner/month/list")) {
                val datas = try {
                    Gson().fromJson(response.data,
                        ParameterizedTypeImpl(UserAuthInfoRecordBean::class.java))
                            as List<UserAuthInfoRecordBean>
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:" + response.code + ",msg:" + response.msg
                                    + ",eMessage:" + e.message + ",data:" + response.data, e
                        )
                    )
                    e.printStackTrace()
                    // On a parse failure an empty list is passed on with the current page instead
                    // of failing.
                    arrayListOf<UserAuthInfoRecordBean>()
                }
                // The page number at the time the response arrives is what handleDatas receives.
                mAdapter.handleDatas(datas, mPage)
        }
    }


    class CityCountitemEntityAdapter : BaseQuickAdapter<UserAuthInfoRecordBean, BaseViewHolder>(R.layout.city_partner_count_item) {
        var mType = ""

        override fun convert(helper: BaseViewHolder?, item: UserAuthInfoRecordBean?) {
            helper?.apply {
                // On the "月份" tab the mark is hidden; on other tabs it shows the reached or
                // not-reached drawable chosen below.
                setGone(R.id.ivMark,mType=="月份")
                setText(R.id.tvTitle,item?.title)
                // The record date is parsed to milliseconds with TimeUtils' default pattern and
                // then shown in the FORMAT pattern.
                setText(R.id.tv_time, TimeUtils.millis2String(TimeUtils.string2Millis(item?.recordDate),FORMAT))
                setText(R.id.tvCount,"${item?.count}人")
                // The check `== true` treats a null isReach, or a null item, the same as not
                // reached.
                getImageView(R.id.ivMark).setImageResource(if (item?.isReach == true) R.drawable.task_partner_label_dabiao else R.drawable.task_partner_label_weidabiao)
            }
        }
    }

}
