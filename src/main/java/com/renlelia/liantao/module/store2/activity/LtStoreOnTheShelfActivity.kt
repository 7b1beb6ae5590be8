/*
 * Shows the store's on-shelf product list together with a separate panel for a single group
 * product, and lets the user search, list or unlist, edit and delete items. onCreate wires the
 * views and starts the first load. getData posts the group-product request when isRefresh is set,
 * then always posts the keyword search. Results come back through onResponseSuccess,
 * onRequestFailed and onError, each of which branches on the request path. groupProduct, pageNum
 * and isRefresh are shared across these steps. A successful toggle, a successful delete or an
 * UpdataStoreProductEvent resets to page 1 and reloads both the panel and the list.
 */
package com.renlelia.liantao.module.store2.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.event.UpdataStoreProductEvent
import com.renlelia.liantao.business.model.store.LtStoreOnTheShelfProductResponse
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.aide.PutAwayActivity
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.renlelia.liantao.module.store2.adapter.LtStoreOnTheShelfProductAdapter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_lt_store_on_the_shelf.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LtStoreOnTheShelfActivity : THZSmartRefreshActivity() {

    companion object {
        /**
         * Opens the screen with no extras, so every start shows the unfiltered first page.
         */
        fun start(context: Context) {
            val intent = Intent(context, LtStoreOnTheShelfActivity::class.java)
            context.startActivity(intent)
        }
    }

    // 唯一商品信息
    var groupProduct: LtStoreProductInfo? = null
    val adapter by lazy { LtStoreOnTheShelfProductAdapter() }
    /**
     * Inflated with a null parent; it only takes its place once it is handed to the adapter as
     * emptyView below.
     */
    val mEmptyView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_on_the_shelf)
        // Registered for updataStoreProduct; the unregister in onDestroy keeps this pairing
        // balanced.
        EventBus.getDefault().register(this)

        setStatusBarPadding(llHeadView)
        BarUtils.setStatusBarLightMode(this, true)
        // The base-class field must be assigned before the null-safe refreshLayout calls below;
        // otherwise those calls silently do nothing.
        refreshLayout = smartRefreshLayout
        setSwipeLayout()
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))

        // 返回键
        ivBack?.setOnClickListener {
            finish()
        }

        tvAdd?.setOnClickListener {
            LtStoreProductManageActivityV2.start(mActivity)
        }

        tvMessage?.setOnClickListener {
            StreetMessageActivity.start(mActivity)
        }

        svSetting?.setOnClickListener {
            manageGroupProduct()
        }
        // 商品状态切换
        tvProductStatus?.setOnClickListener {
            manageProductStatus()
        }

        ivStatus?.setOnClickListener {
            manageProductStatus()
        }

        recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.adapter = adapter
        mEmptyView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.lj20_zw_icon_01)
        mEmptyView.findViewById<TextView>(R.id.tvTip).text = "无数据"
        adapter.emptyView = mEmptyView
        // Hidden until the first list response decides whether any rows exist.
        adapter.emptyView?.setVisibleOrGone(false)

        // 加载更多
        adapter.setOnLoadMoreListener({
            // Advances the page and fetches without the loading dialog; isRefresh is left as it
            // is, so the group product is not requested again.
            pageNum++
            getData(false)

        }, recyclerView)


        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data: LtStoreProductInfo = adapter.data[position] as LtStoreProductInfo
            when(view.id){
                // 上下架
                R.id.ivToggle -> {
                    // "1" means listed, so the toggle sends the opposite state. Unlike
                    // manageProductStatus, list items are unlisted without a confirmation dialog.
                    if(data.isMarketable == "1"){
                        setItemUpOrDown(data.id.toString(), "0")
                    }else {
                        setItemUpOrDown(data.id.toString(), "1")
                    }
                }
                // 编辑
                R.id.svEdit ->{
                    // The edit and spec-edit buttons open the same screen with the row's itemType
                    // and id and differ only in the mode constant.
                    LtStoreProductManageActivityV2.start(mActivity, data, data.itemType, LtStoreProductManageActivityV2.PRODUCT_EDITOR, data.id)
                }
                // 编辑规格
                R.id.tvEditSpec -> {
                    LtStoreProductManageActivityV2.start(mActivity, data, data.itemType, LtStoreProductManageActivityV2.SPEC_EDITOR, data.id)
                }
                // 删除
                R.id.svDel -> {
                    deleteItemById(data)
                }

            }
        }


        // Search restarts at page 1 and sets isRefresh, so the group panel is reloaded with the
        // list. Returning false leaves the editor action unconsumed.
        edtContent?.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                pageNum = 1
                isRefresh = true
                getData(true)
            }
            false
        }

        getData(true)
    }

    // 操作唯一商品
    private fun manageGroupProduct(){
        // 编辑
        if(groupProduct != null){
            // Editing passes the cached product with item type "3". Creating below passes no
            // product and the GROUP_PRODUCT_ADD mode.
            LtStoreProductManageActivityV2.start(mActivity,groupProduct, "3", LtStoreProductManageActivityV2.PRODUCT_EDITOR, groupProduct?.id)
            return
        }

        // 新建
        LtStoreProductManageActivityV2.start(mActivity, null, "3", LtStoreProductManageActivityV2.GROUP_PRODUCT_ADD)
    }

    //上下架管理
    private fun manageProductStatus(){
        if(groupProduct == null){
            return
        }

        // The product is captured in a local, so the dialog callback acts on the product shown
        // when the dialog opened, even if groupProduct is replaced in the meantime.
        val product = groupProduct!!
        // 从上架切换到下架需提示
        if(product.isMarketable == "1"){
            CommonDialog.showDialog(mActivity, "温馨提示",
                    "下架后，全部待成团订单活动将强制结束！", "取消", "确定", {
                setItemUpOrDown(product.id.toString(), "0")
            })
        }else{ // 上架不需提示
            setItemUpOrDown(product.id.toString(), "1")
        }
    }


    // 搜索商品
    private fun getProductList(){
        // Moves focus to llSearchArea and hides the keyboard, so the field does not keep focus
        // after a search.
        edtContent.clearFocus()
        KeyboardUtils.hideSoftInput(edtContent)
        llSearchArea?.requestFocus()
        val request = buildRequest("/street/item/searchItemByKeyWord")
        // A blank field still sends keyWord, as an empty string.
        if(TextUtils.isEmpty(edtContent.getTextStr())){
            request.addParam("keyWord","")
        }else{
            request.addParam("keyWord",edtContent.getTextStr())
        }

        // Paging uses the shared pageNum and the base-class page size.
        request.addParam("page",pageNum.toString())
        request.addParam("pageSize",size.toString())
        request.executePostRequest()
    }

    //获取唯一商品
    private fun searchItemGroup(){
        val request = buildRequest("/street/item/searchItemGroup")
        request.executePostRequest()
    }

    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog) {
            showLoadingBar()
        }

        // Example: a search sets pageNum=1 and isRefresh=true, so two requests go out,
        // searchItemGroup then searchItemByKeyWord.
        if(isRefresh){
            searchItemGroup()
        }
        getProductList()
    }

    private fun setItemUpOrDown(id: String, state:String){
        val request = buildRequest("/street/item/setItemUpOrDown")
        request.addParam("id", id)
        request.addParam("state",state)
        // 0下架，1上架
        request.executePostRequest()
    }

    private fun deleteItemById(data: LtStoreProductInfo){
        // 是否确认删除商品
        CommonDialog.showDialog(mActivity, "温馨提示",
        "是否确认删除商品","取消","确定", {
            // Listed products cannot be deleted. The check runs after the user confirms and shows
            // a toast instead of sending the request.
            if(data.isMarketable == "1"){
                showmsg("请先下架商品")
                return@showDialog
            }
            showLoadingBar()
            val request = buildRequest("/street/item/deleteItemById")
            request.addParam("id", data.id)
            request.executePostRequest()
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        // Every response arrives here and is dispatched by path.
        if (request.matchPost("/street/item/searchItemByKeyWord")) {
            finishRefresh()
            val data = response.data
            // On a parse failure, the error is reported to Bugly with the response code, message
            // and raw data, and an empty instance lets the header and list still update.
            val dataResponse: LtStoreOnTheShelfProductResponse = try {
                Gson().fromJson(data, LtStoreOnTheShelfProductResponse::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                        ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                LtStoreOnTheShelfProductResponse::class.java.newInstance()
            }

            // 列表数据
            val infos = dataResponse.itemList
            // 共多少条
            tvTotal?.text = "共${dataResponse.total}件商品"

            // handleDatas receives the page, the page size and the isRefresh flag for the new
            // rows.
            handleDatas(adapter, infos, pageNum, size, isRefresh)
            // The empty view is shown only when the adapter holds no rows after merging.
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
            // Load-more is switched off again after every page.
            refreshLayout?.setEnableLoadMore(false)

        }else if(request.matchPost("/street/item/setItemUpOrDown")){
            dismissLoadingBar()
            // After a toggle or delete, both the group panel and page 1 of the list are reloaded,
            // so listing state and totals stay current.
            pageNum = 1
            isRefresh = true
            getData(false)
        }else if (request.matchPost("/street/item/deleteItemById")) {
            dismissLoadingBar()
            pageNum = 1
            isRefresh = true
            getData(false)
        }else if(request.matchPost("/street/item/searchItemGroup")){
            // 唯一商品 colGroup
            colGroup?.setVisibleOrGone(true)
            val data = response.data
            val dataResponse: LtStoreProductInfo? = try {
                Gson().fromJson(data, LtStoreProductInfo::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                        ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                LtStoreProductInfo::class.java.newInstance()
            }
            updateGroupProductInfo(dataResponse)
        }

    }

    // 更新唯一商品信息
    @SuppressLint("SetTextI18n")
    private fun updateGroupProductInfo(dataResponse: LtStoreProductInfo?){
        // Cached for manageGroupProduct, manageProductStatus and the spec-edit click below.
        groupProduct = dataResponse

        // Example: auditType "0" shows only the pending icon and hides the switch, svSetting and
        // tvEditSpec. "1" shows the switch and both edit entries. "2" shows the refusal text and
        // both edit entries.
        tvTip?.setVisibleOrGone(dataResponse == null)
        tvTip2?.setVisibleOrGone(dataResponse == null)

        ivCover?.setVisibleOrGone(dataResponse != null)
        tvProductName?.setVisibleOrGone(dataResponse != null)
        svGroup?.setVisibleOrGone(dataResponse != null)
        svGroup.text = "${dataResponse?.groupNum}"

        // 审核通过
        tvProductStatus?.setVisibleOrGone(dataResponse != null && dataResponse.auditType == "1")
        ivStatus?.setVisibleOrGone(dataResponse != null && dataResponse.auditType == "1")
        // 待审核
        ivProductStatus?.setVisibleOrGone(dataResponse != null && dataResponse.auditType == "0")
        // 拒绝
        tvRefuse?.setVisibleOrGone(dataResponse != null && dataResponse.auditType == "2")

        svSetting?.setVisibleOrGone(dataResponse == null || dataResponse.auditType == "1" || dataResponse.auditType == "2")
        // 编辑规格
        tvEditSpec?.setVisibleOrGone(dataResponse != null && (dataResponse.auditType == "1" || dataResponse.auditType == "2"))
        // At click time the listener reads groupProduct, but it reads the item type from the
        // dataResponse bound here.
        tvEditSpec?.setOnClickListener {
            LtStoreProductManageActivityV2.start(mActivity, groupProduct, dataResponse?.itemType, LtStoreProductManageActivityV2.SPEC_EDITOR, groupProduct?.id)
        }

        // 设置/编辑
        svSetting?.text = if(dataResponse == null) "去设置" else "编辑"

        if(dataResponse != null){
            ivCover?.loadImageRound(dataResponse.listPic, 6f, R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder)
            tvProductName?.text = dataResponse.itemTitle
            // The switch icon and label follow isMarketable; any value other than "1" shows the
            // product as unlisted.
            if(dataResponse.isMarketable == "1"){
                ivStatus?.setImageResource(R.mipmap.button_switch_p)
                tvProductStatus?.text = "上架中"
            }else{
                ivStatus?.setImageResource(R.mipmap.button_switch_n)
                tvProductStatus?.text = "下架"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onRequestFailed(request: THZRequest, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()
        // On a list failure, only the empty view is updated; rows already loaded stay visible.
        if (request.matchPost("/street/item/searchItemByKeyWord")) {
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
            mEmptyView?.findViewById<TextView>(R.id.tvTip)?.text = "无数据"
        }else if(request.matchPost("/street/item/searchItemGroup")){
            // Hiding the panel and clearing groupProduct makes the status taps do nothing.
            colGroup?.setVisibleOrGone(false)
            groupProduct = null

        }else if(request.matchPost("/street/item/setItemUpOrDown")){
            // Code 5001 shows a dialog saying the listing limit has been reached, and confirming
            // opens PutAwayActivity. Other toggle failures add nothing beyond the base handling.
            if(rep?.code == 5001){
                CommonDialog.showDialog(mActivity, "温馨提示",
                "上架商品已达上限，请下架其他商品，或开通更多上架位",
                "取消","确定",{
                    // 去开通
                    PutAwayActivity.actionStart(mActivity)
                })
            }
        }
    }

    /**
     * Mirrors onRequestFailed for the list and group requests; toggle errors get no dialog here.
     */
    override fun onError(request: THZRequest, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
        if (request.matchPost("/street/item/searchItemByKeyWord")) {
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        }else if(request.matchPost("/street/item/searchItemGroup")){
            colGroup?.setVisibleOrGone(false)
            groupProduct = null
        }
    }

    private fun showmsg(msg: String) {
        ToastUtil.showNewToast(mActivity, msg)
    }

    @Subscribe
    fun updataStoreProduct(updataStoreProductEvent: UpdataStoreProductEvent) {
        isRefresh = true
        pageNum = 1
        getData(false)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after the base teardown, so events posted later no longer reach this
        // activity.
        EventBus.getDefault().unregister(this)
    }



}
