/*
 * Shows the user's favorite goods in a paged list, lets them select and delete entries, and opens
 * a tapped entry according to its type. Pull-to-refresh and load-more both go through loadData,
 * which sends a GET to /favorite/list. The base class calls back into onResponseSuccess or
 * onRequestFailed, and those methods route by request path: list pages fill the adapter, a
 * successful remove clears selections and reloads the first page, and the two link requests open
 * the item in an installed app or in a web view. Adapter keeps selection state keyed by item id,
 * and chooseListener lets the activity keep the select-all icon in sync.
 */
package com.renlelia.liantao.module.collection

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.google.gson.Gson
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.GoodsItemPrivateBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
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

class CollectionActivity : THZBaseActivity() {

    /**
     * Assigned in initRecyclerView at the end of onCreate; the click listeners set up before that
     * only read it when tapped, after it has been assigned.
     */
    private lateinit var mAdapter: Adapter
    /**
     * Last page requested: refresh sets it to 1, load-more increments it, and a failed load-more
     * decrements it. So if page 2 fails it drops back to 1, and the next load-more asks for page 2
     * again.
     */
    private var mPage = 0



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collection_activity)
        BarUtils.setStatusBarLightMode(this,true)
        initToolbar("我的收藏")

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refresh()
        }

        findViewById<TextView>(R.id.tvManage).setOnClickListener {
            // The label text doubles as the mode flag, so these strings must stay identical in
            // both branches for the toggle to keep working.
            if (tvManage.text == "管理") {
                mAdapter.isShowChooseBox = true
                tvManage.text = "完成"
                llBottomArea.setVisibleOrGone(true)
            } else {
                mAdapter.isShowChooseBox = false
                tvManage.text = "管理"
                llBottomArea.setVisibleOrGone(false)
            }

            // A full rebind is needed because convert reads isShowChooseBox to show or hide the
            // checkbox in every row.
            mAdapter.notifyDataSetChanged()
        }
        // Stays disabled until a list response with at least one item arrives.
        ivCheckboxAll.isEnabled = false  //置灰
        //底部选择
        findViewById<ImageView>(R.id.ivCheckboxAll).setOnClickListener {
            if (mAdapter.data.size == 0) {
                ToastUtils.showShort("你还没有收藏")
                return@setOnClickListener
            }
            // The icon's selected state is the select-all flag; changeAllChoose writes it into
            // every loaded row.
            it.isSelected = !it.isSelected
            mAdapter.changeAllChoose(it.isSelected)
        }
        //底部删除
        findViewById<SuperTextView>(R.id.stRemove).setOnClickListener {
            if (mAdapter.hasChoose()) {
                val dialog = NormalDialog(this)
                dialog.style(NormalDialog.STYLE_TWO)
                dialog.isTitleShow(true)
                        .bgColor(getColorEx(R.color.white))
                        .cornerRadius(5f)
                        .titleTextColor(getColorEx(R.color.color222222))
                        .content("你确认要删除吗？")
                        .contentGravity(Gravity.CENTER)
                        .contentTextColor(getColorEx(R.color.color222222))
                        .dividerColor(getColorEx(R.color.color222222))
                        .btnTextSize(15.5f, 15.5f)
                        .btnText("取消", "立即删除")
                        .btnTextColor(getColorEx(R.color.color2C79E4), getColorEx(R.color.color2C79E4))
                        .widthScale(0.85f)
                        .show()
                dialog.setOnBtnClickL(
                        OnBtnClickL {
                            dialog.dismiss()
                        },
                        OnBtnClickL {
                            // The itemIds of the chosen rows are joined with commas, for example
                            // "a,b", and sent as one parameter.
                            val collectlist = mAdapter.getChoseItems().joinToString(",") { it.itemId!! }
                            // The dialog closes right after the request is queued; the result is
                            // handled in the /favorite/remove branch of onResponseSuccess.
                            removeCollection(collectlist)
                            dialog.dismiss()
                        }
                )
            } else
                ToastUtils.showShort("请选择商品")
        }

        initRecyclerView()
        refresh()
    }

    private fun initRecyclerView() {
        mAdapter = Adapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(SpaceDecoration(0, SizeUtils.dp2px(8f), 0, 0))
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, _, i ->
            val goodsItem = baseQuickAdapter.getItem(i) as GoodsItemPrivateBean
            // Type 1 opens the detail screen directly, while types 2 and 3 first ask the server
            // for a link that onResponseSuccess then opens; any other type does nothing.
            when (goodsItem.itemType) {
                1 -> ActivityHelper.openGoodsDetailActivity(this, goodsItem.itemId)
                2 -> requestGoodsLink(goodsItem.itemId)
                // Passes no coupon, so no couponUrl parameter is sent.
                3 -> requestJindongGoodsLink(goodsItem.itemId, null)
            }
        }
        mAdapter.setOnLoadMoreListener({
            // The page is bumped before the request; onRequestFailed steps it back if the load
            // fails.
            mPage++
            loadData(mPage)
        }, recyclerView)
        mAdapter.chooseListener = {
            val unchooseItem = mAdapter.data.firstOrNull {
                !mAdapter.isChoose(it.id!!)
            }
            ivCheckboxAll.isSelected = unchooseItem == null
        }
        recyclerView.adapter = mAdapter

    }

    private fun loadData(page: Int) {
        // run makes the request the receiver, so addParam and executeGetRequest apply to it; the
        // reply arrives later through the callbacks, matched by path.
        buildRequest("/favorite/list").run {
            addParam("page", page.toString())
            executeGetRequest()
        }
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }


    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // Only list failures are handled here; failed remove or link requests get only the base
        // class handling.
        if (request?.matchGet("/favorite/list") == true ) {
            refreshLayout.isRefreshing = false
            // A failed first page leaves mPage at 1; only load-more failures step back a page and
            // tell the adapter.
            if (mPage > 1) {
                mPage--
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/favorite/list")) {
            refreshLayout.isRefreshing = false
            // A parse failure is reported with the response details and treated as an empty page,
            // so the adapter and the enable states below still update.
            val data = try {
                Gson().fromJson<List<GoodsItemPrivateBean>>(response.data, ParameterizedTypeImpl(GoodsItemPrivateBean::class.java))
            }catch (e:Exception){
                        CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                        CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                mutableListOf<GoodsItemPrivateBean>()
            }
            mAdapter.handleDatas(data, mPage)
            // The empty view is built once, on the first list response, and reused afterwards; its
            // button goes to the main activity.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(R.layout.order_fragment_item_empty, recyclerView)
                mAdapter.emptyView?.findViewById<View>(R.id.gotoBuy)?.setOnClickListener {
                    ActivityHelper.openMainActivity(this, true)
                }
                mAdapter.emptyView?.findViewById<TextView>(R.id.tvTitle)?.setText("您还没有收藏记录哦～")
            }
            // Select-all and manage are usable only while there are loaded rows.
            ivCheckboxAll.isEnabled = mAdapter.data.isNotEmpty()  //启用
            tvManage.isEnabled = mAdapter.data.isNotEmpty()
        } else if (request.matchPost("/favorite/remove")) {
            // Selections are dropped because the deleted ids will no longer be listed, and the
            // list reloads from page 1.
            mAdapter.choosemap.clear()
            ivCheckboxAll.isSelected = false
            refresh()
            ToastUtils.showShort("删除成功")
        } else if (request.matchGet("/pdd/item/promotionurl/generate")) {
            // If parsing fails, it returns early, so nothing is opened.
            val promotionBean= try {
                Gson().fromJson<PromotionUrlGenerateBean>(response.data, PromotionUrlGenerateBean::class.java)
            }catch (e:Exception){
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                // On parse failure nothing is opened.
                return
            }
            // With the app installed, the item opens through a custom-scheme URI ending in
            // mobileShortUrl; otherwise shortUrl opens in a web view.
            if (SystemApplicationUtil.isInstallPinduoduo(this@CollectionActivity)) {
                val uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + promotionBean.mobileShortUrl)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } else {
                ActivityHelper.startWebViewActivity(this@CollectionActivity, WebViewActivity.ACTION_URL, "详情", null, promotionBean.shortUrl)
            }
        } else if (request.matchGet("/jd/goods/byunionid")) {
            val url = try {
                // The data field holds a JSON string, which becomes the URL to open.
                Gson().fromJson<String>(response.data, String::class.java)
            }catch (e:Exception){
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                return
            }
            if (SystemApplicationUtil.isInstallJingdong(this)) {
                // The Kepler SDK opens the URL inside the installed app; the result callback
                // ignores its arguments.
                KeplerApiManager.getWebViewService().openAppWebViewPage(this, url, KeplerAttachParameter(), OpenAppAction { i, s -> })
            } else {
                ActivityHelper.startWebViewActivity(this, WebViewActivity.ACTION_URL, "京东", null, url)
            }
        }
    }

    fun removeCollection(ids: String) {
        buildRequest("/favorite/remove").run {
            // ids is the comma-joined list built in the delete dialog.
            addParam("itemId", ids)
            executePostRequest()
        }
    }

    private fun requestGoodsLink(goodsId: String?) {
        buildRequest("/pdd/item/promotionurl/generate").run {
            // goodId is added only when non-null; the request is sent either way.
            goodsId?.let { addParam("goodId", it) }
            executeGetRequest()
        }
    }
    private fun requestJindongGoodsLink(goodsUrl:String, couponUrl:String?){
        buildRequest("/jd/goods/byunionid").run {
            // Both values are URL-encoded before being added; couponUrl is added only when given.
            addParam("materialId", URLEncoder.encode(goodsUrl))
            couponUrl?.let { addParam("couponUrl", URLEncoder.encode(it)) }
            executeGetRequest()
        }
    }

    /**
     * Selection lives in choosemap rather than in the rows, so it survives rebinding and recycled
     * views.
     */
    class Adapter : BaseQuickAdapter<GoodsItemPrivateBean, BaseViewHolder>(R.layout.collection_item) {
        var isShowChooseBox = false
        /**
         * Maps the userType code to a shop label; a code not in the map gives null text.
         */
        val shops = mapOf("1" to "天猫", "0" to "淘宝", "2" to "聚划算","3" to "京东自营")
        /**
         * Keyed by bean id. Entries are cleared only after a successful remove, so ids of rows no
         * longer loaded can linger.
         */
        val choosemap = mutableMapOf<String, Boolean>()
        var chooseListener: (() -> Unit)? = null
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val holder = super.onCreateDefViewHolder(parent, viewType)
            // Set once per holder. It skips changes made during binding, and for user taps it
            // flips the stored state instead of reading isChecked, then tells chooseListener.
            holder.getView<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
                val isBinding = buttonView.getTag(R.id.TAG1) as Boolean
                if (!isBinding) {
                    val bean = buttonView.getTag(R.id.TAG_BIND_DATA) as GoodsItemPrivateBean
                    choosemap[bean.id!!] = !isChoose(bean.id!!)
                    chooseListener?.invoke()
                }
            }
            return holder
        }

        override fun convert(helper: BaseViewHolder?, item: GoodsItemPrivateBean?) {
            helper?.run {
                getImageView(R.id.ivGoodsCover).run {
                    Glide.with(this)
                            .load(item?.pictUrl)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(8f))))
                            .into(this)
                }
                setText(R.id.tvTitle, item?.title)
                setText(R.id.stShop,shops[item?.userType])
                setText(R.id.tvShopName, item?.nick)
                // Shows the price after the coupon, computed from zkFinalPrice and couponAmount
                // and formatted by format2, while the next field shows zkFinalPrice as received.
                setText(R.id.tvBroken, format2(PriceCalculateHelper.vouchered(item?.zkFinalPrice, item?.couponAmount)))
                setText(R.id.tvCouponAmountContent, item?.zkFinalPrice)

                val cbox = getView<CheckBox>(R.id.checkbox)
                cbox.setVisibleOrGone(isShowChooseBox)
                // TAG1 is true while binding, so the listener ignores this programmatic change
                cbox.setTag(R.id.TAG1, true)
                // Because holders are recycled, the shared listener reads this tag to find the
                // bean the row shows now.
                cbox.setTag(R.id.TAG_BIND_DATA, item)
                cbox.isChecked = isChoose(item!!.id!!)
                // Reset after isChecked is set, so later user taps reach the listener.
                cbox.setTag(R.id.TAG1, false)
            }
        }

        /**
         * True if any loaded row is chosen; entries for ids not in data are ignored.
         */
        fun hasChoose(): Boolean {
            return data.any {
                isChoose(it.id!!)
            }
        }

        /**
         * An id with no entry counts as not chosen.
         */
        fun isChoose(id: String) = choosemap[id] ?: false

        fun getChoseItems() = data.filter { isChoose(it.id!!) }

        /**
         * Writes the flag for every loaded row and rebinds. The binding tag keeps the listener
         * silent, so chooseListener is not called.
         */
        fun changeAllChoose(choose: Boolean) {
            data.forEach {
                choosemap[it.id!!] = choose
            }
            notifyDataSetChanged()
        }
    }
}
