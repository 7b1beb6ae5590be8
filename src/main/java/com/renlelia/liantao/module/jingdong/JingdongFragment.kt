/*
 * Shows a paged list of JD goods for one category id and opens a tapped item through a link
 * fetched from the server. onViewCreated reads the category, wires pull-to-refresh, builds the
 * adapter and requests page 1. Both server calls come back through onResponseSuccess, which
 * branches on the request path. mPage is shared by refresh, load-more and the list handler, so
 * each request must update it before calling loadData. An item tap triggers a link request, and
 * its response opens the link in the JD app if installed, or else in the in-app web view.
 */
package com.renlelia.liantao.module.jingdong

import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.JdItemBean
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.WebViewActivity
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.goods.ShareActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SystemApplicationUtil
import java.net.URLEncoder

class JingdongFragment : THZBaseFragment() {

    /**
     * Category id sent as the cid parameter of every list request.
     */
    private lateinit var mCid: String
    private var mAdapter: Adapter? = null
    /**
     * Page of the most recent list request; handleDatas reads it when the response arrives rather
     * than the page the request carried.
     */
    private var mPage: Int = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null result becomes an empty string, so mCid is always initialized before loadData
        // reads it.
        mCid = getStringExtra(KEY_TYPE) ?: ""

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPage = 1
            loadData(mPage)
        }

        // Must run before the first loadData, because the list response is passed through
        // mAdapter?. and would be dropped while it is null.
        initRecyclerView()

        // 加载数据
        mPage = 1
        loadData(mPage)
    }

    private fun loadData(page: Int) {
        buildRequest("/jd/goods/list").apply {
            addParam("page", "$page")
            addParam("cid", mCid)
        }.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Both requests share this callback, so the request path decides which branch parses the
        // data.
        if (request.matchGet("/jd/goods/list")) {
            // Stops the refresh spinner for both pull-to-refresh and load-more responses.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            // The anonymous TypeToken subclass keeps the generic ListBean<JdItemBean> type, which
            // Gson cannot recover from a plain class.
            val typeToken = object : TypeToken<ListBean<JdItemBean>>() {}
            val mList = Gson().fromJson<ListBean<JdItemBean>>(response.data, typeToken.type).list
            mAdapter?.handleDatas(mList, mPage)
        } else if (request.matchGet("/jd/goods/byunionid")) {
            // The payload is expected to be a single JSON string holding the target URL.
            val jindongUrl = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                // On a parse failure the error is reported and nothing is opened.
                return

            }

            // context!! throws if the fragment is detached by the time the response arrives.
            if (SystemApplicationUtil.isInstallJingdong(context!!)) {

                // The result listener is empty, so open failures in the JD app are not handled
                // here.
                KeplerApiManager.getWebViewService().openAppWebViewPage(context, // 上下文对象
                        jindongUrl,// 需要跳转的url

                        KeplerAttachParameter(),// 其他配置
                        OpenAppAction { p0, p1 ->

                        }) // 结果监听
            } else {
                // Fallback when the JD app is missing: the same URL opens in WebViewActivity under
                // the title 京东.
                ActivityHelper.startWebViewActivity(context, WebViewActivity.ACTION_URL, "京东", null, jindongUrl)
            }
        }
    }

    private fun initRecyclerView() {

        mAdapter = Adapter()

        mAdapter?.apply {


            // A tap only sends the link request; navigation happens later in onResponseSuccess.
            setOnItemClickListener { adapter, _view, position ->
                val item = adapter.getItem(position) as JdItemBean
                requestJindongGoodsLink(item.goodsLink, item.discountLink)
            }

            // The only child view registered in convert is llShareArea, so this fires for the
            // share area, and sharing runs only once checkLogin passes.
            setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as JdItemBean
                checkLogin {
                    ShareActivity.startActivity(view.context, item)
                }
            }

            setOnLoadMoreListener({
                // The page is incremented before loadData so the request and handleDatas both see
                // the next page number.
                ++mPage
                loadData(mPage)
            }, requireView().findViewById(R.id.recyclerView))
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).initRecyclerView(mAdapter!!)
    }

    private fun requestJindongGoodsLink(goodsUrl: String, couponUrl: String?) {
        buildRequest("/jd/goods/byunionid").apply {
            // Links are URL-encoded so they stay intact as query values; couponUrl is added only
            // when it is non-null.
            addParam("materialId", URLEncoder.encode(goodsUrl))
            couponUrl?.let {
                addParam("couponUrl", URLEncoder.encode(couponUrl))
            }

        }.executeGetRequest()
    }

    override fun getContentViewRecsId(): Int = R.layout.jingdong_fragment


    private class Adapter : BaseQuickAdapter<JdItemBean, BaseViewHolder>(R.layout.jingdong_item_goods) {
        override fun convert(helper: BaseViewHolder, item: JdItemBean?) {
            helper.getImageView(R.id.imageView).loadImageRound(item?.goodsImg, 8f, placeHolder = R.drawable.home_gd_03_placeholder)
            // The share earning is derived from the coupon price and commission divided by 100,
            // and the points value is then derived from that earning.
            val prize = PriceCalculateHelper.getInstance().prize(item!!.couponPrice.toDouble(), item.commission / 100)
            val ccq = PriceCalculateHelper.getInstance().ccq(prize)

            helper.setText(R.id.tvTitle, "          " + item.goodsName)

            helper.setText(R.id.tvDiscount, "券 ¥" + item.discountPrice.toBigDecimalStr())

            helper.setText(R.id.tvJiFen, "+ " + ccq.formatCCQ() + "淘豆积分")

            helper.setText(R.id.tvVouchered, item.couponPrice.toBigDecimalStr().toString())
            helper.setText(R.id.tvOriginPrice, "${item.goodsPrice}")
            helper.setText(R.id.tvShareEarn, prize.format2().toString())

            val view = helper.getView<TextView>(R.id.tvOriginPrice)
            val paint = view.paint
            paint.apply {
                // OR-ing the flag adds the strike-through while keeping any paint flags already
                // set.
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG //设置中划线
            }
            helper.addOnClickListener(R.id.llShareArea)
        }

    }


    companion object {
        private const val KEY_TYPE = "Type"

        /**
         * Stores the category under KEY_TYPE, the key onViewCreated reads back into mCid.
         */
        fun newInstance(type: String): Fragment {

            val bundle = Bundle()
            bundle.putString(KEY_TYPE, type)

            val fragment = JingdongFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
