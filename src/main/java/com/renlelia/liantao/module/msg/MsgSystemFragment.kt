/*
 * Shows a paged list of messages for one message category, fetched from "/message/user/list".
 * newInstace stores the category bean and a type string in the arguments. onViewCreated reads them
 * back, picks an item adapter from the bean's typeId, wires pull-to-refresh and load-more, then
 * requests page 1. Refresh and load-more share mPage: refresh resets it to 1, load-more advances
 * it, and the success handler passes each parsed list with mPage to handleDatas. Both response
 * callbacks turn off the refresh spinner.
 */
package com.renlelia.liantao.module.msg

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.msg.MessageAndOrder
import com.renlelia.liantao.business.model.msg.MessageTypeBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.ToastUnrealized
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZResponse

/**
 * 系统通知
 */
class MsgSystemFragment : THZBaseFragment() {

    /**
     * Sent as the tkstatus parameter; empty when the arguments carry no type.
     */
    private var mType = ""
    /**
     * Sent as the id parameter; null when no bean was passed.
     */
    private var mId: String? = null
    private var mBean : MessageTypeBean? = null
    private var mAdapter : BaseQuickAdapter<MessageAndOrder,BaseViewHolder>? = null
    /**
     * Page of the most recent request, starting at 1; shared by refresh, load-more and the success
     * handler.
     */
    private var mPage = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh restarts from the first page rather than reloading the current one.
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPage = 1
            getListData(mPage)
        }
        // The arguments must be read before initRecyclerView, because createAdapter chooses the
        // adapter from mBean's typeId.
        mBean = arguments?.getSerializable(KEY_DATA) as MessageTypeBean?
        mId = mBean?.id
        mType = arguments?.getString(KEY_TYPE) ?: ""
        initRecyclerView()
        getListData(mPage)

    }

    /**
     * Sends the page number as a string; the result arrives asynchronously in onResponse and
     * onResponseSuccess.
     */
    private fun getListData(page: Int) {
        val request = buildRequest("/message/user/list")
        request.addParam("id", mId)
        request.addParam("page", "$page")
        request.addParam("tkstatus", mType)
        request.executeGetRequest()
    }

    override fun onResponse(request: THZRequest?, response: THZResponse?) {
        super.onResponse(request, response)
        // The spinner is also cleared here, so it stops for any response that reaches this
        // callback and not only for successful list responses.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Responses to other paths are ignored here.
        if (request.matchGet("/message/user/list")) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false

            // If parsing throws, the failure is reported to Bugly with the code, message and raw
            // data, and an empty list is used so the adapter still gets updated.
            val datas: List<MessageAndOrder> = try {
                 Gson().fromJson(response.data, ParameterizedTypeImpl(MessageAndOrder::class.java))
            }catch (e : Exception){
                CrashReport.setUserSceneTag(THZApplication.getInstance(),201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                ArrayList()
            }

            mAdapter?.handleDatas(datas,mPage)
            // The empty-state layout is attached only once, on the first successful list response.
            if(mAdapter?.emptyView == null){
                mAdapter?.setEmptyView(R.layout.view_data_empty,view!!.findViewById<RecyclerView>(R.id.recyclerView))
            }
        }
    }

    /**
     * A null bean or an unlisted typeId returns null; every later mAdapter call is then skipped
     * and the list gets a null adapter.
     */
    private fun createAdapter() : BaseQuickAdapter<MessageAndOrder,BaseViewHolder>?{
        var adapter : BaseQuickAdapter<MessageAndOrder,BaseViewHolder>? = null
        when(mBean?.typeId){
            "XT_3" -> {
                adapter = SystemAdapter()
            }
            "HD_4" -> {
                adapter = ActiveAdapter()
            }
            "BK_5" -> {
                adapter = HotAdapter()
            }
            "YJ_1" -> {
                adapter = CommissionAdapter()
            }
            "CCQ_2" -> {
                adapter = CCQAdapter()
            }
        }
        return adapter
    }

    private fun initRecyclerView(){
        mAdapter = createAdapter()
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            adapter.getItem(position)
            ToastUnrealized("点击item")
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The page is advanced before the request, so after pages 1 and 2 have loaded the next
        // request asks for page 3.
        mAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage++
            getListData(mPage)
        },view!!.findViewById<RecyclerView>(R.id.recyclerView))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.view_refresh_recyclerview
    }

    /**
     * Used for typeId "YJ_1". It shows the current user's avatar and the order and commission
     * figures, and ivMessageStatus is visible only when isIsNews is true.
     */
    private class CommissionAdapter : BaseQuickAdapter<MessageAndOrder,BaseViewHolder>(R.layout.message_commission_item_view){
        override fun convert(helper: BaseViewHolder, item: MessageAndOrder) {
            val user = UserManager.getUser()
            if (user != null) {
                helper.getImageView(R.id.ivHead)?.loadImage(user.userBase.headIco,defaultDrawableId = R.drawable.ic_home_head_placeholder)
            }
            // Splits on the two characters slash and n, not on a newline, and keeps the first
            // piece: "A/nB" shows "A", and text without "/n" shows whole.
            helper.setText(R.id.tvTitle,item.text.split("/n")[0])
            helper.setText(R.id.tvContent,"订单号：${item.orderNo}\n订单类型:${item.orderType}\n订单金额（元）：${item.alipayTotalPrice}\n获得普通佣金（元）：${item.totalCommissionFee}\n")
            helper.setVisible(R.id.ivMessageStatus,item.isIsNews)

        }

    }

    /**
     * Same layout and avatar as CommissionAdapter, but the full text is the title and totalCcqFee
     * is formatted through toBigDecimalStr.
     */
    private class CCQAdapter : BaseQuickAdapter<MessageAndOrder,BaseViewHolder>(R.layout.message_commission_item_view){
        override fun convert(helper: BaseViewHolder?, item: MessageAndOrder) {
            helper?.let {
                val user = UserManager.getUser()
                if (user != null) {
                    helper.getImageView(R.id.ivHead)?.loadImage(user.userBase.headIco,defaultDrawableId = R.drawable.ic_home_head_placeholder)
                }
                helper.setText(R.id.tvTitle,item.text)
                helper.setText(R.id.tvContent,"订单号：${item.orderNo}\n订单类型:${item.orderType}\n订单金额（元）：${item.alipayTotalPrice}\n获得淘豆积分（个）：${item.totalCcqFee.toBigDecimalStr()}\n")
                helper.setVisible(R.id.ivMessageStatus,item.isIsNews)
            }
        }

    }

    private class HotAdapter : BaseQuickAdapter<MessageAndOrder,BaseViewHolder>(R.layout.message_hot_item_view){
        override fun convert(helper: BaseViewHolder?, item: MessageAndOrder?) {
        }

    }

    private class ActiveAdapter : BaseQuickAdapter<MessageAndOrder,BaseViewHolder>(R.layout.message_activity_item_view){
        override fun convert(helper: BaseViewHolder?, item: MessageAndOrder?) {
        }

    }

    private class SystemAdapter : BaseQuickAdapter<MessageAndOrder,BaseViewHolder>(R.layout.message_system_item_view){
        override fun convert(helper: BaseViewHolder?, item: MessageAndOrder?) {
        }

    }



    companion object {
        private const val KEY_DATA = "data"
        private const val KEY_TYPE = "type"
        /**
         * onViewCreated reads the arguments back under the same keys.
         */
        fun newInstace(bean: MessageTypeBean,type: String) : MsgSystemFragment{
            val fragment = MsgSystemFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DATA, bean)
            bundle.putString(KEY_TYPE,type)
            fragment.arguments = bundle
            return fragment
        }
    }


}
