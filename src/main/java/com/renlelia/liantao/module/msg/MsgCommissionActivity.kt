/*
 * Shows one paged message list for the MessageTypeBean passed in the intent. onCreate reads the
 * bean, titles the toolbar by its typeId, picks a row adapter for that typeId and requests page 1
 * of /message/list with the bean's id. Pull-to-refresh resets mPage to 1 and load-more increments
 * it, and both call getListData. While one runs the other is switched off, and unlockList switches
 * both back on after success, failure or error. Tapping a row that has item ids opens the goods
 * detail screen.
 */
package com.renlelia.liantao.module.msg

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.msg.MessageBean
import com.renlelia.liantao.business.model.msg.MessageTypeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.quanetra.common.extension.ToastUnrealized
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.base_activity_toolbar_refresh_recyclerview.*

class MsgCommissionActivity : THZBaseActivity() {
    private var mAdapter: BaseQuickAdapter<MessageBean,BaseViewHolder>? = null
    private lateinit var taskViewModel: TaskViewModel
    // Page number sent with each request; it starts at 1 and is reset to 1 on refresh.
    private var mPage = 1
    private var mBean: MessageTypeBean? = null
    // Id of the message type, sent as the id parameter; it is null when no bean was passed.
    private var mId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_toolbar_refresh_recyclerview)
        BarUtils.setStatusBarLightMode(this, true)
        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)

        // Only a successful /message/list answer dismisses the loading bar.
        showLoadingBar()
        refreshLayout.setOnRefreshListener {
            mPage = 1
            mAdapter?.setEnableLoadMore(false)
            getListData(mPage)
        }

        // Must run before initRecyclerView, because createAdapter picks the adapter from mBean's
        // typeId.
        mBean = intent.getSerializableExtra(KEY_DATA) as MessageTypeBean?
        mId = mBean?.id

        // Only three type ids get a title; for YJ_1, CCQ_2 or any other id, initToolbar is not
        // called.
        when(mBean?.typeId){
            "BK_5"-> this@MsgCommissionActivity.initToolbar("每日爆款")
            "HD_4"-> this@MsgCommissionActivity.initToolbar("活动公告")
            "XT_3"-> this@MsgCommissionActivity.initToolbar("系统通知")
        }


        initRecyclerView()
        getListData(mPage)
    }

    // Builds GET /message/list with id and page; the answer is handled in onResponseSuccess, not
    // here.
    private fun getListData(page:Int) {
        val request = buildRequest("/message/list")
        request.addParam("id", mId)
        request.addParam("page", page.toString())
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/message/list")) {
            unlockList()
            dismissLoadingBar()

            val type = object : TypeToken<ListBean<MessageBean>>(){}.type
            // response.data is parsed as a paged wrapper whose list field holds the messages.
            var bean: ListBean<MessageBean> = Gson().fromJson(response.data, type)

            // Refresh and load-more lock each other out until the answer, so it is for mPage.
            mAdapter?.handleDatas(bean.list, mPage)

            // The empty layout is attached on the first answer only, so it cannot show before any
            // data has come back.
            if(mAdapter?.emptyView == null){
                mAdapter?.setEmptyView(R.layout.view_msg_empty,recyclerView)
            }
        }
    }


    // Without these unlock calls, a failed page would leave the spinner running and the other
    // gesture disabled.
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request?.matchGet("/message/list") == true) unlockList()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        if (request?.matchGet("/message/list") == true) unlockList()
    }

    // Undoes both locks: it stops the refresh spinner, re-enables the refresh gesture that
    // load-more turned off, and re-enables the load-more that refresh turned off.
    private fun unlockList() {
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = true
        mAdapter?.setEnableLoadMore(true)
    }

    // Returns null for an unknown or missing typeId; then no adapter is attached and every
    // mAdapter?. call does nothing.
    private fun createAdapter(): BaseQuickAdapter<MessageBean,BaseViewHolder>? {
        return when(mBean?.typeId){
            "YJ_1"->{ CommissionAdapter()}
            "CCQ_2"->{ CCQAdapter()}
            "BK_5"->{ HotAdapter()}
            "HD_4"->{ ActiveAdapter()}
            "XT_3"->{ SystemAdapter()}
            else -> null
        }
    }

    // YJ_1 rows: the head image is loaded only when UserManager returns a user, with the
    // placeholder as default, followed by title and text.
    private class CommissionAdapter : BaseQuickAdapter<MessageBean,BaseViewHolder>(R.layout.message_commission_item_view) {
        override fun convert(helper: BaseViewHolder, item: MessageBean?) {

            UserManager.getUser()?.let { user ->
                helper.getImageView(R.id.ivHead).loadImage(user.userBase.headIco, defRes = R.drawable.ic_home_head_placeholder)
            }

            helper.setText(R.id.tvTitle, item?.title)
            helper.setText(R.id.tvText, item?.text)
        }
    }

    // CCQ_2 rows share the commission layout and binding; a null helper binds nothing.
    private class CCQAdapter : BaseQuickAdapter<MessageBean,BaseViewHolder>(R.layout.message_commission_item_view) {
        override fun convert(helper: BaseViewHolder?, item: MessageBean?) {
            if (helper != null) {
                UserManager.getUser()?.let { user ->
                    helper.getImageView(R.id.ivHead).loadImage(user.userBase.headIco, defRes = R.drawable.ic_home_head_placeholder)
                }

                helper.setText(R.id.tvTitle, item?.title)
                helper.setText(R.id.tvText, item?.text)
            }
        }
    }


    // BK_5 rows show the message image and creation date next to title and text.
    private class HotAdapter : BaseQuickAdapter<MessageBean,BaseViewHolder>(R.layout.message_hot_item_view) {
        override fun convert(helper: BaseViewHolder?, item: MessageBean?) {

            if (helper != null) {
                helper.getImageView(R.id.ivImage).loadImage(item?.imageUrl)
                helper.setText(R.id.tvTitle, item?.title)
                helper.setText(R.id.tvTime, item?.createDate)
                helper.setText(R.id.tvText, item?.text)
            }
        }
    }

    private class ActiveAdapter : BaseQuickAdapter<MessageBean,BaseViewHolder>(R.layout.message_activity_item_view) {
        override fun convert(helper: BaseViewHolder?, item: MessageBean?) {
            if (helper != null) {
                helper.getImageView(R.id.ivImage).loadImage(item?.imageUrl)
                helper.setText(R.id.tvTime, item?.createDate)
                // The sign shows only for status 1; otherwise it is hidden, which is also the case
                // when item is null.
                helper.setVisible(R.id.tvSign,item?.status == 1)
                helper.setText(R.id.tvTitle, item?.title)
                helper.setText(R.id.tvText, item?.text)
            }
        }
    }


    // XT_3 rows are text only: date, title and body.
    private class SystemAdapter : BaseQuickAdapter<MessageBean,BaseViewHolder>(R.layout.message_system_item_view) {
        override fun convert(helper: BaseViewHolder?, item: MessageBean?) {
            if (helper != null) {
                helper.setText(R.id.tvTime, item?.createDate)
                helper.setText(R.id.tvTitle, item?.title)
                helper.setText(R.id.tvText, item?.text)
            }
        }
    }


    private fun initRecyclerView(){
        mAdapter = createAdapter()

        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            val bean = adapter.getItem(i) as MessageBean

            // Rows without item ids call ToastUnrealized instead of opening a screen.
            if(bean.itemIds.isNotEmpty()){
                // The task is reported to taskViewModel before the goods detail screen opens.
                taskViewModel.performTask("4")
                ActivityHelper.openGoodsDetailActivity(view.context, bean.itemIds)
            }else{
                ToastUnrealized(context = this@MsgCommissionActivity, title = "点击item")
            }

        }
        mAdapter?.setOnLoadMoreListener({
            // mPage is raised before the request, so a load-more from page 1 asks for page 2;
            // refresh stays disabled until unlockList runs.
            mPage ++
            refreshLayout.isEnabled = false
            getListData(mPage)
        }, recyclerView)


        recyclerView.adapter = mAdapter
    }


    companion object {
        private const val KEY_DATA = "data"

        /**
         * Passes bean as a Serializable extra under KEY_DATA, which onCreate reads back.
         */
        fun startActivity(context: Context, bean: MessageTypeBean) {
            context.startActivity(Intent(context, MsgCommissionActivity::class.java).also { it.putExtra(KEY_DATA, bean) })
        }


        // Opens the fixed "BK_5" message type list
        fun startDayHotActivity(context: Context) {
            // Only id and typeId are set, so both the toolbar title and the HotAdapter choice come
            // from BK_5.
            startActivity(context, MessageTypeBean().also {
                it.id = "MT201906281515459-174"
                it.typeId = "BK_5"
            })
        }

    }

}
