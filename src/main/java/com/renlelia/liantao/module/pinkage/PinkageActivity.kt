/*
 * Shows a paged list of goods from /goods/free/postage, filtered by category tabs from
 * /home/category, with an optional ad image header from /home/user/ad and, when opened in browse
 * mode, a timed viewing task. Every network reply arrives in onResponseSuccess, which branches on
 * the request path. The category reply builds the indicator, which calls changePage and so starts
 * the first goods load. Refresh, load-more and tab changes share mPage and mCurrentCid. In browse
 * mode, /task/has/view/goods decides whether the task is already done; if not, the first scroll
 * past 10 pixels starts GlobalCountDown, and its "finish" status reports the task through
 * TaskViewModel.
 */
package com.renlelia.liantao.module.pinkage

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.model.home.GoodsCategoryBean
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.renlelia.liantao.business.model.task.TodayViewGoodsTaskBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.goods.GlobalCountDown
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

import kotlinx.android.synthetic.main.pinkage_activity.*

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class PinkageActivity : THZBaseActivity() {

    private  var mAdapter: Adapter? = null
    /**
     * Category id of the latest goods request, written by loadData and reused by refresh and
     * load-more so they stay on the current tab; the "全部" entry uses an empty string.
     */
    private  var mCurrentCid = ""
    /**
     * Assigned only when the category reply arrives, so calling changePage before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitles:List<GoodsCategoryBean>
    /**
     * 1-based page number: reset to 1 on refresh and on tab change, raised by load-more, and
     * passed to handleDatas together with each page of results.
     */
    private var  mPage=1
    private var isBrowse = false

    /**
     * Holds the header image view; it is replaced by a newly inflated view when an ad arrives.
     */
    private var ivBg: ImageView? = null

    /**
     * Last task state from the server, read by setFinishText for the contribution and share
     * values.
     */
    private var mData: TodayViewGoodsTaskBean? = null
    /**
     * Set after the first qualifying scroll so the countdown is started at most once per activity
     * instance.
     */
    private  var isCallStated = false
    /**
     * True when the server reports the task complete; startCountDown then shows the finished text
     * instead of starting the timer.
     */
    private var isFinish = false

    private lateinit var taskViewModel: TaskViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pinkage_activity)
        initToolbar("9.9包邮")
        setStatusBarTranslucent()

        taskViewModel = ViewModelProviders.of(this).get(TaskViewModel::class.java)

        // Dismissed at the start of onResponseSuccess, whichever request answers first.
        showLoadingBar()


        ivSearch.setOnClickListener {
            ActivityHelper.openSearchActivity(this, "", Constant.Platfrom.淘宝.name)
        }


        refreshLayout.setOnRefreshListener {
            mPage = 1
            loadData(mPage, mCurrentCid)
        }

        isBrowse = intent.getBooleanExtra(KEY_ISBROWSE, false)

        // Builds mAdapter before any request is sent, so goods and ad replies have an adapter to
        // fill.
        initRecyclerView()

        getCategory()

        getCentralAD()

        // The countdown area and the task-status request exist only in browse mode.
        if (isBrowse) {
            flCountArea.setVisibleOrGone(true)
            requestHasViewGoods()
        } else {
            flCountArea.setVisibleOrGone(false)
        }
    }

    private fun getCategory() {
        buildRequest("/home/category").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        dismissLoadingBar()

        if (request.matchGet("/home/category")) {
            val typeToken = object : TypeToken<List<GoodsCategoryBean>>() {

            }
            val titles: List<GoodsCategoryBean> = Gson().fromJson(response.data, typeToken.type)

            // Prepends an "全部" entry with an empty cid, so index 0 always means all categories and
            // setIndicaotr loads it first.
            val mList = titles.toMutableList()
            mList.add(0, GoodsCategoryBean().apply {
                mainName = "全部"
                cid = ""
            })
            mTitles = mList

            setIndicaotr(mList)


        } else if (request.matchGet("/goods/free/postage")) {
            val type = object : TypeToken<ListBean<TaobaoItemBean>>() {}
            val data: ListBean<TaobaoItemBean> = Gson().fromJson(response.data, type.type)

            refreshLayout.isRefreshing = false
            mAdapter?.handleDatas(data.list, mPage)

            // A first page comes from a refresh or a tab change, so the list jumps back to the
            // top.
            if (mPage == 1) {
                recyclerView.scrollToPosition(0)
            }
        } else if (request.matchGet("/home/user/ad")) {
            // On a parse failure the error is reported to Bugly with its scene tag, and an empty
            // list is used, so no header is added.
            val data = try {
                Gson().fromJson<List<HomeAdBean>>(response.data, ParameterizedTypeImpl(HomeAdBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                mutableListOf<HomeAdBean>()
            }

            // Only the first ad is used.
            val adBean = data.firstOrNull()
            if (adBean != null) {
                ivBg = inflate(R.layout.view_iv_bg, recyclerView) as ImageView

                mAdapter?.setHeaderView(ivBg)

                ivBg?.loadImage(adBean.adCode)
                ivBg?.setTag(R.id.TAG1, data.firstOrNull())
            }

        } else if (request.matchGet("/task/has/view/goods")) {
            // Re-enables the list once the task status is known.
            recyclerView.isEnabled = true
            val data = try {
                Gson().fromJson(response.data, TodayViewGoodsTaskBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // Falls back to a default-constructed bean, so its isHasComplete default decides
                // which view is shown.
                TodayViewGoodsTaskBean::class.java.newInstance()
            }

            mData = data
            // A completed task shows the finished text at once; otherwise the start prompt stays
            // until scrolling calls startCountDown.
            if (data != null && data.isHasComplete) {
                isFinish = true
                tvCallCountStart.setVisibleOrGone(false)
                tvCallCountFinish.setVisibleOrGone(true)
                tvCallCount.setVisibleOrGone(false)
                setFinishText()

            } else {
                tvCallCountStart.setVisibleOrGone(true)
                tvCallCountFinish.setVisibleOrGone(false)
                tvCallCount.setVisibleOrGone(false)
                isFinish = false
            }
        }
    }

    private fun startCountDown() {

        if (isFinish) {
            tvCallCountStart.setVisibleOrGone(false)
            tvCallCountFinish.setVisibleOrGone(true)
            tvCallCount.setVisibleOrGone(false)
            setFinishText()
        } else {
            // On "action", ms is shown as whole seconds, e.g. 15500 gives 15. On "finish", the
            // task is reported as "1" and a toast is shown.
            GlobalCountDown.setCallBack { ms, status ->
                when (status) {
                    "action" -> {
                        tvCallCountStart.setVisibleOrGone(false)
                        tvCallCountFinish.setVisibleOrGone(false)
                        tvCallCount.setVisibleOrGone(true)
                        tvCallCount.text = "当前页面浏览${ms.toLong() / 1000}秒，即可完成任务"
                    }
                    "finish" -> {
                        tvCallCountStart.setVisibleOrGone(false)
                        tvCallCountFinish.setVisibleOrGone(true)
                        tvCallCount.setVisibleOrGone(false)
                        setFinishText()
                        taskViewModel.performTask("1")
                        ToastUtils.showShort("任务已完成")
                    }
                }
            }
            GlobalCountDown.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the shared timer so its callback stops touching this activity's views after
        // destroy.
        GlobalCountDown.cancel()
    }

    private fun setIndicaotr(titles: List<GoodsCategoryBean>) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = IndicatorAdapter(this, titles)
        indicator.navigator = commonNavigator
        // titles[0] is the prepended "全部" entry, so the all-categories list loads first.
        changePage(titles[0])
    }

    fun changePage(titleBean: GoodsCategoryBean) {
        // indexOf uses equality on GoodsCategoryBean. A miss gives -1, which the indicator clamps
        // to 0, but the goods are still loaded with titleBean.cid.
        val position = mTitles.indexOf(titleBean)


        indicator.navigator.onPageSelected(Math.max(position, 0))
        indicator.navigator.onPageScrolled(Math.max(position, 0), 0f, 0)

        mPage = 1
        loadData(mPage, titleBean.cid)
    }

    private class Adapter : BaseQuickAdapter<TaobaoItemBean, BaseViewHolder>(R.layout.pinkage_item_goods) {
        override fun convert(helper: BaseViewHolder, item: TaobaoItemBean?) {
            helper.run {
                if (item == null) return
                getImageView(R.id.ivImage).loadImage(item.itempic)


                val jine: Double
                // Null prices and rates become 0.0, and the rate is a percent divided by 100, e.g.
                // tkrates "20" becomes 0.2.
                jine = PriceCalculateHelper.getInstance().prize(item.itemendprice?.toDouble() ?: 0.0, (item.tkrates?.toDouble() ?: 0.0) / 100)

                val ccq = PriceCalculateHelper.getInstance().ccq(jine)



                setText(R.id.tvTitle, "          ${item.itemshorttitle}")
                setText(R.id.tvCoupon, "券 ¥${item.couponmoneyDecimal}")
                setText(R.id.tvCcq, "+ ${formatCCQ(ccq)}淘豆积分")
                setText(R.id.tvSale, "月售${item.itemsale}")
                setText(R.id.tvVouchered, item.itemendprice?.toDouble()?.format2())
                setText(R.id.tvOriginPrice, "${item.itemprice}")
                setText(R.id.tvShareEarn, "${jine.format2()}")

                // ORs the strike-through bit into the existing paint flags so the other flags are
                // kept.
                getView<TextView>(R.id.tvOriginPrice).paint.flags = getView<TextView>(R.id.tvOriginPrice).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG  //中划线
                // Taps on the share area go to ItemChildClickListener, not to the row click
                // handler.
                addOnClickListener(R.id.llShareArea)
            }
        }
    }

    private fun initRecyclerView() {
        mAdapter = Adapter()
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Placeholder header, so the list has a header before any ad reply.
        ivBg = inflate(R.layout.view_iv_bg,recyclerView) as ImageView

        mAdapter?.setHeaderView(ivBg)

        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TaobaoItemBean
            ActivityHelper.openGoodsDetailActivity(this, item)
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Sums dy over the listener's life, so scrolling up subtracts. The countdown starts
            // once the total passes 10 pixels, only in browse mode and only once.
            var scrolly  = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrolly += dy
              if(!isCallStated && scrolly>10 && isBrowse){
                  startCountDown()
                  isCallStated = true
              }

            }
        })


        mAdapter?.onItemChildClickListener = ItemChildClickListener(this)

        mAdapter?.setOnLoadMoreListener({
            // Loads the next page of the current category.
            mPage++
            loadData(mPage, mCurrentCid)
        }, recyclerView)


        recyclerView.initRecyclerView(mAdapter!!)

        recyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                // While a header exists, position 0 is that header; a negative bottom offset of
                // 30dp pulls the first goods row up to overlap it.
                if( itemPosition == 0) {
                    if (ivBg != null) {
                        outRect.set(0, 0, 0, ViewUtil.dip2px(parent.context,-30f))
                    }
                }
            }
        })
    }

    /**
     * Records cid in mCurrentCid before sending, so later refreshes and load-more pages use the
     * same category.
     */
    private  fun loadData(page: Int, cid: String) {
        val request = buildRequest("/goods/free/postage")
        request.addParam("page", page.toString())
        request.addParam("cid", cid)
        mCurrentCid = cid
        request.executeGetRequest()
    }

    private fun getCentralAD() {
        val request = buildRequest("/home/user/ad")
        request.addParam("addressType", "7")
        request.executeGetRequest()
    }


    private fun requestHasViewGoods() {
        buildRequest("/task/has/view/goods").executeGetRequest()
    }

    private fun setFinishText() {
        var content = StringBuffer()
        content.append("任务已完成，")

        // Each value is appended only when above zero, e.g. contribution 2.0 with share 0.0 gives
        // "任务已完成，贡献值  +2.0 ".
        if ((mData?.contribution ?: 0.0) > 0.0) {
            content.append("贡献值  +${mData?.contribution} ")
        }

        if ((mData?.share ?: 0.0) > 0.0) {
            content.append("分享值  +${mData?.share} ")
        }

        tvCallCountFinish.text = content.toString()
    }


    companion object {

        private const val KEY_ISBROWSE = "isBrowse"


        /**
         * isBrowse decides whether the viewing-task countdown and its status request are used.
         */
        fun startActivity(context: Context, isBrowse: Boolean) {
            val intent = Intent(context, PinkageActivity::class.java)
            intent.putExtra(KEY_ISBROWSE, isBrowse)
            context.startActivity(intent)
        }
    }
}
