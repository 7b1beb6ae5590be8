/*
 * Shows a two-column grid of travel cards under a help header, filled from one GET request.
 * onCreate builds the adapter and header, then sends the request. onResponseSuccess parses the
 * JSON list and gives each bean local images by its position before handing the list to the
 * adapter. Tapping a card or the help link opens TaobaoWebViewActivity.
 */
package com.renlelia.liantao.module.ctrip

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.CtripBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.TaobaoWebViewActivity
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_ctrip.*

class CtripActivity : THZBaseActivity() {

    // These three arrays run in parallel: slot i of each holds the background, arrow and icon for
    // the i-th bean of the response, so the server's order decides each card's look.
    private val imageBgs: Array<Int> = arrayOf(
            R.drawable.bg_ctrip_item1, R.drawable.bg_ctrip_item2, R.drawable.bg_ctrip_item3,
            R.drawable.bg_ctrip_item4, R.drawable.bg_ctrip_item5, R.drawable.bg_ctrip_item6
    )

    private val imageGos: Array<Int> = arrayOf(
            R.mipmap.icon_back_with_figure, R.mipmap.icon_back_cruise, R.mipmap.icon_back_hotel,
            R.mipmap.icon_back_tickets, R.mipmap.icon_back_attractions, R.mipmap.icon_back_beside
    )

    private val imageIcons: Array<Int> = arrayOf(
            R.mipmap.home_xiecheng_icon_with_figure, R.mipmap.home_xiecheng_icon_cruise, R.mipmap.home_xiecheng_icon_hotel,
            R.mipmap.home_xiecheng_icon_tickets, R.mipmap.home_xiecheng_icon_attractions, R.mipmap.home_xiecheng_icon_beside
    )

    private lateinit var mAdapter: Adapter

    private lateinit var datas: MutableList<CtripBean>

    // Binds one card per CtripBean from item_ctrip and sets its side margins by grid position.
    private class Adapter : BaseQuickAdapter<CtripBean, BaseViewHolder>(R.layout.item_ctrip) {

        override fun convert(helper: BaseViewHolder?, item: CtripBean?) {
            if (helper == null || item == null) {
                return
            }

            // Each image and the name are set only when the bean carries them; a null field leaves
            // that view as inflated.
            item.imageGo?.let { helper.setImageResource(R.id.ivGo, it) }
            item.imageIcon?.let { helper.setImageResource(R.id.ivIcon, it) }
            item.imageBg?.let { helper.setBackgroundRes(R.id.ivBg, it) }
            item.name?.let { helper.getView<TextView>(R.id.tvName).text = it }
            // The ivBg view's params are cast to RecyclerView.LayoutParams, so ivBg must be the
            // root of the item layout.
            val ll: LinearLayout = helper.getView(R.id.ivBg)
            val lp: RecyclerView.LayoutParams = ll.layoutParams as RecyclerView.LayoutParams
            // mirror the side margins between the two grid columns
            if (helper.layoutPosition % 2 == 1) {
                // With the header at position 0, the first card is at position 1 and gets 40 left
                // and 20 right; position 2 gets 20 and 40, so outer edges get 40 and the gap
                // between columns is 20 plus 20.
                lp.setMargins(40, 10, 20, 10)
            } else {
                lp.setMargins(20, 10, 40, 10)
            }
            // Opens the card's url in the web view, titled with the card's name.
            ll.setOnClickListener {
                ActivityHelper.startTaobaoWebViewActivity(mContext, TaobaoWebViewActivity.ACTION_URL, item.name, null, item.url, null)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctrip)
        setStatusBarTranslucent()
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("携程")
        // The list must exist before request(), since the response handler appends to it.
        datas = mutableListOf()

        initRecyclerView()
        request()
    }


    private fun initRecyclerView() {
        // The header's help link opens the explanation page under HostContext.HTTP_HOST with a
        // white color argument.
        val headView = LayoutInflater.from(this).inflate(R.layout.layout_ctrip_head, null)
        val tvHelp: TextView = headView.findViewById(R.id.tvHelp)
        tvHelp.setOnClickListener {
            ActivityHelper.startTaobaoWebViewActivity(this, TaobaoWebViewActivity.ACTION_URL, "携程赚钱说明", null, HostContext.HTTP_HOST + "/h5/app/ctrip/", "#FFFFFFFF")
        }
        mAdapter = Adapter()
        // The header shifts every card's layoutPosition up by one, which the margin parity in
        // convert depends on.
        mAdapter.setHeaderView(headView)
        val gridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only the list response is handled here; other requests get just the base class handling.
        if (request.matchGet("/v1/meituan/xiecheng/ctrip/list")) {
            // If parsing fails, the error is reported to Bugly along with the response code, msg
            // and raw data, and an empty list is used, so the grid shows only the header.
            val data: MutableList<CtripBean> = try {
                Gson().fromJson(response.data, ParameterizedTypeImpl<MutableList<CtripBean>>(CtripBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                val throwable = ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e)
                CrashReport.postCatchedException(throwable)
                e.printStackTrace()
                mutableListOf<CtripBean>()
            }
            // Images go by index, so the first bean gets item1's background, arrow and icon.
            data.forEachIndexed { index, ctripBean ->
                ctripBean.imageBg = imageBgs[index]
                ctripBean.imageGo = imageGos[index]
                ctripBean.imageIcon = imageIcons[index]
                datas.add(ctripBean)
            }
            // The adapter gets the parsed list itself, replacing whatever it showed before.
            mAdapter.replaceData(data)
        }
    }

    private fun request() {
        // The result arrives asynchronously in onResponseSuccess.
        buildRequest("/v1/meituan/xiecheng/ctrip/list").executeGetRequest()
    }

}
