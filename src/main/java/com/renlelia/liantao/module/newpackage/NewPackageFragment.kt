/*
 * Shows one category of red packets in a RecyclerView. newInstance stores the category in the
 * arguments. onViewCreated reads it, builds the adapter and posts "/redpacket/list" with the
 * category as the "types" parameter. onResponseSuccess parses the reply into a list and hands it
 * to the adapter, which picks each row's background, text colour and status overlay from small
 * lookup maps. The adapter is created before the request is sent because the response handler
 * writes to it.
 */
package com.renlelia.liantao.module.newpackage

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.pack.UserRedPacketBean
import com.renlelia.liantao.business.util.FORMAT
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.view_recyclerview.view.recyclerView

class NewPackageFragment : THZBaseFragment() {


    /**
     * Assigned in onViewCreated and sent unchanged as the "types" parameter.
     */
    private lateinit var mType: String
    private var mAdapter: Adapter by autoCleared()
    companion object {

        private const val KEY_TYPE = "Type"

        // These codes are what the fragment sends as "types", so they choose which packets the
        // server returns.
        const val TYPE_UNUSED = "1"
        const val TYPE_USED = "2"
        const val TYPE_EXPIRED = "3"

        fun newInstance(type: String): NewPackageFragment {
            val args = Bundle()

            args.putString(KEY_TYPE, type)

            val fragment = NewPackageFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument becomes an empty string rather than a crash, and the empty value is
        // still sent with the request.
        mType = getStringExtra(KEY_TYPE)?:""
        initRecyclerView()

        loadData()

    }

    private fun loadData() {
        var request = buildRequest("/redpacket/list")
        request.addParam("types", mType)
        request.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        // Other requests from this fragment fall through to the base class handling only.
        if (request.matchPost("/redpacket/list")){
            // The list element type is passed as a ParameterizedTypeImpl because Gson cannot
            // recover List<UserRedPacketBean> from the erased generic call alone.
            var list = try {
                Gson().fromJson<List<UserRedPacketBean>>(
                    response.data,
                    ParameterizedTypeImpl(UserRedPacketBean::class.java)
                )
            } catch (e: Exception) {

                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                // The report carries the response code, message, exception text and raw data so
                // the bad payload can be inspected. The fallback empty list then clears the
                // adapter, and the empty view is shown instead of stale rows.
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" +
                                "${response.code}," +
                                "msg:${response.msg}," +
                                "eMessage:${e.message},"+
                                "data:${response.data}", e
                    )
                )
                e.printStackTrace()
                mutableListOf<UserRedPacketBean>()
            }
            mAdapter.setNewData(list)
            // The empty view is attached on the first response only, so it never shows while the
            // first load is still pending.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(
                    R.layout.view_packet_data_empty,
                    view!!.recyclerView
                )
            }

        }
    }

    private fun initRecyclerView() {
        // Safe to dereference here because this runs from onViewCreated, after the view exists.
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = Adapter()
        mAdapter.setOnItemClickListener { _, _, _ -> }

        mAdapter.setOnItemChildClickListener { _, _, _ -> }
        view!!.recyclerView.adapter = mAdapter
    }

    override fun getContentViewRecsId(): Int =
        R.layout.view_recyclerview

    private class Adapter : BaseQuickAdapter<UserRedPacketBean, BaseViewHolder>(R.layout.newpackage_item) {

        /**
         * Keyed by payType. Any other payType falls back to the 02 background in convert.
         */
        private val bg by lazy {
            mapOf(1 to R.drawable.my_envelope_icon_01_red_envelope
                , 2 to R.drawable.my_envelope_icon_red_02_envelope)
        }

        /**
         * Keyed by status. Only 2 and 3 have an icon, so status 1 rows get no overlay.
         */
        private val status by lazy {
            mapOf(2 to R.drawable.my_envelope_icon_use
                , 3 to R.drawable.my_envelope_icon_overdue)
        }

        /**
         * Keyed by payType, the same key as bg. Unmapped types fall back to white.
         */
        private val textcolor by lazy {
            mapOf(
                1 to mContext.getColorEx(R.color.white),
                2 to mContext.getColorEx(R.color.color8B572A)
            )
        }

        override fun convert(helper: BaseViewHolder, item: UserRedPacketBean) {
            helper.getImageView(R.id.iv_bg).setImageResource(bg[item.payType] ?: R.drawable.my_envelope_icon_red_02_envelope)
            helper?.setText(R.id.tvTitle, item.name)
            helper?.setText(R.id.tvCCQCount, "${item.count}")
            helper?.setText(R.id.tvCCQTitle, item.text)
            // endTime is treated as epoch milliseconds and rendered with the shared FORMAT
            // pattern.
            helper?.setText(R.id.tvTime, TimeUtils.millis2String(item.endTime, FORMAT))

            helper.setTextColor(R.id.tvTitle,textcolor[item.payType] ?: mContext.getColorEx(R.color.white))
            helper.setTextColor(R.id.tvCCQCount,textcolor[item.payType] ?: mContext.getColorEx(R.color.white))
            helper.setTextColor(R.id.tvCCQTitle,textcolor[item.payType] ?: mContext.getColorEx(R.color.white))
            helper.setTextColor(R.id.tvTime,textcolor[item.payType] ?: mContext.getColorEx(R.color.white))

            val statusIcon = status[item.status]

            // In setGone, true means visible. For example, status 3 shows both views with the
            // overdue icon, while status 1 hides both imageswitch and ivFg.
            helper?.setGone(R.id.imageswitch, statusIcon != null)
            helper?.setGone(R.id.ivFg, statusIcon != null)
            if (statusIcon != null){
                helper.getImageView(R.id.imageswitch).setImageResource(statusIcon)
            }
        }
    }
}
