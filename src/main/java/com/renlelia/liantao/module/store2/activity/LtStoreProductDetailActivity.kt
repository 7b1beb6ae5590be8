/*
 * Shows one store product's detail page. It loads the product by id and renders its price, stock,
 * store, spec and image sections, then routes the buy button to order confirmation as a plain
 * purchase, a new group, or joining a shared group. Each request goes through buildRequest, and
 * each reply comes back to onResponseSuccess. That method dispatches on the request path, and for
 * team lists on the paramsType parameter, to updateProductInfo, updateGroupTeamsSuccess, the team
 * popup or the share-command dialog. mProductInfo is the shared state: updateSpec writes the
 * chosen spec's prices into it and re-renders, while mTitles, rebuilt on each render, drives both
 * tab indicators and the scroll-to-section logic.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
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
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.DensityUtils
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.business.util.setCanScrollVertically
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.business.view.ShareCommandDialog
import com.renlelia.liantao.business.view.ShareCommandDialogV2
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZSmartRefreshActivity
import com.renlelia.liantao.module.store.UpdateLtStoreProductEvent
import com.renlelia.liantao.module.store2.adapter.GroupTeamsAdapter
import com.renlelia.liantao.module.store2.adapter.LtGoodsDetailIndicatorAdapter
import com.renlelia.liantao.module.store2.adapter.LtStoreDetailImageAdapter
import com.renlelia.liantao.module.store2.adapter.LtStoreGoodsDetailSpecAdapter
import com.renlelia.liantao.widget.GroupTeamsPopWindow
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SpannableStringUtil
import com.quanetra.common.utils.ToastUtil
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import java.io.File

import kotlinx.android.synthetic.main.activity_lt_store_product_detail.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Takes buildRequest, the loading bar and the refresh plumbing from the base activity, and
 * overrides getData plus the onResponseSuccess, onRequestFailed and onError callbacks to drive
 * this screen.
 */
class LtStoreProductDetailActivity : THZSmartRefreshActivity() {
    /**
     * Id sent to findItemDetails and to the team-list requests. It is set once in onCreate, from
     * either the share DTO or the PRODUCT_ID extra.
     */
    private var mProductId = ""
    /**
     * Current product as rendered. Each details response replaces it, and updateSpec mutates it in
     * place, so the buy button and the order screens receive the selected spec's prices.
     */
    var mProductInfo: LtStoreProductInfo? = null
    private lateinit var mWebSettings: WebSettings
    /**
     * Shimmer placeholder over layout_content. It is shown at the end of onCreate and hidden by
     * the first details response, failure or error.
     */
    private var skeletonScreen: ViewSkeletonScreen? = null
    /**
     * Tab titles in display order, holding only sections that have images. Both indicators and the
     * scroll listener look sections up by title, so an absent title yields index -1 from indexOf.
     */
    private val mTitles = arrayListOf<String>()

    /**
     * Each of the three image lists gets its own adapter instance, so details, intro and notes
     * images stay apart.
     */
    private val mDetailsImgAdapter by lazy { LtStoreDetailImageAdapter() }

    private val mIntroImgAdapter by lazy { LtStoreDetailImageAdapter() }

    private val mNotesImgAdapter by lazy { LtStoreDetailImageAdapter() }

    private val mSpecItemAdapter by lazy { LtStoreGoodsDetailSpecAdapter() }

    /**
     * Id of the spec the user last picked. It is kept across reloads so a refreshed details
     * response reselects the same spec while it is still offered.
     */
    private var currentSpecId: String? = null

    private val mWebViewClient = object : WebViewClient() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_product_detail)
        initToolbar("")
        // This extra is present only when the activity is started through the three-argument
        // start. The cast throws if the extra holds some other Serializable type.
        intent?.getSerializableExtra(PRODUCT_DTO)?.let {
            mEnterProductDTO = it as PrivilegeInfoBean
        }
        // mEnterType is lazily read from the intent on this first use. In group-share mode the id
        // is the group DTO's id, which becomes an empty string when the DTO or its group is
        // missing.
        mProductId = if (mEnterType == TYPE_GROUP_SHARE) {
            mEnterProductDTO?.streetItemGroupDto?.id ?: ""
        } else
            intent.getStringExtra(PRODUCT_ID)

        // Registers for UpdateLtStoreProductEvent; this pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        BarUtils.setStatusBarLightMode(this, true)

        initRv()
        // The inline indicator uses indicatorAdapter without adjust mode, and the pinned top one
        // uses topIndicatorAdapter with adjust mode. Both share onIndicatorChanged.
        initIndicator(indicator, false)
        initIndicator(indicatorTop)

        if (UserManager.isLogin()) {
            //更新用户信息
            userViewModel.updateUserBean()
        }
        ivClose.setOnClickListener { finish() }
        ivShare?.preCheckLogin { showShare() }
        svShare?.preCheckLogin { showShare() }
        tvHome?.setOnClickListener {
            ActivityHelper.openMainActivity(this, true)
        }
        tvActiveRules.setOnClickListener {
            openActiveRules()
        }
        tvStoreInfo?.preCheckLogin { openStore() }
        tvOpenStore?.preCheckLogin { openStore() }
        // Does nothing until a product has loaded. Stock is parsed from itemNum, and a null value
        // counts as 0.0, which shows the out-of-stock toast.
        svBuy?.preCheckLogin {
            //立即购买
            mProductInfo?.let { item ->
                if ((item.itemNum?.toDouble() ?: 0.0) > 0) {
                    // Item type "3" is the group item. From a share, the order joins the sharer's
                    // group, using GroupTeamsData built from the DTO and the current time as a
                    // formatted string. Otherwise a type "3" item opens a new group, and any other
                    // type is a plain purchase.
                    if (item.itemType == "3" && mEnterType == TYPE_GROUP_SHARE) {
                        LtStoreConfirmOrderActivity.start(
                            mActivity,
                            item,
                            "GROUP_JOIN",
                            GroupTeamsData(
                                mEnterProductDTO?.streetItemGroupDto?.endDate,
                                mEnterProductDTO?.streetItemGroupDto?.groupLastSum,
                                mEnterProductDTO?.streetItemGroupDto?.groupHeadIco,
                                mEnterProductDTO?.streetItemGroupDto?.groupMobile,
                                DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss"),
                                mEnterProductDTO?.streetItemGroupDto?.groupUserId,
                                mEnterProductDTO?.streetItemGroupDto?.groupUserName
                                    ?: mEnterProductDTO?.streetItemGroupDto?.groupMobile
                            )

                        )
                    } else if (item.itemType == "3") {
                        // 开团购买
                        LtStoreConfirmOrderActivity.start(
                            mActivity,
                            item,
                            "GROUP_OPEN"
                        )
                    } else {
                        // 普通购买
                        LtStoreConfirmOrderActivity.start(
                            mActivity, item
                        )
                    }
                } else {
                    ToastUtil.showNewToast(mActivity, "库存不足")
                }
            }
        }

        // Strike-through on tvItemPrice, which later shows itemPrice next to the discount.
        tvItemPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        ivBack.setOnClickListener { finish() }

        //初始化smartRefreshLayout
        setRefreshLayout(smartRefreshLayout)
        setSwipeLayout()
        refreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))
        // Pull-to-refresh only; loading more is switched off.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableRefresh(true)
        initBanner()
        // Loads with the loading bar. The skeleton bound right after covers layout_content until a
        // details reply or a failure hides it.
        getData(true)
        skeletonScreen = Skeleton.bind(layout_content)
            .load(R.layout.activity_view_skeleton)
            .duration(1000)
            .color(R.color.shimmer_color)
            .angle(0)
            .show()
    }

    /**
     * Copies the spec's prices, stock, discount and id over mProductInfo, then re-renders. Null
     * spec fields overwrite existing values with null. If mProductInfo is null, nothing is copied
     * and updateProductInfo(null) leaves the product null.
     */
    private fun updateSpec(spec: StreetItemSpecRequest?) {
        mProductInfo.let {
            it?.closePrice = spec?.closePrice
            it?.itemPrice = spec?.itemPrice
            it?.itemNum = spec?.itemNum
            it?.groupCcq = spec?.groupCcq
            it?.groupPrice = spec?.groupPrice
            it?.giveCcq = spec?.giveCcq
            it?.discount = spec?.discount
            it?.profitPrice = spec?.profitPrice
            it?.onlyPrice = spec?.onlyPrice
            it?.specId = spec?.id
        }
        updateProductInfo(mProductInfo)
    }

    //初始化recycleView
    private fun initRv() {
        // Three specs per row.
        rvSpecItems.layoutManager = GridLayoutManager(this, 3)
        mSpecItemAdapter.bindToRecyclerView(rvSpecItems)
        // Stores the id so a later reload reselects this spec, then applies the spec at once.
        mSpecItemAdapter.setOnItemClickListener { spec: StreetItemSpecRequest? ->
            currentSpecId = spec?.id
            updateSpec(spec)
        }

        // The image lists sit inside nestedScrollView, so their own vertical scrolling is turned
        // off and the outer view scrolls them.
        setCanScrollVertically(rvDetails, this, false)
        setCanScrollVertically(rvIntro, this, false)
        setCanScrollVertically(rvNotes, this, false)
        mDetailsImgAdapter.bindToRecyclerView(rvDetails)
        mIntroImgAdapter.bindToRecyclerView(rvIntro)
        mNotesImgAdapter.bindToRecyclerView(rvNotes)
    }

    private fun openActiveRules() {
        ActivityHelper.openGroupGuidelinesActivity(this)
    }

    private fun openStore() {
        // Does nothing until a product has loaded.
        mProductInfo?.let {
            LtStoreInfoActivity.start(mActivity, "${it.storeId}")
        }
    }

    /**
     * The poster path carries the product id and the user's invite code. The two callbacks receive
     * the rendered poster bitmap: the first saves and then shares it, the second only saves it.
     */
    private fun showShare() {
        ShareCommandDialogV2.showDialog(
            this,
            mProductInfo,
            String.format(
                "/h5/web/share_good_poster/?id=%s&incode=%s",
                mProductInfo?.id,
                UserManager.getUser()?.userBase?.inviteCode
            ),
            {
                //保存并分享
                savePicToPhoto(it, true)
            },
            {
                //仅保存
                savePicToPhoto(it)
            })
    }

    /**
     * Asks for the storage permission group first, and all saving happens in onGranted.
     * insertImage returns a content URI string, or an empty result on failure, which ends in the
     * save-failed toast.
     */
    private fun savePicToPhoto(bitmap: Bitmap?, isNeedShare: Boolean = false) {
        PermissionUtils.permission("STORAGE")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    val insertImage = MediaStore.Images.Media.insertImage(
                        contentResolver,
                        bitmap, mProductInfo?.itemTitle,
                        mProductInfo?.itemDesc
                    )
                    if (!TextUtils.isEmpty(insertImage)) {
                        val uri =
                            Uri.parse(insertImage)
                        // The content URI is mapped to a file path, because both the media-scan
                        // broadcast and the share call take a file.
                        val filePath = UriUtil.getRealPathFromUri(
                            contentResolver,
                            uri
                        )
                        if (!TextUtils.isEmpty(filePath)) {
                            val intent = Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(File(filePath))
                            )
                            // Asks the media scanner to index the saved file so it appears in the
                            // gallery.
                            sendBroadcast(intent)
                        }
                        Log.e("TAG", "分享海报已保存至:$filePath")
                        // Share mode sends the file to a chat session through WeiXinApi, or shows
                        // an unknown-error toast when no path was found. Save-only mode reports
                        // success only when a path was resolved.
                        if (isNeedShare) {
                            if (!TextUtils.isEmpty(filePath)) {
                                WeiXinApi.wxImgShare(SendMessageToWX.Req.WXSceneSession, filePath)
                            } else {
                                ToastUtils.showShort("未知错误,请重试!")
                            }
                        } else {
                            if (!TextUtils.isEmpty(filePath)) {
                                ToastUtils.showShort("保存成功!")
                            } else {
                                ToastUtils.showShort("保存失败!")
                            }
                        }
                    } else {
                        ToastUtils.showShort("保存失败！")
                    }
                }

                // Nothing is saved; the toast asks the user to allow storage.
                override fun onDenied() {
                    ToastUtils.showShort("请设置存储权限!")
                }
            })
            .request()
    }

    /**
     * Posts the product id to the goods-command endpoint. The reply is handled by the
     * mGoodsCommand branch of onResponseSuccess, which shows the copyable command.
     */
    private fun requestCommand() {
        mProductInfo?.let {
            buildRequest(mGoodsCommand).apply {
                addParam("itemId", it.id)
            }.executePostRequest()
        }
    }

    /**
     * One endpoint serves both the inline team list and the popup pages. Popup requests add the
     * mParamsType parameter, which is how their replies and failures are told apart.
     */
    private val mGroupTeamsApi = "/street/order/group/getTeams"
    private val mGoodsCommand = "/street/content/itemGenerate"

    /**
     * Number-style page indicator on the right; each path is loaded with Glide.
     */
    private fun initBanner() {
        banner.setIndicatorGravity(BannerConfig.RIGHT)
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR)
        banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                Glide.with(context).load(path).into(imageView)
            }
        })
        banner.setOnBannerListener(OnBannerListener {
            // Image list stored as a tag by updateProductInfo. It is the same list given to
            // banner.update, so the clicked position indexes into it.
            val urlList = banner.getTag(R.id.TAG1) as List<String>
            ActivityHelper.openImageActivity(this, it, urlList)
        })

        // Pins a top tab bar once the inline indicator scrolls past, and keeps the selected tab in
        // step with the section in view.
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
            val y = (indicator.top).toFloat()
            // Alpha ramps over one indicator height past its top. Example: with indicator.top 500
            // and height 100, scrollY 550 gives alpha 0.5 with the top bar visible, and scrollY
            // 450 gives -0.5 with the bar invisible.
            val alpha = (scrollY - y) / (indicator.height * 1f)
            rlTopIndicator.visibility = if (scrollY > y) View.VISIBLE else View.INVISIBLE
            indicator.visibility = if (scrollY > y) View.INVISIBLE else View.VISIBLE
            ivClose.visibility = if (scrollY > y) View.INVISIBLE else View.VISIBLE
            ivShare.visibility = if (scrollY > y) View.INVISIBLE else View.VISIBLE

            rlTopIndicator.alpha = alpha
            // The checks nest, so the deepest section whose top minus 60dp has been reached wins.
            // Example with 60dp as 180px, details top 1200 and intro top 2000: scrollY 1500 passes
            // 1020 but not 1820, so details is selected. Below 1020 no tab changes.
            rvDetails.apply {
                if (scrollY >= top - SizeUtils.dp2px(60F)) {
                    rvIntro.apply {
                        if (scrollY >= top - SizeUtils.dp2px(60F)) {
                            rvNotes.apply {
                                if (scrollY >= top - SizeUtils.dp2px(60F)) {
                                    Log.e("TAG", "触发购买须知")
                                    // Sets both the selection and the scroll position on the
                                    // indicator so its highlight moves to that tab.
                                    indicatorTop.onPageSelected(mTitles.indexOf("购买须知"))
                                    indicatorTop.onPageScrolled(mTitles.indexOf("购买须知"), 0f, 0)
                                    return@OnScrollChangeListener
                                }
                            }
                            indicatorTop.onPageSelected(mTitles.indexOf("图文介绍"))
                            indicatorTop.onPageScrolled(mTitles.indexOf("图文介绍"), 0f, 0)
                            Log.e("TAG", "触发图文介绍")
                            return@OnScrollChangeListener
                        }
                    }
                    indicatorTop.onPageSelected(mTitles.indexOf("套餐详情"))
                    indicatorTop.onPageScrolled(mTitles.indexOf("套餐详情"), 0f, 0)
                    Log.e("TAG", "触发套餐详情")
                }
            }
        })
    }

    //导航
    private val onIndicatorChanged: (Int) -> Unit = {
        when (mTitles.getOrNull(it)) {
            // Tab positions map to sections through their titles in mTitles. Any other title goes
            // to notes.
            "套餐详情" -> {
                // Scrolls so the section top sits 60dp below the view top. That is exactly the
                // threshold the scroll listener uses, so the tapped tab stays selected after the
                // scroll.
                nestedScrollView.smoothScrollTo(
                    0,
                    (rvDetails.top - SizeUtils.dp2px(60F))
                )
            }
            "图文介绍" -> {
                nestedScrollView.smoothScrollTo(
                    0,
                    (rvIntro.top - SizeUtils.dp2px(60F))
                )
            }
            else -> {
                // Also the target for a position with no title, since getOrNull yields null.
                nestedScrollView.smoothScrollTo(
                    0,
                    (rvNotes.top - SizeUtils.dp2px(60F))
                )
            }
        }
    }

    /**
     * Separate adapter instances for the inline and the pinned indicator, both fed the same
     * mTitles list.
     */
    private val indicatorAdapter by lazy {
        LtGoodsDetailIndicatorAdapter(onIndicatorChanged)
    }
    private val topIndicatorAdapter by lazy {
        LtGoodsDetailIndicatorAdapter(onIndicatorChanged)
    }

    /**
     * Parameter name whose presence marks a team-list request as coming from the popup.
     */
    private val mParamsType = "paramsType"

    /**
     * onCreate passes true to show the loading bar; the product-update event passes false.
     */
    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog)
            showLoadingBar()
        buildRequest("/street/home/findItemDetails").apply {
            addParam("id", mProductId)
        }.executePostRequest()
    }

    /**
     * Renders every product-dependent view from data and stores it as mProductInfo. It runs for
     * each details reply and each spec change; null data only clears mProductInfo.
     */
    private fun updateProductInfo(data: LtStoreProductInfo?) {
        mProductInfo = data
        data?.let {
            //banner图片
            banner.setTag(R.id.TAG1, data.itemCoverPicList ?: listOf(data.itemPic ?: ""))
            // Falls back to a one-item list holding itemPic, or an empty string, when no cover
            // list is given.
            banner.update(data.itemCoverPicList ?: listOf(data.itemPic ?: ""))
            //商品名
            tvProductName?.text = data.itemTitle
            //商品描述
            tvProductdes?.text = data.itemDesc
            //商品价格
            tvPriceInfo?.text = rmbSymbol + data.showPriceStr()
            //商品库存
            tvStock?.text = "库存：${data.itemNum}"
            //兑换
            svExchange?.setVisibleOrGone((data.groupCcq?.toDouble() ?: 0.0) > 0
                    && data.itemType != "3")
            //赠送积分
            svIntegral.setVisibleOrGone((data.giveCcq?.toDouble() ?: 0.0) > 0
                    && data.itemType != "3")
            //赠送现金券
            svCoupon.setVisibleOrGone((data.cashCouponPrice?.toDouble() ?: 0.0) > 0
                    && data.itemType != "3")

            // The badges above hide for group items, but these rows show for any item with a
            // positive amount.
            llIntegral?.setVisibleOrGone((data.giveCcq?.toDouble() ?: 0.0) > 0)
            tvIntegral?.text = "赠送${format6(data.giveCcq?.toDouble() ?: 0.0)}淘豆"

            llCoupon?.setVisibleOrGone((data.cashCouponPrice?.toDouble() ?: 0.0) > 0)
            tvCoupon?.text = "赠送${rmbSymbol}${format2(data.cashCouponPrice?.toDouble() ?: 0.0)}代金券"

            //店铺信息
            tvStoreName?.text = data.shopName
            // The same red is used for the item count and the delivery label, which is fixed to
            // self pickup.
            val color = ContextCompat.getColor(mActivity, R.color.color_ff3f3f)
            tvStoreProductNum?.text = SpannableStringUtil.getBuilder("商品数:")
                .append("${data.storeItemNum}")
                .setForegroundColor(color)
                .create()
            tvDeliverType?.text = SpannableStringUtil.getBuilder("配送方式:")
                .append("自提")
                .setForegroundColor(color)
                .create()

            // Group items relabel the buttons: join when entered from a share, open a group
            // otherwise. Other items show the saving computed from profitPrice, replaced by a
            // login hint when logged out.
            if (data.itemType == "3") {
                svShare?.text = "去分享"
                if (mEnterType == TYPE_GROUP_SHARE) {
                    svBuy?.text = "去参团"
                } else {
                    svBuy?.text = "去开团"
                }
            } else {
                svShare?.text = "分享"

                val ccq =
                    format2(PriceCalculateHelper.instance.selfEarnStreetProduct(data.profitPrice?.toDouble()?:0.0))
                svBuy?.text =
                    if (UserManager.isLogin()) "购买省\n${rmbSymbol}${ccq}" else "购买省\n登录查看详情"
            }
            svGroup.setVisibleOrGone(data.itemType == "3")
            svGroup.text = data.groupNum
            //团活动
            tvGroupDeadLine.setVisibleOrGone(data.itemType == "3")
            // The subsidy line is shown only to someone opening a group, not to a share visitor.
            tvGroupSubsidy.setVisibleOrGone(data.itemType == "3" && mEnterType != TYPE_GROUP_SHARE)
            tvActiveRules.setVisibleOrGone(data.itemType == "3")
            tvShareGroupTip.setVisibleOrGone(mEnterType == TYPE_GROUP_SHARE)
            // Uses the sharer's name, else their mobile, plus the remaining member count, all from
            // the share DTO.
            tvShareGroupTip.text = "来自${mEnterProductDTO?.streetItemGroupDto?.inviteName ?: mEnterProductDTO?.streetItemGroupDto?.inviteMobile}分享的活动    差${mEnterProductDTO?.streetItemGroupDto?.groupLastSum}人成团"

            // Hidden on each render and shown again only by updateGroupTeamsSuccess. The request
            // below is sent again on each render of a logged-in group item, spec changes included.
            llGroupTeams.setVisibleOrGone(false)
            if (UserManager.isLogin() && data.itemType == "3") {
                //拼团信息
                buildRequest(mGroupTeamsApi).apply {
                    addParam("itemId", mProductId)
                    addParam("page", "1")
                }.executePostRequest()
            }
            //商品总价
            tvItemPrice.text = "￥ ${data.itemPrice}"
            //商品折扣
            tvDiscount.text = "${data.discount}折"

            if (data.itemType == "3") {
                //拼团流程
                tvProcessText.text =
                    "1.抢购\uFE0F=>2.支付\uFE0F=>3.我的\uFE0F=>4.等待开团=>5.伙拼订单"
            } else {
                //普通流程
                tvProcessText.text =
                    "1.抢购\uFE0F=>2.支付\uFE0F=>3.我的\uFE0F=>4.核销订单"
            }

            // Spec choice is offered only for non-group items with at least one spec.
            if(data.itemType!="3"&&data.itemSpecVoList!=null && data.itemSpecVoList!!.size!=0){
                llSpecItems.visibility=View.VISIBLE
                mSpecItemAdapter.setNewData(data.itemSpecVoList)
            }else{
                llSpecItems.visibility=View.GONE
            }

            tvPvCount.setSafeText("浏览：${data.viewsNum ?: "0"}")
            tvSales.setSafeText("已售：${data.soldNum ?: "0"}")
            // Titles are rebuilt from scratch in details, intro, notes order, adding only sections
            // with images. A section without images keeps its previous adapter data but gets no
            // tab.
            mTitles.clear()
            if (!data.itemDetailsPicList.isNullOrEmpty()) {
                mDetailsImgAdapter.setNewData(data.itemDetailsPicList)
                mTitles.add("套餐详情")
            }

            if (!data.itemSpecPicList.isNullOrEmpty()) {
                mIntroImgAdapter.setNewData(data.itemSpecPicList)
                mTitles.add("图文介绍")
            }

            if (!data.itemPurchaseNotesList.isNullOrEmpty()) {
                mNotesImgAdapter.setNewData(data.itemPurchaseNotesList)
                mTitles.add("购买须知")
            }

            // Both adapters receive the same list instance, and onIndicatorChanged reads it by
            // position.
            indicatorAdapter.setNewData(mTitles)
            topIndicatorAdapter.setNewData(mTitles)

            //是否下架
            svMarketableYes.setVisibleOrGone(data.isMarketable() == "0")
            llMarketableNo.setVisibleOrGone(data.isMarketable() == "1")
        }
    }

    /**
     * Fills the inline group block from the first team-list page.
     */
    private fun updateGroupTeamsSuccess(result: GroupTeamsBean) {
        result.let {
            val millis = DateUtil.str2TimeStamp(it.endTime, "yyyy-MM-dd HH:mm:ss")
            // The current time is divided by 1000, so the end time is compared in seconds; a past
            // end time shows the expired text.
            tvGroupDeadLine.text = if (millis.toLong() < System.currentTimeMillis() / 1000)
                "活动已过期"
            else
                "活动截止至${DateUtil.strNoMill(it.endTime)}"

            // A null subsidy shows 0.00.
            tvGroupSubsidy.text =
                "未抽中：预估平台补贴￥${it.platformSubsidy?.toDouble()?.let { subsidy -> format2(subsidy) } ?: "0.00"}"

            // Shown only for group items outside share mode that have at least one team.
            llGroupTeams.setVisibleOrGone(mProductInfo?.itemType == "3" && mEnterType != TYPE_GROUP_SHARE && it.list.isNotEmpty())

            tvGroupCount.text = "${it.counts}人在拼，可直接参与"
            // A fresh adapter is made on each reply. Only the first two teams are listed, so five
            // teams show two, while counts still gives the full number.
            val adapter = GroupTeamsAdapter()
            groupTeamsRv.adapter = adapter
            adapter.setNewData(if (it.list.size > 2) it.list.subList(0, 2) else it.list)
            // The join button starts a GROUP_JOIN order with the tapped team. Position indexes the
            // full list, which lines up because the shown list is its first two items.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tvJoinGroup -> {
                        LtStoreConfirmOrderActivity.start(
                            mActivity,
                            mProductInfo,
                            "GROUP_JOIN",
                            it.list[position]
                        )
                    }
                }
            }
            llGroupCount.setOnClickListener { view ->
                // The popup is built and shown here, as on the self-run group product screen, so
                // the pages requested below have a window to go to.
                mPopGroupTeamWindow = object : GroupTeamsPopWindow(mActivity, R.layout.pop_group_teams,
                        DensityUtils.dp2px(320f), DensityUtils.dp2px(420f)) {}
                mPopGroupTeamWindow?.showAtLocation(view, Gravity.CENTER, 0, 0)
                // The window asks for pages. A refresh resets the counter to 1; otherwise the next
                // page counter is used.
                mPopGroupTeamWindow?.setOnRequestGroupTeam { refresh ->
                    if (refresh) mPopGroupTeamPage = 1
                    requestPopGroupTeam()
                }
                mPopGroupTeamWindow?.setOnItemClickListener { team ->
                    LtStoreConfirmOrderActivity.start(mActivity, mProductInfo, "GROUP_JOIN", team)
                }
                // Each opening starts again at page 1.
                mPopGroupTeamPage = 1
                requestPopGroupTeam()
            }
        }
    }

    /**
     * Next popup page to request. It is reset to 1 on opening or refresh and advanced after each
     * successful page.
     */
    internal var mPopGroupTeamPage = 1

    /**
     * Hands over the list with the page it was requested for, then advances. Example: opening
     * requests page 1, the reply sets page 1 and the counter becomes 2, so the next load asks for
     * page 2. Failed pages leave the counter unchanged.
     */
    private fun updatePopGroupTeamsSuccess(result: GroupTeamsBean) {
        result.let {
            mPopGroupTeamWindow?.setData(it.list, mPopGroupTeamPage)
        }
        mPopGroupTeamPage++
    }

    /**
     * Reloads the details without the loading bar whenever an UpdateLtStoreProductEvent is posted.
     */
    @Subscribe
    fun updateProductDetail(data: UpdateLtStoreProductEvent) {
        getData(false)
    }

    /**
     * Null until the team-count row is first tapped; each tap replaces it with a new window.
     */
    internal var mPopGroupTeamWindow: GroupTeamsPopWindow? = null

    /**
     * The mParamsType value makes onResponseSuccess, onRequestFailed and onError route this reply
     * to the popup.
     */
    internal fun requestPopGroupTeam() {
        buildRequest(mGroupTeamsApi).apply {
            addParam("itemId", mProductId)
            addParam("page", mPopGroupTeamPage.toString())
            addParam(mParamsType, "p")
        }.executePostRequest()
    }

    /**
     * Each success hides the loading bar first, then dispatches by path. The popup branch has to
     * be tested before the plain team-list branch: both match the same path, and only the
     * mParamsType parameter separates them.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        if (request.matchPost("/street/home/findItemDetails")) {
            skeletonScreen?.hide()
            finishRefresh()
            // A parse failure is reported to CrashReport with the raw response and replaced by an
            // empty product, so the page still renders.
            val data = try {
                Gson().fromJson(response.data, LtStoreProductInfo::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                LtStoreProductInfo()
            }

            // Stored before updateSpec so the spec's prices are written into the new product, not
            // the old one.
            mProductInfo = data

            // Picks the previously chosen spec id if it is still present, else the first spec,
            // which becomes the current id; either way updateSpec renders. Without specs the data
            // is rendered as is. Example: current id B with specs A, B selects B; with specs A, C
            // it selects A.
            if (data.itemSpecVoList != null && !data.itemSpecVoList.isNullOrEmpty()) {
                currentSpecId?.let { specId ->
                    val currentSpec = data.itemSpecVoList?.firstOrNull { it.id == specId }
                    currentSpec?.let { item ->
                        item.setSelected(true)
                        updateSpec(item)
                    } ?: data.itemSpecVoList?.get(0)?.let { item ->
                        currentSpecId = item.id
                        item.setSelected(true)
                        updateSpec(item)
                    }
                } ?: data.itemSpecVoList?.get(0)?.let { item ->
                    currentSpecId = item.id
                    item.setSelected(true)
                    updateSpec(item)
                }
            } else {
                updateProductInfo(data)
            }
        } else if (request.matchPost(mGroupTeamsApi) && request.getParam(mParamsType) != null) {
            // On a parse failure an empty bean is handed to the popup.
            val data = try {
                Gson().fromJson(response.data, GroupTeamsBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                GroupTeamsBean()
            }
            updatePopGroupTeamsSuccess(data)
        } else if (request.matchPost(mGroupTeamsApi)) {
            // Inline team-list reply.
            val data = try {
                Gson().fromJson(response.data, GroupTeamsBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                GroupTeamsBean()
            }
            updateGroupTeamsSuccess(data)
        } else if (request.matchPost(mGoodsCommand)) {
            dismissLoadingBar()
            // On a parse failure an empty string is shown and copied.
            val data = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                ""
            }
            ShareCommandDialog.showDialog(
                mActivity,
                "商品口令已生成",
                data,
                null,
                "复制口令",
                {
                    ClipboardUtils.copyText(data)
                    Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show()
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("weixin://")
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                null,
                "复制粘贴发送好友，好友打开后可以查看商品"
            )
        }
    }

    /**
     * A failed popup page only flags the window, leaving the page counter unchanged. Any other
     * failure stops the loading bar, the refresh and the skeleton.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request != null
            && request.matchPost(mGroupTeamsApi)
            && request.getParam(mParamsType) != null
        ) {
            mPopGroupTeamWindow?.setError()
        } else {
            dismissLoadingBar()
            finishRefresh()
            skeletonScreen?.hide()
        }
    }

    /**
     * Same routing as onRequestFailed, for exceptions raised by the request.
     */
    override fun onError(request: THZRequest?, e: java.lang.Exception?) {
        super.onError(request, e)
        if (request != null && request.matchPost(mGroupTeamsApi) && request.getParam(mParamsType) != null) {
            mPopGroupTeamWindow?.setError()
        } else {
            dismissLoadingBar()
            finishRefresh()
            skeletonScreen?.hide()
        }
    }

    /**
     * isTop defaults to true. It picks the adapter and also turns on adjust mode, which spreads
     * the tabs across the bar's width.
     */
    private fun initIndicator(indicat: MagicIndicator, isTop: Boolean = true) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = isTop
        commonNavigator.adapter = if (isTop) topIndicatorAdapter else indicatorAdapter
        indicat.navigator = commonNavigator
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {

        const val PRODUCT_ID = "product_id"

        const val PRODUCT_DTO = "product_data"

        /**
         * Plain entry with only the product id; mEnterType is then empty.
         */
        fun start(context: Context, productId: String) {
            context.startActivity(Intent(context, LtStoreProductDetailActivity::class.java).apply {
                putExtra(PRODUCT_ID, productId)
            })
        }

        const val ENTER_TYPE = "ENTER_TYPE"

        /**
         * Enter type that takes the id and group data from the DTO and turns the buy button into
         * join.
         */
        const val TYPE_GROUP_SHARE = "GROUP_SHARE"

        const val KEY_IS_SELF_GROUP = "GROUP_ENTER"

        /**
         * Passes the serialized DTO and the enter type. The product id is read from the DTO only
         * in TYPE_GROUP_SHARE mode.
         */
        fun start(
            context: Context,
            goodsDto: PrivilegeInfoBean,
            enterType: String
        ) {
            context.startActivity(Intent(context, LtStoreProductDetailActivity::class.java).apply {
                putExtra(PRODUCT_DTO, goodsDto)
                putExtra(ENTER_TYPE, enterType)
            })
        }
    }

    /**
     * Set in onCreate from PRODUCT_DTO. It is read for the share tip and for the GROUP_JOIN order
     * data.
     */
    private var mEnterProductDTO: PrivilegeInfoBean? = null

    /**
     * Lazy, so it reads the intent on first access in onCreate; it is empty when no ENTER_TYPE
     * extra was given.
     */
    private val mEnterType by lazy {
        intent?.getStringExtra(ENTER_TYPE) ?: ""
    }

    val layoutParams by lazy {
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Currency symbol put in front of prices and amounts.
     */
    val rmbSymbol by lazy { resources.getString(R.string.rmb_symbol) }
}
