/*
 * Shows the user's browsing-trail goods list, with paging, pull-to-refresh and a manage mode for
 * deleting several items at once. The nested Adapter binds GoodsTrailBean rows and keeps the
 * selection in choosemap, keyed by item id, so choices survive view recycling. The activity's
 * select-all box and delete button read and reset that map. Every request here is built with
 * buildRequest, and responses are handled in onResponseSuccess, which dispatches on the request
 * path: list pages fill the adapter, a delete reloads page one, and the two link endpoints open
 * either an installed shopping app or an in-app web view.
 */
package com.renlelia.liantao.module.trail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.google.gson.Gson
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.trail.GoodsTrailBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.WebViewActivity
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.pingduoduo.PromotionUrlGenerateBean
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SystemApplicationUtil
import kotlinx.android.synthetic.main.collection_activity.*

import java.net.URLEncoder

class TrailActivity : THZBaseActivity(){
    private lateinit var mAdapter: Adapter
    /**
     * Page last requested: refresh sets it to 1, load-more increments it before each request, and
     * the list handler passes it to handleDatas.
     */
    private var mPage: Int = 0

    /**
     * Row adapter; the selection lives in choosemap rather than in the checkboxes, because row
     * views are reused for other items as the list scrolls.
     */
    class Adapter : BaseQuickAdapter<GoodsTrailBean, BaseViewHolder>(R.layout.trail_item) {

        /**
         * Read in convert, so after changing it notifyDataSetChanged is needed to show or hide the
         * checkbox on every row.
         */
        var isShowChooseBox: Boolean = false
        /**
         * Invoked only after a user tap changes a row checkbox, never when convert restores a
         * row's state.
         */
        var chooseListener: (() -> Unit)? = null
        /**
         * Maps the item's userType code to the shop label shown in stShop; a code missing from the
         * map passes null to setText.
         */
        val shops: Map<String, String> = mapOf("1" to "天猫", "0" to "淘宝", "2" to "聚划算", "3" to "京东自营")
        /**
         * Item id to chosen flag; an id never written reads as not chosen through isChoose.
         * Entries stay until the map is cleared after a successful delete, even for rows no longer
         * loaded.
         */
        val choosemap = mutableMapOf<String, Boolean>()
        /**
         * True if at least one loaded row is chosen; false when the list is empty.
         */
        fun hasChoose(): Boolean {
            return data.any {
                isChoose(it.id)
            }
        }

        fun isChoose(s: String): Boolean {
            return choosemap[s] ?: false
        }

        /**
         * Chosen rows in list order; the delete dialog builds its request from these.
         */
        fun getChoseItems() = data.filter {
            isChoose(it.id)
        }

        /**
         * Writes the flag for every loaded row, then rebinds so the visible checkboxes match. Rows
         * loaded later start unchosen unless their id is already in the map.
         */
        fun changeAllChoose(choose: Boolean) {
            data.forEach {
                choosemap[it.id] = choose
            }
            notifyDataSetChanged()
        }

        /**
         * One checked-change listener per holder. It reads the currently bound item from the view
         * tag set in convert, so it stays correct when the holder is recycled for another row.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val holder = super.onCreateDefViewHolder(parent, viewType)
            holder.getView<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
                // TAG1 is true while convert() sets the state, so only user changes are recorded
                if (!(buttonView.getTag(R.id.TAG1) as Boolean)) {
                    val item = buttonView.getTag(R.id.TAG_BIND_DATA) as GoodsTrailBean
                    choosemap[item.id] = isChecked
                    chooseListener?.invoke()
                }
            }
            return holder
        }


        /**
         * Binds one row. TAG_BIND_DATA is set before the checkbox state so a later user tap finds
         * the right item, and the state is set between TAG1 true and false so the listener ignores
         * this change.
         */
        override fun convert(helper: BaseViewHolder?, item: GoodsTrailBean?) {
            if (helper != null) {
                val ivImage = helper.getImageView(R.id.ivImage)
                if (item != null) {
                    // Loads the picture with corners rounded to 8 dp.
                    Glide.with(ivImage).load(item.pictUrl).apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(8f))))
                            .into(ivImage)
                    helper.setText(R.id.tvTitle, item.title)
                    helper.setText(R.id.stShop, shops[item.userType])
                    helper.setText(R.id.tvShopName, item.nick)
                    helper.setText(R.id.tvPrice, item.zkFinalPrice)
                    helper.setText(R.id.tvFinalPrice, item.zkFinalPrice)
                    helper.setText(R.id.tvDate, item.createDate)

                    val checkbox = helper.getView<CheckBox>(R.id.checkbox)
                    checkbox.setVisibleOrGone(isShowChooseBox)
                    checkbox.setTag(R.id.TAG1, true)
                    checkbox.setTag(R.id.TAG_BIND_DATA, item)
                    item.id?.let {
                        checkbox.isChecked = isChoose(it)
                    }
                    checkbox.setTag(R.id.TAG1, false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collection_activity)
        initToolbar("我的足迹")
        BarUtils.setStatusBarLightMode(this, true)


        showLoadingBar()

        refreshLayout.setOnRefreshListener {
            refresh()
        }
        // Toggles manage mode based on the button's current text; the rebind afterwards makes each
        // row apply the new isShowChooseBox.
        tvManage.setOnClickListener {
            if (tvManage.text == "管理") {
                mAdapter.isShowChooseBox = true
                tvManage.text = "完成"
                llBottomArea.setVisibleOrGone(true)
            } else {
                mAdapter.isShowChooseBox = false
                tvManage.text = "管理"
                llBottomArea.setVisibleOrGone(false)
            }
            mAdapter.notifyDataSetChanged()
        }

        // Disabled until a list response reports at least one row.
        ivCheckboxAll.isEnabled = false
        ivCheckboxAll.setOnClickListener {
            if (mAdapter.data.size == 0) {
                ToastUtils.showShort("你还没有足迹")
                return@setOnClickListener
            }
            // The box's selected state is the toggle itself, and it is pushed to every loaded row.
            it.isSelected = !it.isSelected
            mAdapter.changeAllChoose(it.isSelected)
        }

        // Asks for confirmation only when something is chosen; otherwise it shows a toast.
        stRemove.setOnClickListener {
            if (mAdapter.hasChoose()) {

                val normalDialog = NormalDialog(this)
                normalDialog.style(NormalDialog.STYLE_TWO)
                normalDialog.isTitleShow(true).bgColor(getColorEx(R.color.white))
                        .cornerRadius(5f)
                        .titleTextColor(getColorEx(R.color.color222222))
                        .content("你确认要删除吗？").contentGravity(Gravity.CENTER)
                        .contentTextColor(getColorEx(R.color.color222222))
                        .dividerColor(getColorEx(R.color.color222222)).btnTextSize(15.5f, 15.5f)
                        .btnText("取消", "立即删除")
                        .btnTextColor(getColorEx(R.color.color2C79E4), getColorEx(R.color.color2C79E4))
                        .widthScale(0.85f)
                normalDialog.show()
                normalDialog.setOnBtnClickL(OnBtnClickL {
                    //取消
                    normalDialog.dismiss()
                }, OnBtnClickL {
                    //删除
                    val value = mAdapter.getChoseItems().joinToString(",") {
                        it.itemId
                    }
                    removeTrail(value)

                    normalDialog.dismiss()
                })
            } else {
                ToastUtils.showShort("请选择商品")
            }
        }


        initRecyclerView()
        refresh()
    }

    private fun initRecyclerView() {
        mAdapter = Adapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(SpaceDecoration(0, SizeUtils.dp2px(8f), 0, 0))

        // Routes by itemType: 1 opens the in-app detail page for itemId, 2 requests a link from
        // the pdd endpoint, and 3 requests one from the jd endpoint. Other types do nothing.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as GoodsTrailBean
            when (data.itemType) {
                1 -> {
                    ActivityHelper.openGoodsDetailActivity(this, data.itemId)
                }
                2 -> {
                    requestGoodsLink(data.itemId)
                }
                3 -> {
                    requestJindongGoodsLink(data.itemId, null)
                }
            }
        }

        // Advances the page before requesting it, so the first load-more after a refresh asks for
        // page 2.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage++
            loadData(mPage)
        }, recyclerView)

        // Keeps select-all in sync with the rows: it ends selected only when no loaded row is
        // unchosen, and a single unchosen row clears it. With no rows the loop finds nothing, so
        // the box is selected.
        mAdapter.chooseListener = {
            var tag: GoodsTrailBean? = null
            for (it in mAdapter.data) {
                if (!mAdapter.isChoose(it.id)) {
                    tag = it
                    break
                }
            }
            ivCheckboxAll.isSelected = tag == null
        }

        recyclerView.adapter = mAdapter
    }

    /**
     * Restarts from page 1; also called after a successful delete.
     */
    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    private fun loadData(page: Int) {
        buildRequest("/trail/list").run {
            addParam("page", page.toString())
            executeGetRequest()
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        // Stops both loading indicators first, so they clear even when parsing fails.
        if (request.matchGet("/trail/list")) {
            dismissLoadingBar()
            refreshLayout.isRefreshing = false

            // A parse failure is reported to the crash service and treated as an empty page, so
            // the list still updates.
            val list: List<GoodsTrailBean> = try {
                Gson().fromJson<List<GoodsTrailBean>>(response.data, ParameterizedTypeImpl(GoodsTrailBean::class.java))
            } catch (e: java.lang.Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                arrayListOf()
            }
            // Uses mPage as it stands when the response arrives.
            mAdapter.handleDatas(list, mPage)


            // The empty view and its button handler are created only on the first list response;
            // later responses reuse them.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(R.layout.order_fragment_item_empty, recyclerView)
                mAdapter.emptyView?.let {
                    it.findViewById<View>(R.id.submitButton)?.setOnClickListener {
                        ActivityHelper.openMainActivity(this, true)
                    }
                }
                mAdapter.emptyView?.let {
                    it.findViewById<TextView>(com.fn.sdk.R.id.tvTitle)?.text = "您还没有浏览任何商品哦～"
                }

            }

            // Select-all and manage stay disabled while no rows are loaded.
            ivCheckboxAll.isEnabled = mAdapter.data.isNotEmpty()
            tvManage.isEnabled = mAdapter.data.isNotEmpty()

        } else if (request.matchGet("/trail/delete")) {
            // Selections are dropped and select-all is cleared before page 1 reloads, so no
            // deleted id stays chosen.
            mAdapter.choosemap.clear()
            ivCheckboxAll.isSelected = false
            refresh()
            ToastUtils.showShort("删除成功")
        } else if (request.matchGet("/pdd/item/promotionurl/generate")) {
            val promotionBean: PromotionUrlGenerateBean = try {
                // A null parse result ends handling, and so does an exception after it is
                // reported.
                Gson().fromJson<PromotionUrlGenerateBean>(response.data, PromotionUrlGenerateBean::class.java) ?: return
            } catch (e: java.lang.Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // On parse failure nothing is opened.
                return
            }

            // If that app is installed, a deep link built from mobileShortUrl is opened; otherwise
            // shortUrl opens in the web view.
            if (SystemApplicationUtil.isInstallPinduoduo(this)) {

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("pinduoduo://com.xunmeng.pinduoduo/${promotionBean.mobileShortUrl}")))
            } else {
                ActivityHelper.startWebViewActivity(this, WebViewActivity.ACTION_URL, "详情", null, promotionBean.shortUrl)
            }
        } else if (request.matchGet("/jd/goods/byunionid")) {//请求到正确的京东链接
            val url = try {
                // The data field is parsed as a single URL string.
                Gson().fromJson<String>(response.data, String::class.java)
            } catch (e: java.lang.Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                return
            }
            //打开京东网页
            if (SystemApplicationUtil.isInstallJingdong(this)) {
                // The empty callback ignores the result of opening the page.
                KeplerApiManager.getWebViewService()
                        .openAppWebViewPage(this, url, KeplerAttachParameter()
                        ) { _, _ -> }
            } else {
                ActivityHelper.startWebViewActivity(this, WebViewActivity.ACTION_URL, "京东", null, url)
            }
        }
    }

    fun removeTrail(ids: String) {
        buildRequest("/trail/delete").run {
            // ids is the comma-joined itemId list built in the delete dialog.
            addParam("itemId", ids)
            executeGetRequest()
        }
    }


    private fun requestGoodsLink(goodsId: String) {
        buildRequest("/pdd/item/promotionurl/generate").run {
            addParam("goodId", goodsId)
            executeGetRequest()
        }
    }

    private fun requestJindongGoodsLink(skuId: String, couponUrl: String? = null) {
        buildRequest("/jd/goods/byunionid").run {
            // Values are URL-encoded before they are added. couponUrl is sent only when non-null,
            // and the one caller passes null.
            addParam("materialId", URLEncoder.encode(skuId))
            couponUrl?.let {
                addParam("couponUrl", URLEncoder.encode(it))
            }
            executeGetRequest()
        }
    }

}
