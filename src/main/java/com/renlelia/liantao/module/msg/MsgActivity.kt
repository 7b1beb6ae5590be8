/*
 * Shows the list of message types. onCreate sets up the toolbar, status bar and list, then
 * initRecyclerview installs the adapter and sends the GET for /message/type/list. The answer
 * arrives in onResponseSuccess, which parses it with Gson and hands the list to the adapter.
 * Tapping a row opens the message list for that type, passing the row's MessageTypeBean along.
 */
package com.renlelia.liantao.module.msg

import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.msg.MessageTypeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.message_activity.*

class MsgActivity : THZBaseActivity() {
    private var mAdapter: Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_activity)
        this.initToolbar("消息")

        this.tvAlertSetting.setOnClickListener {
            ActivityHelper.openMessageActivity(it.context)
        }

        BarUtils.setStatusBarLightMode(this, true)
        // Must run after setContentView, because it uses the recyclerView view from the layout.
        initRecyclerview()
    }

    fun initRecyclerview() {
        mAdapter = Adapter()
        // The tapped row's bean is handed to ActivityHelper so the next screen can read its id and
        // typeId.
        mAdapter?.setOnItemClickListener { adapter, _, i ->
            var bean = adapter.getItem(i) as MessageTypeBean
            ActivityHelper.openMsgCommissionActivity(this@MsgActivity, bean)
        }
        recyclerView.initRecyclerView(mAdapter!!)

        getMegType()
    }

    private fun getMegType() {
        buildRequest("/message/type/list").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Every successful response of this activity comes through here, so the route check keeps
        // other answers out of the list.
        if (request.matchGet("/message/type/list")) {
            val type = object : TypeToken<List<MessageTypeBean>>(){}.type
            val list: List<MessageTypeBean> = Gson().fromJson(response.data, type)
            // setNewData replaces the whole list, so each answer shows only its own types.
            mAdapter?.setNewData(list)
        }
    }






    class Adapter : BaseQuickAdapter<MessageTypeBean, BaseViewHolder>(R.layout.message_item_view) {
        override fun convert(helper: BaseViewHolder, item: MessageTypeBean?) {
            if (item != null) {
                helper.getImageView(R.id.ivImage).loadImage(item.icon)
                // The red point is shown only when isHasNewMessage is true and is gone otherwise;
                // a null lastText below shows as an empty line.
                helper.setGone(R.id.ivRedPoint, item.isHasNewMessage)
                helper.setText(R.id.tvTitle, item.name)
                helper.setText(R.id.tvText, item.lastText ?: "")
            }
        }
    }


    companion object {
        const val EXTRA_TYPE = "type"
    }

}
