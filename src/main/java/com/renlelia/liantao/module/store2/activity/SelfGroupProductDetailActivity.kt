/*
 * Shows a group-buy product detail screen and lets the user open a new group, join one, or share
 * the product as a poster or link. onCreate resolves mProductId either from the PRODUCT_ID extra
 * or from the group bean passed on the share path, then getData sends a GET to the detail API.
 * onResponseSuccess routes each reply by API and by whether the paramsType marker is present:
 * detail replies pick a spec and render through updateProductInfo, which in turn POSTs page 1 of
 * the group teams. The teams reply fills an inline list and wires a popup that pages through
 * requestPopGroupTeam using the shared mPopGroupTeamPage counter. The EventBus registration made
 * in onCreate is released in onDestroy, and UpdateLtStoreProductEvent reloads the details without
 * the loading bar.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.facebook.common.util.UriUtil
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.PrivilegeInfoBean
import com.renlelia.liantao.business.model.store.GroupTeamsBean
import com.renlelia.liantao.business.model.store.GroupTeamsData
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.DensityUtils
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.getUserViewModel
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.setCanScrollVertically
import com.renlelia.liantao.business.view.ShareCommandDialogV2
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.renlelia.liantao.module.store.UpdateLtStoreProductEvent
import com.renlelia.liantao.module.store2.adapter.GroupTeamsAdapter
import com.renlelia.liantao.module.store2.adapter.LtGoodsDetailIndicatorAdapter
import com.renlelia.liantao.module.store2.adapter.LtStoreDetailImageAdapter
import com.renlelia.liantao.widget.GroupTeamsPopWindow
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.quanetra.common.HostContext
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoader
import java.io.File
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_self_group_product_detail.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Requests made with buildRequest report back through the overridden onResponseSuccess,
 * onRequestFailed and onError, which tell the calls apart with matchGet or matchPost on the API
 * path.
 */
class SelfGroupProductDetailActivity : THZSmartRefreshActivity() {

    companion object {

        const val PRODUCT_ID = "product_id"
        const val PRODUCT_DTO = "product_data"
        const val ENTER_TYPE = "ENTER_TYPE"

        //通过点击分享进入
        const val TYPE_GROUP_SHARE = "GROUP_SHARE"

        /**
         * ENTER_TYPE is not set here, so mEnterType becomes "" and the screen runs in open-a-group
         * mode.
         */
        fun start(context: Context, productId: String) {
            val intent = Intent(context, SelfGroupProductDetailActivity::class.java)
            intent.putExtra(PRODUCT_ID, productId)
            context.startActivity(intent)
        }

        /**
         * The bean is cast to Serializable so it can travel in the Intent; onCreate reads it back
         * with getSerializableExtra.
         */
        fun start(context: Context, goodsDto: PrivilegeInfoBean, enterType: String) {
            val intent = Intent(context, SelfGroupProductDetailActivity::class.java)
            intent.putExtra(PRODUCT_DTO, goodsDto as Serializable)
            intent.putExtra(ENTER_TYPE, enterType)
            context.startActivity(intent)
        }
    }

    /**
     * Tab titles shared by both indicators, rebuilt on every product update. The list holds "套餐详情"
     * only when the product has detail images, and the scroll listener looks up that title's
     * index.
     */
    private val mTitles = ArrayList<String>()
    /**
     * Shimmer placeholder shown at the end of onCreate and hidden by the first detail reply or by
     * a failure.
     */
    private var skeletonScreen: ViewSkeletonScreen? = null

    private val mDetailsImgAdapter: LtStoreDetailImageAdapter by lazy { LtStoreDetailImageAdapter() }

    //启动的参数
    private var mEnterProductDTO: PrivilegeInfoBean? = null

    //当前选中的规格id
    private var currentSpecId: String? = null
    /**
     * Latest parsed product. updateSpec changes it in place, and the buy, share and team-join
     * actions read it.
     */
    var mProductInfo: LtStoreProductInfo? = null

    /**
     * Used by both the inline team list and the popup pages; only popup requests carry the
     * mParamsType parameter.
     */
    private val mGroupTeamsApi = "/mall/order/group/getTeams"

    private var mProductId: String = ""

    //进入类型
    private val mEnterType: String by lazy {
        intent?.getStringExtra(ENTER_TYPE) ?: ""
    }

    //获取布局参数
    val layoutParams: LinearLayout.LayoutParams by lazy {
        LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    //人民币符号
    val rmbSymbol: String by lazy {
        resources.getString(R.string.rmb_symbol)
    }


    /**
     * GET endpoint that takes the product id as its "id" parameter.
     */
    private val mProductDetailApi = "/mallActivity/findActDetails"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_group_product_detail)
        initToolbar("")
        intent?.getSerializableExtra(PRODUCT_DTO)?.run {
            mEnterProductDTO = this as PrivilegeInfoBean
        }
        // mEnterProductDTO has to be read first, because on the share path the id comes from its
        // actItemInfo; a missing chain gives "".
        mProductId = if (mEnterType == TYPE_GROUP_SHARE) {
            mEnterProductDTO?.mallItemGroupDto?.actItemInfo?.id ?: ""
        } else {
            intent.getStringExtra(PRODUCT_ID)
        }
        // Paired with the unregister in onDestroy; the subscriber below is updateProductDetail.
        EventBus.getDefault().register(this)
        BarUtils.setStatusBarLightMode(this, true)
        initRv()
        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        // The inline indicator and the top indicator get separate navigators and adapters, but
        // both call the same onIndicatorChanged.
        initIndicator(indicator, false)
        val indicatorTop = findViewById<MagicIndicator>(R.id.indicatorTop)
        initIndicator(indicatorTop, true)
        if (UserManager.isLogin()) {
            getUserViewModel().updateUserBean()
        }

        ivClose.setOnClickListener {
            finish()
        }
        ivShare?.setOnClickListener {
            showShare()
        }
        svShare?.setOnClickListener {
            showShare()
        }

        tvService?.setOnClickListener {
            ActivityHelper.openContactActivity(it.context, UserManager.user?.userBase)
        }
        tvHome?.setOnClickListener {
            ActivityHelper.openMainActivity(this, true)
        }

        tvActiveRules.setOnClickListener {
            openActiveRules()
        }
        svBuy?.setOnClickListener {
            mProductInfo?.run {
                // Stock is a string parsed as a number, and null counts as "0". With zero or less
                // stock the tap only shows the out-of-stock toast ("库存不足").
                if ((stock ?: 0.toString()).toDouble() > 0.0) {
                    //是否为分享过来的
                    if (mEnterType == TYPE_GROUP_SHARE) {
                        // Builds the group to join from the sharer's bean, stamped with the
                        // current time as yyyy-MM-dd HH:mm:ss. The sharer's name falls back to
                        // their mobile.
                        val groupInfo = GroupTeamsData(
                                mEnterProductDTO?.mallItemGroupDto?.actItemInfo?.endTime,
                                mEnterProductDTO?.mallItemGroupDto?.groupLastSum, mEnterProductDTO?.mallItemGroupDto?.groupHeadIco,
                                mEnterProductDTO?.mallItemGroupDto?.groupMobile, DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"),
                                mEnterProductDTO?.mallItemGroupDto?.groupUserId, mEnterProductDTO?.mallItemGroupDto?.groupUserName
                                        ?: mEnterProductDTO?.mallItemGroupDto?.groupMobile)
                        // "GROUP_JOIN" passes the group info, while the open path below sends
                        // "GROUP_OPEN" with no group.
                        SelfGroupConfirmOrderActivity.start(mActivity, this, "GROUP_JOIN", groupInfo, true)
                    } else {
                        SelfGroupConfirmOrderActivity.start(mActivity, this, "GROUP_OPEN", null, true)
                    }
                } else {
                    ToastUtil.showNewToast(mActivity, "库存不足")
                }
            }
        }

        // Draws the original price struck through.
        tvItemPrice.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        ivBack.setOnClickListener {
            finish()
        }

        setRefreshLayout(smartRefreshLayout)
        setSwipeLayout()
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))
        // Only pull-to-refresh is used; finishRefresh in the reply and failure handlers ends its
        // animation.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableRefresh(true)
        initBanner()
        getData(true)
        // The skeleton covers layout_content with a one-second shimmer until a detail reply or an
        // error hides it.
        skeletonScreen = Skeleton.bind(findViewById(R.id.layout_content))
                .load(R.layout.activity_view_skeleton)
                .duration(1000)
                .color(R.color.shimmer_color)
                .angle(0)
                .show()

    }

    //根据选中的规格更新商品信息
    private fun updateSpec(it: StreetItemSpecRequest?) {
        // Copies the price and stock-count fields and the spec id from the chosen spec onto the
        // current product, then re-renders. A null spec sets all of these fields to null.
        mProductInfo?.apply {
            closePrice = it?.closePrice
            itemPrice = it?.itemPrice
            itemNum = it?.itemNum
            groupCcq = it?.groupCcq
            groupPrice = it?.groupPrice
            giveCcq = it?.giveCcq
            discount = it?.discount
            profitPrice = it?.profitPrice
            onlyPrice = it?.onlyPrice
            specId = it?.id
        }
        updateProductInfo(mProductInfo)
    }


    private fun initRv() {
        // The detail list does not scroll on its own, so it moves with nestedScrollView. The
        // offsets based on rvDetails.top in the scroll listener and in onIndicatorChanged rely on
        // this.
        rvDetails.setCanScrollVertically(this, false)
        mDetailsImgAdapter.bindToRecyclerView(rvDetails)
    }

    //活动规则
    private fun openActiveRules() {
        ActivityHelper.openGroupGuidelinesActivity(this)
    }

    //分享
    private fun showShare() {
        val itemInfo = mProductInfo
        val title = itemInfo?.itemTitle
        val imgUrl = itemInfo?.itemPic
        // The price shown in the share dialog is the currency symbol followed by showPrice.
        val chitamount = "$rmbSymbol${itemInfo?.showPrice}"
        val originamount = itemInfo?.originalPrice
        // [拼团]： 自营拼团分享地址
        val linkUrl = String.format(HostContext.SELF_GROUP_SHARE_URL + "?id=%s&incode=%s", itemInfo?.id, UserManager.user?.userBase?.inviteCode)

        // The dialog gets two poster callbacks: the first saves the image and then shares it to a
        // WeChat chat, the second only saves it.
        val savePicConfirmFn: (bitmap: Bitmap?) -> Unit = { bitmap ->
            savePicToPhoto(bitmap, true)
        }
        val onlySavePic: (bitmap: Bitmap?) -> Unit = { bitmap ->
            savePicToPhoto(bitmap, false)
        }
        ShareCommandDialogV2.showDialogInSelfGroup(this, title, imgUrl, chitamount, originamount, linkUrl, savePicConfirmFn, onlySavePic, null, itemInfo?.reach, itemInfo?.payDiscount, itemInfo?.stock)
    }

    // 保存图片到相册
    private fun savePicToPhoto(bitmap: Bitmap?, isNeedShare: Boolean) {
        // Asks for the storage permission group first; without it the user only sees a toast
        // asking them to grant storage access.
        PermissionUtils.permission("STORAGE").callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                // insertImage returns the new image's content URI as a string, or an empty result
                // when the insert fails, which leads to the failure toast.
                val insertImage = MediaStore.Images.Media.insertImage(contentResolver, bitmap, mProductInfo?.itemTitle, mProductInfo?.itemDesc)
                if (!TextUtils.isEmpty(insertImage)) {
                    //通过Uri 在数据库中找到该图片，返回Path路径
                    val photoPath = UriUtil.getRealPathFromUri(contentResolver, Uri.parse(insertImage))
                    if (!TextUtils.isEmpty(photoPath)) {
                        // The media-scanner broadcast makes the saved file show up in the gallery.
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(photoPath))))
                    }
                    Log.e("TAG", "分享海报已保存至:" + photoPath)
                    if (isNeedShare) {
                        if (!TextUtils.isEmpty(photoPath)) {
                            // Sharing needs a real file path, so an empty path gives an error
                            // toast instead of a share.
                            WeiXinApi.wxImgShare(SendMessageToWX.Req.WXSceneSession, photoPath);
                        } else {
                            ToastUtils.showShort("未知错误,请重试!")
                        }
                    } else {
                        if (!TextUtils.isEmpty(photoPath)) {
                            ToastUtils.showShort("保存成功!")
                        } else {
                            ToastUtils.showShort("保存失败!")
                        }
                    }

                } else {
                    ToastUtils.showShort("保存失败！")
                }
            }

            override fun onDenied() {
                ToastUtils.showShort("请设置存储权限!")
            }
        }).request()

    }

    private fun initBanner() {
        banner.setIndicatorGravity(BannerConfig.RIGHT)
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR)
        banner.setImageLoader(object :
                ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // The cast to String holds because updateProductInfo only passes lists of image
                // URL strings to the banner.
                imageView?.loadImage(path as String, R.drawable.goods_gd_placeholder,
                        R.drawable.goods_gd_placeholder)
                imageView?.scaleType = ImageView.ScaleType.FIT_XY
            }
        }
        )
        banner.setOnBannerListener {
            // The image viewer gets the clicked index and the list that updateProductInfo stored
            // under TAG1.
            ActivityHelper.openImageActivity(this, it, banner.getTag(R.id.TAG1) as List<String>)
        }

        // Fades in the top bar once the page scrolls past the inline indicator. For example, with
        // indicator.top 800 and height 100, a scrollY of 850 gives alpha 0.5: the top bar shows
        // while the inline indicator, close and share buttons hide. At 900 the alpha reaches 1.
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val diffTop = indicator.top
            val alpha = (scrollY-diffTop)/(indicator.height*1f)
            rlTopIndicator.visibility = if (scrollY > diffTop) View.VISIBLE else View.INVISIBLE
            indicator.visibility = if (scrollY <= diffTop) View.VISIBLE else View.INVISIBLE
            ivClose.visibility = if (scrollY <= diffTop) View.VISIBLE else View.INVISIBLE
            ivShare.visibility = if (scrollY <= diffTop) View.VISIBLE else View.INVISIBLE
            rlTopIndicator.alpha = alpha
            // Once the scroll reaches 60dp above the detail list, the top indicator highlights the
            // detail tab. indexOf returns -1 when that tab is absent.
            if (scrollY>=(rvDetails.top- SizeUtils.dp2px(60f))){
                indicatorTop.onPageSelected(mTitles.indexOf("套餐详情"))
                indicatorTop.onPageScrolled(mTitles.indexOf("套餐详情"),0f,0)
            }
        })
    }

    override fun getData(isShowDialog: Boolean) {
        // Reloads after an event pass false, so no loading bar covers the page.
        if (isShowDialog) showLoadingBar()
        val request = buildRequest(mProductDetailApi)
        request.addParam("id", mProductId)
        request.executeGetRequest()
    }

    private fun updateProductInfo(productInfo: LtStoreProductInfo?) {
        mProductInfo = productInfo
        productInfo?.run {
            // When itemBanners is null, the banner falls back to one entry, itemPic or "". The tag
            // is set before update so clicks see the same list.
            banner.setTag(R.id.TAG1, itemBanners ?: listOf(itemPic ?: ""))
            banner.update(itemBanners ?: listOf(itemPic ?: ""))
            tvProductName?.text = this.itemTitle
            tvProductdes?.text = this.itemDesc
            tvPriceInfo?.text = this.showPrice
            tvStock?.text = "库存：${this.stock}"
            svShare?.text = "去分享"
            if (mEnterType == TYPE_GROUP_SHARE) {
                svBuy?.text = "去参团"
            } else {
                svBuy?.text = "去开团"
            }
            //成团人数及拼中人数
            svGroup.text = "$reach"+"人成团,$winnersNum"+"人拼中"
            //结束时间
            tvGroupDeadLine.text =
                    //判断时间
                    if (DateUtil.str2TimeStamp(this@run.endTime, "yyyy-MM-dd HH:mm:ss").toLong() < (System.currentTimeMillis() / 1000)) "活动已过期"
                    else "活动截止至" + DateUtil.strNoMill(this.endTime)

            // The subsidy line appears only when opening a group; the share tip appears only on
            // the join path.
            tvGroupSubsidy.setVisibleOrGone(!(mEnterType == TYPE_GROUP_SHARE))
            tvShareGroupTip.setVisibleOrGone((mEnterType == TYPE_GROUP_SHARE))
            // 分享团时提示语
            tvShareGroupTip.text = "来自${mEnterProductDTO?.mallItemGroupDto?.inviteName ?: mEnterProductDTO?.mallItemGroupDto?.inviteMobile}分享的活动    差${mEnterProductDTO?.mallItemGroupDto?.groupLastSum}人成团"
            // Hidden until the teams reply decides whether the inline block should show.
            llGroupTeams.setVisibleOrGone(false)
            // 获取当前活动或商品 拼团列表
            val request = buildRequest(mGroupTeamsApi)
            request.addParam("actId", mProductId)
            request.addParam("page", "1")
            request.executePostRequest()

            // Without an original price the struck-through text is left empty.
            tvItemPrice.text = if (this.originalPrice != null) "¥${this.originalPrice}" else ""
            tvDiscount.text = payDiscount
            tvProcessText.text = "1.抢购\ufe0f=>2.支付\ufe0f=>3.我的\ufe0f=>4.等待开团=>5.自营订单"

            tvPvCount.setSafeText("浏览：${this.viewsNum ?: 0}")
            tvSales.setSafeText("已售：${this.placeOrderAmount ?: 0}")

            mTitles.clear()
            if (!itemDetails.isNullOrEmpty()) {
                mDetailsImgAdapter.setNewData(this.itemDetails)
                mTitles.add("套餐详情")
            }
            indicatorAdapter.setNewData(mTitles)
            topIndicatorAdapter.setNewData(mTitles)
            // State "0" shows the purchasable view and "1" shows the unavailable block; any other
            // value hides both.
            svMarketableYes.setVisibleOrGone(this.state == "0")
            llMarketableNo.setVisibleOrGone(this.state == "1")
        }
    }

    private fun updateGroupTeamsSuccess(bean: GroupTeamsBean) {
        //预估平台补贴
        tvGroupSubsidy.text = "未抽中：预估平台补贴￥${bean.platformSubsidy?.toDouble()?.format2() ?: "0.00"}"
        // 拼团标签
        llGroupTeams.setVisibleOrGone(mEnterType != TYPE_GROUP_SHARE && bean.list.isNotEmpty())
        tvGroupCount.text = "${bean.counts}人在拼，可直接参与"
        val adapter = GroupTeamsAdapter()
        groupTeamsRv.adapter = adapter
        // At most the first two teams are shown. The sublist starts at 0, so click positions still
        // index bean.list correctly.
        adapter.setNewData(if (bean.list.size > 2) bean.list.subList(0, 2) else bean.list)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvJoinGroup) {
                SelfGroupConfirmOrderActivity.start(mActivity, mProductInfo, "GROUP_JOIN", bean.list[position], true)
            }
        }
        // Each tap builds a new popup, resets the page to 1 and loads the first page.
        llGroupCount.setOnClickListener {
            mPopGroupTeamWindow = object : GroupTeamsPopWindow(this@SelfGroupProductDetailActivity.mActivity,
                    R.layout.pop_group_teams, DensityUtils.dp2px(320f)
                    , DensityUtils.dp2px(420f)) {

            }
            mPopGroupTeamWindow?.showAtLocation(it, Gravity.CENTER, 0, 0)

            mPopGroupTeamWindow?.setOnRequestGroupTeam {
                // A true flag from the popup restarts at page 1; false continues from the current
                // counter.
                if (it) mPopGroupTeamPage = 1
                requestPopGroupTeam()
            }

            mPopGroupTeamWindow?.setOnItemClickListener {
                SelfGroupConfirmOrderActivity.start(mActivity, mProductInfo, "GROUP_JOIN", it, true)
            }

            mPopGroupTeamPage = 1
            requestPopGroupTeam()
        }
    }

    /**
     * Passes the page that was just requested, then increments the counter so the next
     * requestPopGroupTeam asks for the following page; after page 1 loads, the counter is 2.
     */
    private fun updatePopGroupTeamsSuccess(bean: GroupTeamsBean) {
        mPopGroupTeamWindow?.let {
            it.setData(bean.list, mPopGroupTeamPage)
        }
        mPopGroupTeamPage++
    }


    //拼团弹框
    private var mPopGroupTeamWindow: GroupTeamsPopWindow? = null

    //拼团页数
    private var mPopGroupTeamPage = 1

    /**
     * Parameter key whose presence marks a popup request in the reply and failure handlers; its
     * value is "p".
     */
    private val mParamsType = "paramsType"

    fun requestPopGroupTeam() {
        val request = buildRequest(mGroupTeamsApi)
        request.addParam("actId", mProductId)
        request.addParam("page", mPopGroupTeamPage.toString())
        request.addParam(mParamsType, "p") //p-弹窗popWindow标记
        request.executePostRequest()
    }

    @Subscribe
    fun updateProductDetail(data: UpdateLtStoreProductEvent) {
        getData(false)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // The loading bar is dismissed on every successful reply, whatever the API.
        dismissLoadingBar()
        if (request.matchGet(mProductDetailApi)) {
            skeletonScreen?.hide()
            finishRefresh()
            // A reply that fails to parse is reported to Bugly with its code, message and data,
            // and is replaced by an empty instance built through its no-argument constructor.
            mProductInfo = try {
                Gson().fromJson(response.data, LtStoreProductInfo::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                LtStoreProductInfo::class.java.newInstance()
            }

            // The first true branch wins. For example, with currentSpecId "B" and specs [A, B], B
            // is selected. With specs [A, C], A is selected and becomes currentSpecId. Without any
            // specs, the product renders as it is.
            when (true) {
                !mProductInfo?.itemSpecVoList.isNullOrEmpty() -> {
                    if (currentSpecId != null) {
                        val itemSpecVOList = mProductInfo?.itemSpecVoList ?: mutableListOf()
                        val request = itemSpecVOList.firstOrNull {
                            it.id == currentSpecId
                        }
                        if (request != null) {
                            request.selected = true
                            updateSpec(request)
                        } else {
                            currentSpecId = itemSpecVOList[0].id
                            itemSpecVOList[0].selected = true
                            updateSpec(itemSpecVOList[0])
                        }
                    } else {
                        val itemSpecVOList = mProductInfo?.itemSpecVoList ?: mutableListOf()
                        currentSpecId = itemSpecVOList[0].id
                        itemSpecVOList[0].selected = true
                        updateSpec(itemSpecVOList[0])
                    }
                }
                else -> {
                    updateProductInfo(mProductInfo)
                }
            }


        } else if (request.matchPost(mGroupTeamsApi) && request.getParam(mParamsType) != null) {
            val groupTeamsResponse = try {
                Gson().fromJson(response.data, GroupTeamsBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                GroupTeamsBean::class.java.newInstance()
            }
            updatePopGroupTeamsSuccess(groupTeamsResponse)

        } else if (request.matchPost(mGroupTeamsApi)) {
            val groupTeamsResponse = try {
                Gson().fromJson(response.data, GroupTeamsBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                GroupTeamsBean::class.java.newInstance()
            }
            updateGroupTeamsSuccess(groupTeamsResponse)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // A failed popup page only puts the popup into its error state. Any other failure clears
        // the loading bar, the refresh state and the skeleton.
        if (request?.matchPost(mGroupTeamsApi) == true && request.getParam(mParamsType) != null) {
            mPopGroupTeamWindow?.setError()
        } else {
            dismissLoadingBar()
            finishRefresh()
            skeletonScreen?.hide()
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Thrown errors are routed the same way as failed responses.
        if (request?.matchPost(mGroupTeamsApi) == true && request.getParam(mParamsType) != null) {
            mPopGroupTeamWindow?.setError()
        } else {
            dismissLoadingBar()
            finishRefresh()
            skeletonScreen?.hide()
        }
    }


    /**
     * Only tab 0 reacts: it scrolls to 60dp above the detail list, the same threshold the scroll
     * listener uses to highlight that tab.
     */
    private val onIndicatorChanged: (Int) -> Unit = { position ->
        if (position == 0) {
            // 图文详情
            nestedScrollView.smoothScrollTo(0, rvDetails.top - SizeUtils.dp2px(60f))
        }
    }

    private val indicatorAdapter: LtGoodsDetailIndicatorAdapter by lazy { LtGoodsDetailIndicatorAdapter(onIndicatorChanged) }
    private val topIndicatorAdapter: LtGoodsDetailIndicatorAdapter by lazy { LtGoodsDetailIndicatorAdapter(onIndicatorChanged) }

    private fun initIndicator(indicat: MagicIndicator, isTop: Boolean) {
        val commonNavigator = CommonNavigator(this)
        // Only the top indicator uses adjust mode; the inline one keeps the default layout.
        commonNavigator.isAdjustMode = isTop
        commonNavigator.adapter = if (isTop) topIndicatorAdapter else indicatorAdapter
        indicat.navigator = commonNavigator
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the registration made in onCreate so the event bus stops calling
        // updateProductDetail on this activity.
        EventBus.getDefault().unregister(this)
    }
}
