/*
 * Shows a paged list of user messages for one message type, which startActivity passes in as a
 * MessageTypeBean. onCreate reads the bean, lets createAdapter pick a row adapter and toolbar
 * title by its typeId, and then requests page 1 from "/message/user/list". Each reply reaches
 * onResponseSuccess, is parsed through OrderAndUserLogListToken and is handed to the adapter
 * together with mPage. Pull-to-refresh resets mPage to 1 and load-more increments it.
 */
package com.renlelia.liantao.module.msg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.msg.MessageTypeBean
import com.renlelia.liantao.business.model.msg.OrderAndUserLogBean
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.ToastUnrealized
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.base_activity_toolbar_refresh_recyclerview.*

// 消息列表
class MsgSystemActivity : THZBaseActivity() {

    companion object {
        private const val KEY_DATA = "data"
        /**
         * Puts the bean in the extras as a Serializable under KEY_DATA, and onCreate reads it back
         * with getSerializableExtra.
         */
        fun startActivity(context: Context, bean: MessageTypeBean) {
            context.startActivity(Intent(context, MsgSystemActivity::class.java).apply {
                putExtra(KEY_DATA, bean)
            })
        }
    }

    private var mId:String?=null
    private var mBean: MessageTypeBean? = null
    private var mAdapter: BaseQuickAdapter<OrderAndUserLogBean, BaseViewHolder>? = null
    // Page number of the latest request, shared by refresh, load-more and onResponseSuccess, which
    // passes it to handleDatas.
    private var mPage: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_toolbar_refresh_recyclerview)

        BarUtils.setStatusBarLightMode(this, true)

        showLoadingBar()

        // Refresh restarts from page 1, so handleDatas receives 1 along with the reply.
        refreshLayout.setOnRefreshListener {
            mPage = 1
            getListData(mPage)
        }
        mBean = intent.getSerializableExtra(KEY_DATA) as MessageTypeBean?
        mId = mBean?.id
        // This must run before the first request so that mAdapter is set when the reply arrives;
        // otherwise the reply's ?. calls on mAdapter would skip the data.
        initRecyclerView()
        getListData(mPage)
    }


    private fun getListData(page: Int) {
        buildRequest("/message/user/list").apply {
            addParam("id", mId)
            addParam("page", page.toString())
        }.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only replies for the list path are handled here; other requests get just the base class
        // handling above.
        if (request.matchGet("/message/user/list")) {
            refreshLayout.isRefreshing = false
            dismissLoadingBar()
            // The TypeToken subclass keeps the generic ListBean<OrderAndUserLogBean> type, which a
            // plain class literal would lose to erasure, so Gson builds OrderAndUserLogBean items.
            val listBean:ListBean<OrderAndUserLogBean> = Gson().fromJson(response.data,OrderAndUserLogListToken().type)
            mAdapter?.handleDatas(listBean.list, mPage)
            // The empty view is attached once, after the first reply, so it cannot appear while
            // page 1 is still loading.
            if (mAdapter?.emptyView == null) {
                mAdapter?.setEmptyView(R.layout.view_data_empty, recyclerView)
            }
        }
    }

    // Maps typeId to a row adapter and sets the toolbar title as a side effect; any other or null
    // typeId returns null, which leaves the list with no adapter and no title from here.
    private fun createAdapter(): BaseQuickAdapter<OrderAndUserLogBean, BaseViewHolder>? {
        return when (mBean?.typeId) {
            "YJ_1"->{
                initToolbar("佣金通知")
                CommissionAdapter()
            }
            "CCQ_2"->{
                initToolbar("淘豆积分通知")
                CCQAdapter()
            }
            "XT_3"->{
                initToolbar("系统通知")
                SystemAdapter()
            }
            "HD_4"->{
                initToolbar("活动公告")
                ActiveAdapter()
            }
            "BK_5"->{
                initToolbar("每日爆款")
                HotAdapter()
            }
            else -> null
        }
    }

    private class CommissionAdapter : BaseQuickAdapter<OrderAndUserLogBean, BaseViewHolder>(R.layout.message_commission_item_view) {
        override fun convert(helper: BaseViewHolder, item: OrderAndUserLogBean) {
            // The row icon shows the logged-in user's head image rather than anything from the
            // item, and it is skipped when no user is returned.
            UserManager.getUser()?.let {
                helper.getImageView(R.id.ivLogo).loadImage(it.userBase.headIco, placeholder = R.drawable.ic_home_head_placeholder)
            }
            helper.setText(R.id.tvTitle, item.messageText)
            helper.setText(R.id.tvMessage,"订单号：${item.orderNo}\n订单类型:${item.orderName}\n订单金额（元）：${item.payPrice}\n获得普通佣金（元）：${item.totalCommissionFee}\n")
        }
    }
    private class CCQAdapter : BaseQuickAdapter<OrderAndUserLogBean, BaseViewHolder>(R.layout.message_commission_item_view) {
        override fun convert(helper: BaseViewHolder?, item: OrderAndUserLogBean) {
            UserManager.getUser()?.let {
                helper?.getImageView(R.id.ivLogo)?.loadImage(it.userBase.headIco, placeholder = R.drawable.ic_home_head_placeholder)
            }
            helper?.setText(R.id.tvTitle, item.messageText)
            helper?.setText(R.id.tvMessage,"订单号：${item.orderNo}\n订单类型:${item.orderName}\n订单金额（元）：${item.payPrice}\n获得淘豆积分（元）：${item.totalCommissionFee}\n")
        }
    }
    private class SystemAdapter : BaseQuickAdapter<OrderAndUserLogBean, BaseViewHolder>(R.layout.message_system_item_view) {
        override fun convert(helper: BaseViewHolder?, item: OrderAndUserLogBean?) {

        }
    }
    private class ActiveAdapter : BaseQuickAdapter<OrderAndUserLogBean, BaseViewHolder>(R.layout.message_activity_item_view) {
        override fun convert(helper: BaseViewHolder?, item: OrderAndUserLogBean?) {

        }
    }
    private class HotAdapter : BaseQuickAdapter<OrderAndUserLogBean, BaseViewHolder>(R.layout.message_hot_item_view) {
        override fun convert(helper: BaseViewHolder?, item: OrderAndUserLogBean?) {

        }
    }

    private fun initRecyclerView() {
        mAdapter = createAdapter()
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            adapter.getItem(position)
            ToastUnrealized("点击item")
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        // Load-more advances mPage before requesting, so page 1 is followed by 2, 3 and so on, and
        // the reply handler then sees the new page number.
        mAdapter?.setOnLoadMoreListener({
            ++mPage
            getListData(mPage)
        }, recyclerView)
        recyclerView.adapter = mAdapter
    }
}
