/*
 * Runs the store screen for adding or editing one product, in a plain price mode ("1"), a mode
 * with no price fields ("2") or a group-buy mode ("3"). The product form lives in fields and
 * views; prices live in the spec list. Requests go out through buildRequest, and every reply comes
 * back into onResponseSuccess, which picks its handler by request path. Images flow from Matisse
 * to an optional UCrop step, then to Luban compression, then to "/uploadFile". The returned URL is
 * added to one of five image lists, chosen by a request code that travels with the upload.
 * Submitting runs productChecker, which fills productRequest, checks each spec with validateSpec
 * and posts the request as JSON.
 */
package com.renlelia.liantao.module.store2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.FileUrlBean
import com.renlelia.liantao.business.model.event.UpdataStoreProductEvent
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.model.store.request.LtStoreProductRequest
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.FileUtil
import com.renlelia.liantao.business.util.Glide4Engine
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.utils.AnimationHelper
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.addNumberTextWatch
import com.quanetra.common.extension.addTextWatch
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.nullOr0
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.toBigStringOrEmpty
import com.quanetra.common.extension.toDoubleExt
import com.quanetra.common.extension.toDoubleOrEmpty
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Holds the two-step product form: step one (llStep_1) collects the name, description, group
 * settings and images, and step two (llStep_2) collects the spec and price views. The editor type
 * and item type decide which parts are shown and which endpoint gets the submission.
 */
class LtStoreProductManageActivityV2 : THZBaseActivity() {

    /**
     * Editor modes, intent extra keys and image request codes shared by start() and the activity.
     */
    companion object {

        /**
         * Editor modes read from the EDITOR_TYPE extra. PRODUCT_EDITOR and SPEC_EDITOR submit to
         * the update endpoint; any other value submits to the add endpoint.
         */
        const val PRODUCT_ADD = 1 //添加商品
        const val PRODUCT_EDITOR = 2 //编辑商品
        const val SPEC_EDITOR = 3 //编辑规格
        const val GROUP_PRODUCT_ADD = 5 //添加商品

        /**
         * The image request codes are consecutive, starting at 661: list 661, cover 662, detail
         * 663, introduction 664, notes to buy 665. They are compared as ints in onActivityResult
         * and as strings in updateImageArea.
         */
        private var REQUEST_CODE_LIST = 661
        private var REQUEST_CODE_COVER = REQUEST_CODE_LIST + 1 //轮播图
        private var REQUEST_CODE_DETAIL = REQUEST_CODE_COVER + 1 //详情图
        private var REQUEST_CODE_INTRODUCTION = REQUEST_CODE_DETAIL + 1 //图文介绍
        private var REQUEST_CODE_NOTES_TO_BUY = REQUEST_CODE_INTRODUCTION + 1 //购买须知

        /**
         * Intent extra keys written by start() and read back in onCreate.
         */
        var PRODUCT_DETAIL = "product_detail"
        var ITEM_TYPE = "item_type"
        var EDITOR_TYPE = "editor_type"
        var ITEM_ID = "item_id"


        /**
         * Builds the launch intent for this screen. The product is passed as Gson JSON, not as a
         * Parcelable. When both data and orderId are given, onCreate ignores the passed data's
         * content and fetches fresh details using orderId as the item id.
         */
        fun start(context: Context, data: LtStoreProductInfo? = null, itemType: String? = null, editorType: Int = PRODUCT_ADD,orderId : String? = null) {

            val intent = Intent(context, LtStoreProductManageActivityV2::class.java)
            if (data != null) intent.putExtra(PRODUCT_DETAIL, Gson().toJson(data))
            if (itemType != null) intent.putExtra(ITEM_TYPE, itemType)
            intent.putExtra(EDITOR_TYPE, editorType)
            // Stored under ITEM_ID, so onCreate treats this value as the product id for
            // "/street/item/findItemById".
            if (orderId != null) intent.putExtra(ITEM_ID, orderId)
            context.startActivity(intent)

        }
    }

    /**
     * The one submission object. productChecker fills it step by step and hands it to the submit
     * callback. It also carries the product id that initData copies from the loaded product.
     */
    lateinit var productRequest: LtStoreProductRequest

    /**
     * Selected end date with its dashes removed, so "yyyy-MM-dd" becomes "yyyyMMdd". Only the time
     * picker callback writes it.
     */
    private var currentRequestTime = ""

    /**
     * The EditText that last held focus when a touch went down. dispatchTouchEvent clears its
     * focus after hiding the keyboard.
     */
    private var focusedEditText: EditText? = null

    /**
     * Assigned only in initTimePicker, which updatePageView calls only when mItemType is "3". The
     * tvEndDate click handler calls show() on it.
     */
    private lateinit var pvTime: TimePickerView

    /**
     * Product being edited, taken from the intent JSON or replaced by the server reply. When it is
     * null, initData does nothing.
     */
    var originProductInfo: LtStoreProductInfo? = null

    private val groupSpecItem: StreetItemSpecRequest by lazy { StreetItemSpecRequest() }

    /**
     * Item type string: "1" for standard, "2" for drainage, "3" for group buy. It drives the view
     * visibility in addSpecView, updateSpaceView and updatePageView, the sysKey chosen for help
     * tips, and the price rules in validateSpec.
     */
    var mItemType = "1"
    var mEditorType = PRODUCT_ADD
    /**
     * Uploaded image URLs for each image area. Each list matches, in order, the thumbnails in its
     * FlexboxLayout; updateFlexArea adds and removes entries in both together.
     */
    var listImg = ArrayList<String>()
    var coverList = ArrayList<String>()
    var detaiList = ArrayList<String>()
    var introList = ArrayList<String>()
    var notesToBuyList = ArrayList<String>()
    /**
     * The image request code of the current pick. It is kept so that the later UCrop result, which
     * arrives under UCrop.REQUEST_CROP, can still be routed to the right image area.
     */
    private var mChooseImgRequestCode = 0//选择图片
    var mIsFreeAssets = false//是否免手续费
    /**
     * Selected group size option, from 1 to 4 as set by groupMemberNumClick; 0 means none is
     * chosen yet. productChecker sends it as groupNumber.
     */
    var memberNum = 0 //成团人数
    /**
     * Percentage value fetched under the sysKey USER_OBTAIN_CONSUME_RATE. Each spec takes a copy
     * of it when created, and the reply handler pushes later values into every spec.
     */
    var consumeRate = 0.0 //平台服务费

    /**
     * 规格列表
     */
    val mSpecList = ArrayList<StreetItemSpecRequest>()


    /**
     * The user's balance, formatted to six decimals once "/bill/info" replies. Specs created
     * before that reply start with "0.0" until the handler overwrites them.
     */
    private var userAssets = "0.0"


    /**
     * Reads the editor and item types first, so that the listeners and spec views built afterwards
     * use them. It then starts the balance and consume-rate requests, which finish asynchronously
     * and patch existing specs when they return.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_product_manage_v2)
        initToolbar("详情")
        BarUtils.setStatusBarLightMode(this, true)

        // A new, empty request on every create. initData later copies only the id into it; every
        // other field is filled at submit time.
        productRequest = LtStoreProductRequest()

        //编辑商品类型
        mEditorType = intent.getIntExtra(EDITOR_TYPE, PRODUCT_ADD)

        //item_type
        mItemType = intent.getStringExtra(ITEM_TYPE) ?: "1"

        // Must run before any spec view is added, because it installs the layout transition on
        // llSpecContainer and wires the step buttons.
        initClickListener()

        // Fire-and-forget requests. Their replies update userAssets and consumeRate and push the
        // new values into whatever specs exist by then.
        requestBillInfo()
        queryBySysKey("USER_OBTAIN_CONSUME_RATE", false)

        // With no product JSON, the screen starts in add mode with one blank spec. With JSON but
        // no id, the form is filled from the intent copy. With both, the form waits for the server
        // reply, which calls initData and updatePageView again.
        val productDetail = intent.getStringExtra(PRODUCT_DETAIL)
        if (!TextUtils.isEmpty(productDetail)) {
            originProductInfo = Gson().fromJson(productDetail, LtStoreProductInfo::class.java)
            val idStr = intent.getStringExtra(ITEM_ID)
            if (!TextUtils.isEmpty(idStr)) {
                //有id时从服务端重新拉取详情
                getGoodsInfo(idStr)
            } else {
                initData()
            }
        } else {
            // A new product starts with exactly one spec, which addSpecView makes non-deletable
            // because it sits at index 0.
            val spec = StreetItemSpecRequest()
            spec.userAssets = userAssets
            spec.consumeRate = consumeRate
            addSpecView(spec)
        }

        // Runs with the item type known at this point. For the fetch-by-id path it runs again from
        // the reply handler, once initData has set mItemType from the loaded product.
        updatePageView()
    }

    /**
     * Appends one spec to mSpecList and inflates its price block into llSpecContainer, keeping
     * list index and child index aligned; the balance reply depends on that alignment. It then
     * shows or hides fields for the current mItemType, normalises the numeric strings, fills the
     * inputs and binds watchers. The watchers write each edit straight back into specItem, so
     * validateSpec reads the spec objects rather than the views.
     */
    private fun addSpecView(specItem: StreetItemSpecRequest) {
        mSpecList.add(specItem)
        val childView = View.inflate(this, R.layout.item_specs_price, null)
        val specContainer = findViewById<LinearLayout>(R.id.llSpecContainer)
        // The child is added before the index lookups below, while specItem is already in
        // mSpecList, so indexOf returns the new spec's position.
        specContainer.addView(childView)

        //基本信息
        val llSpecNameText = childView.findViewById<RelativeLayout>(R.id.rlSpecNameText)
        val llConfigurationName = childView.findViewById<LinearLayout>(R.id.llConfigurationName)
        val editConfigurationName = childView.findViewById<EditText>(R.id.editConfigurationName)
        val tvSpecText = childView.findViewById<TextView>(R.id.tvSpecText)
        val svDelete = childView.findViewById<View>(R.id.svDelete)
        //第一个规格不可删除
        svDelete.setVisibleOrGone(mSpecList.indexOf(specItem) != 0)
        // The label number is fixed from the position at creation; for example, the third spec
        // added reads "规格3".
        tvSpecText.text = "规格${mSpecList.indexOf(specItem) + 1}"

        // Removes the spec from both the list and the container, so later index-based lookups in
        // the balance handler stay paired.
        svDelete.setOnClickListener {
            mSpecList.remove(specItem)
            specContainer.removeView(childView)
        }

        //拼团item
        val tvSettlementPrice = childView.findViewById<TextView>(R.id.tvSettlementPrice)
        val llSettlementPrice = childView.findViewById<LinearLayout>(R.id.llSettlementPrice)
        val editSettlementPrice = childView.findViewById<EditText>(R.id.editSettlementPrice)

        val tvRetailPrice = childView.findViewById<TextView>(R.id.tvRetailPrice)
        val llRetailPrice = childView.findViewById<ConstraintLayout>(R.id.llRetailPrice)
        val editPureCash = childView.findViewById<EditText>(R.id.editPureCash)

        val tvPureCash = childView.findViewById<TextView>(R.id.tvPureCash)
        val tvPureCashWarn = childView.findViewById<TextView>(R.id.tvPureCashWarn)
        val viewLine1 = childView.findViewById<View>(R.id.viewLine1)

        val tvCombinationPrice = childView.findViewById<TextView>(R.id.tvCombinationPrice)
        val tvCombinationPriceSymbol = childView.findViewById<TextView>(R.id.tvCombinationPriceSymbol)
        val editCombinationCash = childView.findViewById<EditText>(R.id.editCombinationCash)
        val tvAssetsTitle = childView.findViewById<TextView>(R.id.tvAssetsTitle)

        val editCombinationAssets = childView.findViewById<EditText>(R.id.editCombinationAssets)
        val tvCombinationPriceWarn = childView.findViewById<TextView>(R.id.tvCombinationPriceWarn)

        //社区商item
        val tvCostPrice = childView.findViewById<TextView>(R.id.tvCostPrice)
        val llCostPrice = childView.findViewById<LinearLayout>(R.id.llCostPrice)
        val editCostPrice = childView.findViewById<EditText>(R.id.editCostPrice)

        //tongyong
        val colAssets = childView.findViewById<ConstraintLayout>(R.id.colAssets)
        val tvAssets = childView.findViewById<TextView>(R.id.tvAssets)
        val viewLined = childView.findViewById<View>(R.id.viewLined)
        val tvFreeAssets = childView.findViewById<TextView>(R.id.tvFreeAssets)
        val ivFreeAssets = childView.findViewById<ImageView>(R.id.ivFreeAssets)

        val tvFreeUnit = childView.findViewById<TextView>(R.id.tvFreeUnit)
        val editFreeUnit = childView.findViewById<EditText>(R.id.editFreeUnit)
        val tvfreeTip = childView.findViewById<TextView>(R.id.tvfreeTip)

        val tvStock = childView.findViewById<TextView>(R.id.tvStock)
        val tvSub = childView.findViewById<TextView>(R.id.tvSub)
        val editNum = childView.findViewById<EditText>(R.id.editNum)
        val tvAdd = childView.findViewById<TextView>(R.id.tvAdd)

        //-------------根据类型显示view
        if (mItemType == "2") {
            // Type "2" hides the settlement, retail, cash, combination and cost price rows,
            // leaving the spec name, balance, free-assets switch and stock.
            tvSettlementPrice.visibility = View.GONE
            llSettlementPrice.visibility = View.GONE
            tvRetailPrice.visibility = View.GONE
            llRetailPrice.visibility = View.GONE
            editPureCash.visibility = View.GONE
            tvPureCash.visibility = View.GONE
            tvPureCashWarn.visibility = View.GONE
            viewLine1.visibility = View.GONE
            tvCombinationPrice.visibility = View.GONE
            tvCombinationPriceSymbol.visibility = View.GONE
            tvCostPrice.visibility = View.GONE
            llCostPrice.visibility = View.GONE
            // Only types "2" and "1" bind the name watcher. For type "3", validateSpec copies the
            // product name into itemSpecName instead.
            editConfigurationName.addTextWatch { specItem.itemSpecName = it }
        } else if (mItemType == "3") {
            // Type "3" hides the combination price, spec name and balance rows and keeps
            // settlement, retail cash and cost price.
            viewLine1.visibility = View.GONE
            tvCombinationPrice.visibility = View.GONE
            tvCombinationPriceSymbol.visibility = View.GONE
            editCombinationCash.visibility = View.GONE
            tvAssetsTitle.visibility = View.GONE
            tvCombinationPriceWarn.visibility = View.GONE
            editCombinationAssets.visibility = View.GONE
            llSpecNameText.visibility = View.GONE
            llConfigurationName.visibility = View.GONE
            colAssets.visibility = View.GONE
        } else {
            //edit text 添加监听
            editConfigurationName.addTextWatch { specItem.itemSpecName = it }
        }

        // Rewrites each numeric field into its display string before the inputs are filled. The
        // two fields passed 6 and "0.000000" use six decimals; the others use the extension's
        // default format.
        specItem.run {
            groupCcq = groupCcq.toBigStringOrEmpty(6, "0.000000")
            closePrice = closePrice.toBigStringOrEmpty()
            onlyPrice = onlyPrice.toBigStringOrEmpty()
            groupPrice = groupPrice.toBigStringOrEmpty()
            itemPrice = itemPrice.toBigStringOrEmpty()
            giveCcq = giveCcq.toBigStringOrEmpty(6, "0.000000")
        }

        // Filling the inputs before the watchers below are attached keeps these initial
        // setSafeText calls from firing the watchers.
        editConfigurationName.setSafeText(specItem.itemSpecName)
        editSettlementPrice.setSafeText(specItem.closePrice)
        editPureCash.setSafeText(specItem.onlyPrice)
        editCombinationCash.setSafeText(specItem.groupPrice)
        editCombinationAssets.setSafeText(specItem.groupCcq)
        editCostPrice.setSafeText(specItem.itemPrice)
        editNum.setSafeText(specItem.itemNum)
        tvAssets.setSafeText(specItem.userAssets)

        //common
        specItem.isFreeAssets = specItem.giveCcq.nullOr0()
        // The free-assets flag, its switch image and the visibility of the amount row and tip all
        // follow the same nullOr0 result on giveCcq.
        tvFreeUnit.setVisibleOrGone(specItem.giveCcq.nullOr0())
        editFreeUnit.setVisibleOrGone(specItem.giveCcq.nullOr0())
        tvfreeTip.setVisibleOrGone(specItem.giveCcq.nullOr0())

        editFreeUnit.setSafeText(specItem.giveCcq)
        val resId = if (specItem.giveCcq.nullOr0()) R.mipmap.button_switch_p else R.mipmap.button_switch_n
        ivFreeAssets.setImageResource(resId)
        // Builds the tip only when the flag starts on. For example, with giveCcq "10" and
        // consumeRate 80: cashReal = 10 × 80 = 800, the text shows 800 / 100 = 8.000000, and the
        // fee shown is 100 − 80 = 20.00%.
        if (specItem.isFreeAssets) {
            val consumeRate = specItem.consumeRate
            // The !! relies on giveCcq having been set by the toBigStringOrEmpty step above.
            val cashReal = specItem.giveCcq!!.toDouble() * consumeRate
            val free = (100.0 - specItem.consumeRate).format2()
            tvfreeTip.text = "用户购买后获得${(cashReal / 100).format6()}" +
                    "淘豆，平台收取${free}%手续费"
        }

        //监听
        //结算价
        editSettlementPrice.addNumberTextWatch { specItem.closePrice = it }

        // Each watcher stores the raw text into the matching spec field on every change, so the
        // spec object always mirrors the inputs.
        editPureCash.addNumberTextWatch { specItem.onlyPrice = it }

        editCombinationCash.addNumberTextWatch { specItem.groupPrice = it }

        editCombinationAssets.addNumberTextWatch(6) { specItem.groupCcq = it }

        editCostPrice.addNumberTextWatch { specItem.itemPrice = it }

        editNum.addNumberTextWatch { specItem.itemNum = it }

        //库存加减
        tvSub.setOnClickListener { updateNumArea(false, editNum) }

        tvAdd.setOnClickListener { updateNumArea(true, editNum) }

        // Flipping the switch changes only the flag and visibility. giveCcq keeps its value, and
        // the tip text is not recomputed here.
        ivFreeAssets.setOnClickListener {
            specItem.isFreeAssets = !specItem.isFreeAssets
            ivFreeAssets.setImageResource(if (specItem.isFreeAssets) R.mipmap.button_switch_p else R.mipmap.button_switch_n)
            tvFreeUnit.setVisibleOrGone(specItem.isFreeAssets)
            editFreeUnit.setVisibleOrGone(specItem.isFreeAssets)
            tvfreeTip.setVisibleOrGone(specItem.isFreeAssets)
        }

        // Watches the giveCcq amount, using the precision argument 6 as with the combination asset
        // field.
        editFreeUnit.addNumberTextWatch(6) { specItem.giveCcq = it }

        // These labels open help tips. queryBySysKey sends the key, and onResponseSuccess shows
        // the returned text in a dialog for every key except USER_OBTAIN_CONSUME_RATE.
        tvSettlementPrice.setOnClickListener { queryBySysKey("ITEM_CLOSE_PRICE") }

        tvRetailPrice.setOnClickListener {
            if (mItemType == "3") {
                queryBySysKey("GROUP_RETAIL_PRICE")
            } else {
                queryBySysKey("ITEM_RETAIL_PRICE")
            }
        }

        tvFreeAssets.setOnClickListener { queryBySysKey("ITEM_GIVE_CCQ") }

        tvStock.setOnClickListener {
            if (mItemType == "3") {
                queryBySysKey("GROUP_SKU_EDIT")
            } else {
                queryBySysKey("ITEM_SKU_EDIT")
            }
        }

    }


    /**
     * Applies the screen-level differences for the item type. Type "3" shows the group settings
     * block and ivGroup, hides the two type buttons and the add-spec button, and builds the date
     * picker.
     */
    private fun updatePageView() {

        val ivStandard = findViewById<ImageView>(R.id.ivStandard)
        ivStandard.setVisibleOrGone(mItemType != "3")

        val ivDrainage = findViewById<ImageView>(R.id.ivDrainage)
        ivDrainage.setVisibleOrGone(mItemType != "3")

        val ivGroup = findViewById<ImageView>(R.id.ivGroup)
        ivGroup.setVisibleOrGone(mItemType == "3")

        val colGroupSetting = findViewById<ConstraintLayout>(R.id.colGroupSetting)
        // Null-checked so that a layout without colGroupSetting does not stop the rest of this
        // method.
        if (colGroupSetting != null) {
            colGroupSetting.setVisibleOrGone(mItemType == "3")
        }

        // For type "3" the time picker is built here. Because onCreate calls this method and the
        // fetch reply calls it again, the picker can be rebuilt, with a new instance replacing
        // pvTime.
        if (mItemType == "3") {
            initTimePicker()

            val tvAddSKU = findViewById<TextView>(R.id.tvAddSKU)
            tvAddSKU.visibility = View.GONE
        }

    }

    /**
     * 请求商品详情
     */
    private fun getGoodsInfo(goodsId: String) {
        // Asks for the product by id. The reply arrives in onResponseSuccess under
        // "/street/item/findItemById" and replaces originProductInfo before initData runs.
        val request = buildRequest("/street/item/findItemById")
        request.addParam("id", goodsId)
        showLoadingBar()
        request.executePostRequest()
    }

    /**
     * 用商品详情初始化页面数据
     */

    private fun initData() {
        // Copies the product into the form: id, type buttons, refusal text, name and description,
        // one spec view per spec, then each image URL through updateImageArea, and group settings
        // for type "3".
        originProductInfo?.run {
            productRequest.id = id

            // In edit mode the type can no longer be switched, so both type buttons are disabled.
            findViewById<ImageView>(R.id.ivStandard)?.isEnabled = false
            findViewById<ImageView>(R.id.ivDrainage)?.isEnabled = false

            findViewById<ImageView>(R.id.ivStandard).setImageResource(if (itemType == "1") R.mipmap.details_type_bg_standard_p else R.mipmap.details_type_bg_standard_n)
            findViewById<ImageView>(R.id.ivDrainage).setImageResource(if (itemType == "2") R.mipmap.details_type_bg_drainag_p else R.mipmap.details_type_bg_drainag_n)
            // Set before the spec views are added, so addSpecView uses the product's own type for
            // visibility and watchers.
            mItemType = itemType

            val tvRefusalCause = findViewById<TextView>(R.id.tvRefusalCause)
            tvRefusalCause?.setVisibleOrGone(auditType == "2")
            tvRefusalCause?.text = "拒绝原因:$refusalCause"
            findViewById<EditText>(R.id.editName)?.setText(itemTitle)
            findViewById<EditText>(R.id.editDes)?.setText(itemDesc)

            // A product without specs still gets one blank spec, the same as in add mode.
            if (itemSpecVoList == null || itemSpecVoList!!.size <= 0) {
                val spec = StreetItemSpecRequest()
                spec.userAssets = userAssets
                spec.consumeRate = consumeRate
                addSpecView(spec)
            } else {
                for (spec in itemSpecVoList!!) {
                    spec.userAssets = userAssets
                    spec.consumeRate = consumeRate
                    addSpecView(spec)
                }
            }

            // Replays the stored URLs through updateImageArea, the same path an upload reply
            // takes, so the lists, thumbnails and upload buttons match a freshly uploaded state.
            // Introduction images come from itemSpecPicList.
            if (itemPic != null) updateImageArea(REQUEST_CODE_LIST.toString(), itemPic!!)

            if (itemCoverPicList != null) {
                for (img in itemCoverPicList!!) {
                    updateImageArea(REQUEST_CODE_COVER.toString(), img)
                }
            }

            if (itemSpecPicList != null) {
                for (img in itemSpecPicList!!) {
                    updateImageArea(REQUEST_CODE_INTRODUCTION.toString(), img)
                }
            }

            if (itemDetailsPicList != null) {
                for (img in itemDetailsPicList!!) {
                    updateImageArea(REQUEST_CODE_DETAIL.toString(), img)
                }
            }

            if (itemPurchaseNotesList != null) {
                for (img in itemPurchaseNotesList!!) {
                    updateImageArea(REQUEST_CODE_NOTES_TO_BUY.toString(), img)
                }
            }

            // The checks read itemType from the product, which was just copied into mItemType.
            if (itemType == "3") {
                // A missing duration falls back to "48"; a stored value such as 24.0 shows as "24"
                // after toInt().
                findViewById<EditText>(R.id.editTimeNum).setText(duration?.toInt()?.toString() ?: "48")
                // A missing group number selects option 1.
                groupMemberNumClick(groupNumber?.toInt() ?: 1)
                findViewById<TextView>(R.id.tvEndDate).text = endDate
            }
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initClickListener() {
        // The layout transition animates spec views as they are added and removed.
        val llSpecContainer = findViewById<LinearLayout>(R.id.llSpecContainer)
        val layoutAnimator = AnimationHelper().getLayoutAnimation(null)
        llSpecContainer.layoutTransition = layoutAnimator

        //标准电商
        findViewById<ImageView>(R.id.ivStandard)?.setOnClickListener {
            // Switching type restyles only the first spec view through updateSpaceView; spec views
            // added later pick up the type in addSpecView.
            findViewById<ImageView>(R.id.ivStandard)?.setImageResource(R.mipmap.details_type_bg_standard_p)
            findViewById<ImageView>(R.id.ivDrainage)?.setImageResource(R.mipmap.details_type_bg_drainag_n)
            //价格设置
            mItemType = "1"

            updateSpaceView()
        }
        //分销引流
        findViewById<ImageView>(R.id.ivDrainage)?.setOnClickListener {
            findViewById<ImageView>(R.id.ivStandard)?.setImageResource(R.mipmap.details_type_bg_standard_n)
            findViewById<ImageView>(R.id.ivDrainage)?.setImageResource(R.mipmap.details_type_bg_drainag_p)
            //价格设置
            mItemType = "2"

            updateSpaceView()
        }

        // The second argument is how many more images the picker may return. For example, with 3
        // covers already uploaded, only 5 − 3 = 2 can be chosen.
        findViewById<ImageView>(R.id.ivListImg)?.setOnClickListener { chooseImg(REQUEST_CODE_LIST, 1) }
        findViewById<ImageView>(R.id.ivCover)?.setOnClickListener { chooseImg(REQUEST_CODE_COVER, 5 - coverList.size) }
        findViewById<ImageView>(R.id.ivDetail)?.setOnClickListener { chooseImg(REQUEST_CODE_DETAIL, 9 - detaiList.size) }
        findViewById<ImageView>(R.id.ivIntroduction)?.setOnClickListener { chooseImg(REQUEST_CODE_INTRODUCTION, 9 - introList.size) }
        findViewById<ImageView>(R.id.ivNotesToBuy)?.setOnClickListener { chooseImg(REQUEST_CODE_NOTES_TO_BUY, 9 - notesToBuyList.size) }

        // Final submit from step two. The two edit modes post to the update endpoint and every
        // other mode to the add endpoint; the reply closes the screen.
        findViewById<TextView>(R.id.tvCommit)?.setOnClickListener {
            productChecker(productRequest) {
                showLoadingBar()
                val path = if (mEditorType == PRODUCT_EDITOR || mEditorType == SPEC_EDITOR) "/street/item/updateItemByStoreId" else "/street/item/addItemByStoreId"
                buildRequest(path).executePostJsonRequest(Gson().toJson(it))
            }
        }

        // Sets the step-one button label for the mode. SPEC_EDITOR skips step one and opens
        // straight on the spec step.
        when (mEditorType) {
            PRODUCT_EDITOR -> findViewById<TextView>(R.id.tvRuleConfigOrCommit).text = "提交"
            SPEC_EDITOR -> {
                findViewById<RelativeLayout>(R.id.llStep_1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.llStep_2).visibility = View.VISIBLE
            }
            GROUP_PRODUCT_ADD -> findViewById<TextView>(R.id.tvRuleConfigOrCommit).text = "下一步：配置价格"
            else -> findViewById<TextView>(R.id.tvRuleConfigOrCommit).text = "下一步：规格配置"
        }

        // In PRODUCT_EDITOR mode the step-one button submits at once; in every other mode it
        // validates step one and moves to step two.
        findViewById<TextView>(R.id.tvRuleConfigOrCommit)?.setOnClickListener {
            if (mEditorType == PRODUCT_EDITOR) {
                productChecker(productRequest) {
                    showLoadingBar()
                    buildRequest("/street/item/updateItemByStoreId").executePostJsonRequest(Gson().toJson(it))
                }
            } else {
                nextConfiguration()
            }
        }
        //新增规格
        findViewById<TextView>(R.id.tvAddSKU)?.setOnClickListener {
            // Each added spec takes the current balance and rate, which may still be the start
            // values if the replies have not arrived.
            val spec = StreetItemSpecRequest()
            spec.userAssets = userAssets
            spec.consumeRate = consumeRate
            addSpecView(spec)
        }
        //商品分类
        findViewById<TextView>(R.id.tvProductType)?.setOnClickListener {
            // Help-tip keys come in pairs: the GROUP_ key for type "3" and the ITEM_ key
            // otherwise.
            if (mItemType == "3") {
                queryBySysKey("GROUP_ITEM_TYPE")
            } else {
                queryBySysKey("ITEM_TYPE_DESC")
            }

        }

        //列表图片
        findViewById<TextView>(R.id.tvListImg)?.setOnClickListener {
            if (mItemType == "3") {
                queryBySysKey("GROUP_LIST_PICTURE")
            } else {
                queryBySysKey("ITEM_LIST_PICTURE")
            }
        }
        //轮播封面
        findViewById<TextView>(R.id.tvCover)?.setOnClickListener {
            if (mItemType == "3") {
                queryBySysKey("GROUP_COVER_DESC")
            } else {
                queryBySysKey("ITEM_COVER_DESC")
            }
        }
        //详情图片
        findViewById<TextView>(R.id.tvProductDetail)?.setOnClickListener {
            if (mItemType == "3") {
                queryBySysKey("GROUP_DETAIL_DESC")
            } else {
                queryBySysKey("ITEM_DETAIL_DESC")
            }
        }

        //图文介绍
        findViewById<TextView>(R.id.tvProductIntroduction)?.setOnClickListener {
            if (mItemType == "3") {
                queryBySysKey("GROUP_DETAIL_DESC")
            } else {
                queryBySysKey("ITEM_DETAIL_DESC")
            }
        }

        //购买须知
        findViewById<TextView>(R.id.tvNotesToBuy)?.setOnClickListener {
            if (mItemType == "3") {
                queryBySysKey("GROUP_DETAIL_DESC")
            } else {
                queryBySysKey("ITEM_DETAIL_DESC")
            }
        }

        // Group size options pass indexes 1 to 4 to groupMemberNumClick.
        findViewById<TextView>(R.id.tvGroupSetting)?.setOnClickListener {
            queryBySysKey("ITEM_GROUP_DESC")
        }

        //成团人数
        findViewById<LinearLayout>(R.id.llTwo)?.setOnClickListener { groupMemberNumClick(1) }
        findViewById<LinearLayout>(R.id.llThree)?.setOnClickListener { groupMemberNumClick(2) }
        findViewById<LinearLayout>(R.id.llFive)?.setOnClickListener { groupMemberNumClick(3) }
        findViewById<LinearLayout>(R.id.llTen)?.setOnClickListener { groupMemberNumClick(4) }

        //成团时长
        findViewById<TextView>(R.id.tvTimeSub)?.setOnClickListener { updateGroupTimeNumArea(false) }
        // The duration stepper never goes below 1; see updateGroupTimeNumArea.
        findViewById<TextView>(R.id.tvTimeAdd)?.setOnClickListener { updateGroupTimeNumArea(true) }
        // pvTime is set only for type "3", where the end date row is shown.
        findViewById<TextView>(R.id.tvEndDate)?.setOnClickListener { pvTime.show() }


    }

    /**
     * 价格设置 更新第一个规格view
     */
    private fun updateSpaceView() {
        // Repeats the type-based visibility of addSpecView for child 0 only, and also makes every
        // hidden row visible again for type "1". Unlike addSpecView, it does not rebind the name
        // watcher.
        val llSpecContainer = findViewById<LinearLayout>(R.id.llSpecContainer)
        // Reads the first child of the container, which onCreate or initData always adds.
        val childView = llSpecContainer.getChildAt(0)
        //拼团item
        val tvSettlementPrice = childView.findViewById<TextView>(R.id.tvSettlementPrice)
        val llSettlementPrice = childView.findViewById<LinearLayout>(R.id.llSettlementPrice)

        val tvRetailPrice = childView.findViewById<TextView>(R.id.tvRetailPrice)
        val llRetailPrice = childView.findViewById<ConstraintLayout>(R.id.llRetailPrice)
        val editPureCash = childView.findViewById<EditText>(R.id.editPureCash)

        val tvPureCash = childView.findViewById<TextView>(R.id.tvPureCash)
        val tvPureCashWarn = childView.findViewById<TextView>(R.id.tvPureCashWarn)
        val viewLine1 = childView.findViewById<View>(R.id.viewLine1)

        val tvCombinationPrice = childView.findViewById<TextView>(R.id.tvCombinationPrice)
        val tvCombinationPriceSymbol = childView.findViewById<TextView>(R.id.tvCombinationPriceSymbol)
        val editCombinationCash = childView.findViewById<EditText>(R.id.editCombinationCash)
        val tvAssetsTitle = childView.findViewById<TextView>(R.id.tvAssetsTitle)

        val editCombinationAssets = childView.findViewById<EditText>(R.id.editCombinationAssets)
        val tvCombinationPriceWarn = childView.findViewById<TextView>(R.id.tvCombinationPriceWarn)

        //社区商item
        val tvCostPrice = childView.findViewById<TextView>(R.id.tvCostPrice)
        val llCostPrice = childView.findViewById<LinearLayout>(R.id.llCostPrice)

        val colAssets = childView.findViewById<ConstraintLayout>(R.id.colAssets)

        // Type "2" leaves the balance row (colAssets) visible and hides all price rows.
        if (mItemType == "2") {
            tvSettlementPrice.visibility = View.GONE
            llSettlementPrice.visibility = View.GONE
            tvRetailPrice.visibility = View.GONE
            llRetailPrice.visibility = View.GONE
            editPureCash.visibility = View.GONE
            tvPureCash.visibility = View.GONE
            tvPureCashWarn.visibility = View.GONE
            viewLine1.visibility = View.GONE
            tvCombinationPrice.visibility = View.GONE
            tvCombinationPriceSymbol.visibility = View.GONE
            tvCostPrice.visibility = View.GONE
            llCostPrice.visibility = View.GONE
            colAssets.visibility = View.VISIBLE
        } else if (mItemType == "3") {
            // Type "3" hides the combination price and balance rows but keeps the settlement and
            // retail price rows.
            viewLine1.visibility = View.GONE
            tvCombinationPrice.visibility = View.GONE
            tvCombinationPriceSymbol.visibility = View.GONE
            editCombinationCash.visibility = View.GONE
            tvAssetsTitle.visibility = View.GONE
            tvCombinationPriceWarn.visibility = View.GONE
            editCombinationAssets.visibility = View.GONE
            colAssets.visibility = View.GONE
        } else {
            tvSettlementPrice.visibility = View.VISIBLE
            llSettlementPrice.visibility = View.VISIBLE
            tvRetailPrice.visibility = View.VISIBLE
            llRetailPrice.visibility = View.VISIBLE
            editPureCash.visibility = View.VISIBLE
            tvPureCash.visibility = View.VISIBLE
            tvPureCashWarn.visibility = View.VISIBLE
            viewLine1.visibility = View.VISIBLE
            tvCombinationPrice.visibility = View.VISIBLE
            tvCombinationPriceSymbol.visibility = View.VISIBLE
            tvCostPrice.visibility = View.VISIBLE
            llCostPrice.visibility = View.VISIBLE
            colAssets.visibility = View.VISIBLE
        }
    }

    /**
     * 下一步 合法性校验
     */
    fun nextConfiguration() {

        // Runs the step-one checks only; the same checks are repeated in productChecker at submit
        // time. On the first failure it shows a toast and stays on step one.
        val editName = findViewById<EditText>(R.id.editName)
        if (TextUtils.isEmpty(editName.getTextStr())) {
            showmsg("请输入商品名称")
            return
        }

        val editDes = findViewById<EditText>(R.id.editDes)
        if (TextUtils.isEmpty(editDes.getTextStr())) {
            showmsg("请输入商品描述")
            return
        }


        // Group products also need a size option, an end date and a whole duration above zero.
        // Text such as "1.5" or "abc" fails toIntOrNull and counts as 0.
        if (mItemType == "3") {
            if (memberNum <= 0) {
                showmsg("请选择成团人数")
                return
            }
            val tvEndDate = findViewById<TextView>(R.id.tvEndDate)
            if (TextUtils.isEmpty(tvEndDate.text.toString())) {
                showmsg("请选择活动截至日期")
                return
            }

            val durationText = findViewById<EditText>(R.id.editTimeNum).text?.toString()
            val duration = durationText?.toIntOrNull() ?: 0
            if (duration <= 0) {
                showmsg("请输入有效成团时长")
                return
            }
        }

        // Every image area needs at least one image before step two opens.
        if (listImg.size <= 0) {
            showmsg("请选择商品列表图片")
            return
        }
        if (coverList.size <= 0) {
            showmsg("请选择商品封面图片")
            return
        }
        if (detaiList.size <= 0) {
            showmsg("请选择套餐详情图片")
            return
        }
        if (introList.size <= 0) {
            showmsg("请设置图文介绍")
            return
        }
        if (notesToBuyList.size <= 0) {
            showmsg("请选择购买须知图片")
            return
        }
        // Swaps the step panels instead of opening a new screen, so all fields and spec views stay
        // in memory.
        val llStep_1 = findViewById<RelativeLayout>(R.id.llStep_1)
        llStep_1.visibility = View.GONE
        val llStep_2 = findViewById<RelativeLayout>(R.id.llStep_2)
        llStep_2.visibility = View.VISIBLE
        // Scrolls back to the top so step two opens at its start.
        val nestedScrollView = findViewById<NestedScrollView>(R.id.nestedScrollView)
        nestedScrollView.scrollTo(0, 0)
    }

    /*----------------------时间相关 ------------------------------*/
    private fun initTimePicker() {
        //初始化选择器
        val selectedDate = DateUtil.tomorrowCalendar()
        // The earliest date allowed is tomorrow, taken from DateUtil.
        val startYear = selectedDate.get(Calendar.YEAR)
        val startMonth = selectedDate.get(Calendar.MONTH)
        val startDay = selectedDate.get(Calendar.DAY_OF_MONTH)

        // On selection, writes "yyyy-MM-dd" to tvEndDate, which productChecker sends as endDate,
        // and keeps the dashless form in currentRequestTime.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->//选中事件回调
            val currentTimeStr = getTime(date)
            findViewById<TextView>(R.id.tvEndDate).text = currentTimeStr
            currentRequestTime = currentTimeStr.replace("-", "")
        })
                .setTimeSelectChangeListener(OnTimeSelectChangeListener { })//切换年月回调
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(View.OnClickListener { })
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .setLabel("", "月", "日", "时", "分", "秒")
                .setContentTextSize(24)
                .setRangDate(Calendar.getInstance().apply {
                    set(startYear, startMonth, startDay)
                }, Calendar.getInstance().apply {
                    set(2050, 11, 30)
                })
                .setDate(Calendar.getInstance())
                .setSubmitColor(Color.parseColor("#FFD09E43"))
                .setCancelColor(Color.parseColor("#FF999999"))
                .isAlphaGradient(true) // 透明渐变
                .build()

        // Restyles the picker's dialog so it sits full width at the bottom and slides in with a
        // 0.3 dim.
        val mDialog = pvTime.dialog
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        params.leftMargin = 0
        params.rightMargin = 0
        val dialogContainerLayout = pvTime.dialogContainerLayout
        dialogContainerLayout.layoutParams = params

        // Guarded because Dialog.getWindow can return null.
        val dialogWindow = mDialog.window
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            dialogWindow.setDimAmount(0.3f)
        }
    }

    /**
     * Formats the chosen day as "yyyy-MM-dd" in the default locale and time zone, and logs the
     * epoch millis.
     */
    private fun getTime(date: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        Log.d("getTime()", "choice date millis: " + date.time)
        return sdf.format(date)
    }

    /*----------------------时间相关 ------------------------------*/

    private fun groupMemberNumClick(num: Int) {
        // Marks exactly one of the four options as selected, so the selector states show which
        // index is stored in memberNum.
        memberNum = num
        val llTwo = findViewById<LinearLayout>(R.id.llTwo)
        llTwo.isSelected = num == 1
        val llThree = findViewById<LinearLayout>(R.id.llThree)
        llThree.isSelected = num == 2
        val llFive = findViewById<LinearLayout>(R.id.llFive)
        llFive.isSelected = num == 3
        val llTen = findViewById<LinearLayout>(R.id.llTen)
        llTen.isSelected = num == 4
    }

    /**
     * 增加数字
     * @param isAdd
     * @param editNum
     */
    fun updateNumArea(isAdd: Boolean, editNum: EditText) {
        // Stock stepper working on the text value. Empty text becomes "1" for both buttons. Minus
        // stops at 1, so "3" goes to "2" while "1" or "0.5" becomes "1". Plus on "7" gives "8".
        // The result is written back into the EditText, which fires the spec watcher that updates
        // itemNum.
        if (isAdd) {
            //点击了+号
            if (TextUtils.isEmpty(editNum.getTextStr())) {
                editNum.setText("1")
            } else {
                editNum.setText((editNum.getTextStr().toDouble() + 1).format0())
            }
        } else {
            //点击了-号
            if (TextUtils.isEmpty(editNum.getTextStr())) {
                editNum.setText("1")
            } else {
                val num = editNum.getTextStr().toDouble()
                // Anything at or below 1, including 0 or a negative value, is reset to 1 rather
                // than decreased.
                if (num <= 1) {
                    editNum.setText("1")
                } else {
                    editNum.setText((editNum.getTextStr().toDouble() - 1).format0())
                }
            }
        }
    }

    /**
     * Same stepping rules as updateNumArea, applied to the group duration field, which is looked
     * up again on each access.
     */
    private fun updateGroupTimeNumArea(isAdd: Boolean) {
        if (isAdd) {
            //点击了+号
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.editTimeNum).getTextStr())) {
                findViewById<EditText>(R.id.editTimeNum).setText("1")
            } else {
                // For example, "48" becomes "49"; format0 writes the number without decimals.
                findViewById<EditText>(R.id.editTimeNum).setText((findViewById<EditText>(R.id.editTimeNum).getTextStr().toDouble() + 1).format0())
            }
        } else {
            //点击了-号
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.editTimeNum).getTextStr())) {
                findViewById<EditText>(R.id.editTimeNum).setText("1")
            } else {
                val num = findViewById<EditText>(R.id.editTimeNum).getTextStr().toDouble()
                if (num <= 1) {
                    findViewById<EditText>(R.id.editTimeNum).setText("1")
                } else {
                    findViewById<EditText>(R.id.editTimeNum).setText((findViewById<EditText>(R.id.editTimeNum).getTextStr().toDouble() - 1).format0())
                }
            }
        }
    }


    /**
     *  图片系列 相关操作
     */

    /**
     * 选择图片
     */
    private fun chooseImg(requestCode: Int, maxSelectable: Int) {
        // Asks for storage and camera permissions. Matisse opens only after both are granted; a
        // denial shows a warning dialog, and the rationale callback asks again.
        PermissionUtils.permission("STORAGE", "CAMERA").callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {

                // The result comes back to onActivityResult under the given requestCode, with at
                // most maxSelectable URIs. Camera capture is enabled through the app's file
                // provider.
                Matisse.from(mActivity)
                        .choose(MimeType.ofImage())
                        .capture(true)
                        .captureStrategy(CaptureStrategy(true, "com.renlelia.liantao.fileProvider"))
                        .countable(false)
                        .theme(R.style.Matisse_Dracula)
                        .maxSelectable(maxSelectable)
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .forResult(requestCode)
            }

            // A denial only shows a warning; no image area changes.
            override fun onDenied() {
                mActivity.showWarnDialog("请打开读写手机存储和相机权限", "读写手机存储和相机")
            }

        }).rationale { _, shouldRequest -> shouldRequest.again(true) }.request()
    }

    /**
     * Routes picker results by image area. List and cover images go through UCrop first, at 2:1
     * and 1:1, while detail, introduction and notes images are uploaded directly. A crop result
     * has no area code of its own, so mChooseImgRequestCode supplies it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LIST || requestCode == REQUEST_CODE_COVER || requestCode == REQUEST_CODE_DETAIL || requestCode == REQUEST_CODE_INTRODUCTION || requestCode == REQUEST_CODE_NOTES_TO_BUY) {

                // Saved before any crop starts, because the UCrop result later arrives with
                // UCrop.REQUEST_CROP instead of the area code.
                mChooseImgRequestCode = requestCode

                val outUri: List<Uri> = Matisse.obtainResult(data)
                for (uri: Uri in outUri) {
                    // Each crop output gets its own cache file named after the current millis.
                    val destinationUri = Uri.fromFile(File(cacheDir, "img_compress_${System.currentTimeMillis()}.jpg"))

                    // For the list and cover areas, a crop screen is started for each selected
                    // URI; each crop result then uploads separately.
                    if (mChooseImgRequestCode == REQUEST_CODE_LIST) {
                        UCrop.of(uri, destinationUri)
                                .withAspectRatio(2f, 1f)
                                .start(this)
                    } else if (mChooseImgRequestCode == REQUEST_CODE_COVER) {
                        UCrop.of(uri, destinationUri)
                                .withAspectRatio(1f, 1f)
                                .start(this)
                    } else if (mChooseImgRequestCode == REQUEST_CODE_DETAIL) {
                        // Direct upload from the real file path. Each image becomes its own
                        // compression and upload, and each reply adds one thumbnail.
                        val path = FileUtil.getRealFilePath(this, uri)
                        uploadImage(requestCode, File(path))
                    } else if (mChooseImgRequestCode == REQUEST_CODE_INTRODUCTION) {
                        val path = FileUtil.getRealFilePath(this, uri)
                        uploadImage(requestCode, File(path))
                    } else if (mChooseImgRequestCode == REQUEST_CODE_NOTES_TO_BUY) {
                        val path = FileUtil.getRealFilePath(this, uri)
                        uploadImage(requestCode, File(path))
                    }
                }

            } else if (requestCode == UCrop.REQUEST_CROP) {
                // A successful crop uploads the cropped file under the area remembered from the
                // pick.
                if (data != null) {
                    val resultUri = UCrop.getOutput(data)
                    val path = FileUtil.getRealFilePath(this, resultUri)
                    uploadImage(mChooseImgRequestCode, File(path))
                } else {
                    showmsg("裁剪失败：未获取到裁剪的图片")
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR && requestCode == UCrop.REQUEST_CROP) {
            // A crop error shows the library's message, or a fixed text when no data came back.
            val errorMsg = if (data != null) UCrop.getError(data)?.message.toString() else "获取data为空"
            showmsg("裁剪失败：$errorMsg")
        }

        // Logs every result, whichever branch ran.
        loge("onActivityResult>>>>>$requestCode >$resultCode >$data")
    }

    /**
     * 压缩并上传文件到服务器
     * @param requestCode 判断要更换的图片
     * @param path 图片文件
     */
    private fun uploadImage(requestCode: Int, path: File) {
        // Compresses with Luban and, on success, uploads the output. The area code is sent as the
        // "requestCode" parameter so the reply can be routed back through updateImageArea.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .filter(CompressionPredicate { filePath ->
                    !(TextUtils.isEmpty(filePath) || filePath.toLowerCase().endsWith(".gif"))
                })
                .setCompressListener(object : OnCompressListener {
                    // Luban calls this once per loaded file. The loading bar stays until the
                    // "/uploadFile" reply or a failure callback dismisses it.
                    override fun onSuccess(file: File?) {
                        showLoadingBar()
                        val request = buildRequest("/uploadFile")
                        // The area code travels with the request; onResponseSuccess reads it back
                        // with getParam, which is why updateImageArea takes a String.
                        request.addParam("requestCode", requestCode.toString())
                        request.uploadFile(file)
                    }

                    override fun onStart() {}
                    // A compression failure only shows a toast; no upload is sent and the loading
                    // bar is not shown.
                    override fun onError(e: Throwable?) {
                        showmsg("图片压缩失败：${e?.message ?: ""}")
                    }
                })
                .launch()
    }


    /**
     * 刷新图片
     * @param requestCode 判断要更换的图片
     * @param path 图片路径
     */
    private fun updateImageArea(requestCode: String, path: String) {
        // Maps an area code in string form to its URL list, upload button, container and limit: 1
        // list image, 5 covers, and 9 each for detail, introduction and notes. Unknown codes are
        // ignored.
        if (requestCode == REQUEST_CODE_LIST.toString()) {
            updateFlexArea(path, listImg, 1, findViewById(R.id.ivListImg), findViewById(R.id.flexListImg))
        } else if (requestCode == REQUEST_CODE_COVER.toString()) {
            updateFlexArea(path, coverList, 5, findViewById(R.id.ivCover), findViewById(R.id.flexCover))
        } else if (requestCode == REQUEST_CODE_DETAIL.toString()) {
            updateFlexArea(path, detaiList, 9, findViewById(R.id.ivDetail), findViewById(R.id.flexDetail))
        } else if (requestCode == REQUEST_CODE_INTRODUCTION.toString()) {
            updateFlexArea(path, introList, 9, findViewById(R.id.ivIntroduction), findViewById(R.id.flexIntroduction))
        } else if (requestCode == REQUEST_CODE_NOTES_TO_BUY.toString()) {
            updateFlexArea(path, notesToBuyList, 9, findViewById(R.id.ivNotesToBuy), findViewById(R.id.flexNotesToBuy))
        }
    }

    /**
     * 操作flexLayout
     */
    private fun updateFlexArea(filePath: String, filePaths: ArrayList<String>, maxSize: Int, ivUpload: ImageView, flexBoxLayout: FlexboxLayout) {
        // Adds the URL and its thumbnail together, so the list order matches the thumbnail order.
        filePaths.add(filePath)

        val imgView = LayoutInflater.from(mActivity).inflate(R.layout.layout_lt_store_img_item, null)
        val ivImg = imgView.findViewById<ImageView>(R.id.ivImg)
        val ivDelete = imgView.findViewById<ImageView>(R.id.ivDelete)

        ivImg.loadImageRound(filePath, 3F, R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder)

        // Deleting removes the thumbnail and the first equal URL from the list, then shows the
        // upload button again when the list is below its limit.
        ivDelete.setOnClickListener {
            flexBoxLayout.removeView(imgView)
            filePaths.remove(filePath)
            ivUpload.setVisibleOrGone(filePaths.size < maxSize)
        }

        flexBoxLayout.addView(imgView)
        // Hides the upload button once the area is full; for example, the list area hides it after
        // its single image.
        ivUpload.setVisibleOrGone(filePaths.size < maxSize)
    }


    /*---------------------------------校验 request start----------------------------*/

    internal fun productChecker(productRequest: LtStoreProductRequest, callback: (LtStoreProductRequest) -> Unit) {

        //editType
        when (mEditorType) {
            // editType is set only for the two edit modes; add modes leave it as the request's
            // default.
            PRODUCT_EDITOR -> productRequest.editType = "1"
            SPEC_EDITOR -> productRequest.editType = "2"
        }

        // Fills productRequest while it validates. On the first failure it shows a toast and
        // returns without calling callback, which leaves the fields filled so far in place. On
        // success, the callback receives this same object with the spec list and image lists
        // assigned by reference.
        productRequest.itemType = mItemType

        val editName = findViewById<EditText>(R.id.editName)
        if (TextUtils.isEmpty(editName.getTextStr())) {
            showmsg("请输入商品名称")
            return
        }
        productRequest.itemTitle = findViewById<EditText>(R.id.editName).getTextStr()

        val editDes = findViewById<EditText>(R.id.editDes)
        if (TextUtils.isEmpty(editDes.getTextStr())) {
            showmsg("请输入商品描述")
            return
        }
        productRequest.itemDesc = findViewById<EditText>(R.id.editDes).getTextStr()


        // Group fields are checked and copied only for type "3", with the same rules as
        // nextConfiguration.
        if (mItemType == "3") {
            if (memberNum <= 0) {
                showmsg("请选择成团人数")
                return
            }
            // Sends the option index 1 to 4, not a count read from the view.
            productRequest.groupNumber = memberNum.toString()

            val tvEndDate = findViewById<TextView>(R.id.tvEndDate)
            if (TextUtils.isEmpty(tvEndDate.text.toString())) {
                showmsg("请选择活动截至日期")
                return
            }
            productRequest.endDate = tvEndDate.text.toString()
            val durationText = findViewById<EditText>(R.id.editTimeNum).text?.toString()
            val duration = durationText?.toIntOrNull() ?: 0
            if (duration <= 0) {
                showmsg("请输入有效成团时长")
                return
            }
            productRequest.duration = duration.toString()

        }

        // Each spec is checked in list order, and the first invalid spec stops the submit.
        // validateSpec also rewrites the numeric fields in place before they are sent.
        if (mSpecList.size <= 0) {
            showmsg("请添加规格配置")
            return
        }

        for (request in mSpecList) {
            if (!validateSpec(request)) return
        }

        productRequest.itemSpecVos = mSpecList

        if (listImg.size <= 0) {
            showmsg("请选择商品列表图片")
            return
        }
        // Only the first list image is sent; that area holds at most one.
        productRequest.itemPic = listImg[0]

        if (coverList.size <= 0) {
            showmsg("请选择商品封面图片")
            return
        }
        productRequest.itemCoverPicList = coverList

        if (detaiList.size <= 0) {
            showmsg("请选择套餐详情图片")
            return
        }
        productRequest.itemDetailsPicList = detaiList

        if (introList.size <= 0) {
            showmsg("请设置图文介绍")
            return
        }
        productRequest.itemSpecList = introList

        if (notesToBuyList.size <= 0) {
            showmsg("请选择购买须知图片")
            return
        }
        productRequest.itemPurchaseNoteList = notesToBuyList

        // Reached only when every check passed; the callback posts the request as JSON.
        callback.invoke(productRequest)
    }


    /**
     * 规格配置页面数据校验
     * @return Boolean
     */
    private fun validateSpec(specItem: StreetItemSpecRequest): Boolean {

        if (mItemType == "3") {
            // For type "3" the spec name row is hidden, so each spec takes the product name at
            // validation time.
            specItem.itemSpecName = findViewById<EditText>(R.id.editName).getTextStr()
        }

        if (TextUtils.isEmpty(specItem.itemSpecName)) {
            showmsg("请输入规格名称")
            return false
        }

        Log.e("TAG", specItem.toString())

        //允许为 0
        specItem.closePrice = specItem.closePrice.toDoubleOrEmpty()
        specItem.groupPrice = specItem.groupPrice.toDoubleOrEmpty()
        specItem.giveCcq = specItem.giveCcq.toDoubleOrEmpty()
        specItem.groupCcq = specItem.groupCcq.toDoubleOrEmpty()
        specItem.onlyPrice = specItem.onlyPrice.toDoubleOrEmpty()
        specItem.itemPrice = specItem.itemPrice.toDoubleOrEmpty()
        specItem.itemNum = specItem.itemNum.toDoubleOrEmpty()

        // Types "1" and "3" need a positive settlement price and a positive original price, plus
        // at least one complete price option: a cash price above 0, or a combination cash price
        // and asset value both above 0.
        if (mItemType == "1" || mItemType == "3") {
            //标准电商

            if (TextUtils.isEmpty(specItem.closePrice) || specItem.closePrice!!.toDouble() <= 0) {
                // The !! is reached only after the empty check, because || stops early on empty
                // text.
                showmsg("请输入结算价")
                return false
            }

            if (TextUtils.isEmpty(specItem.itemPrice) || specItem.itemPrice!!.toDouble() <= 0.0) {
                showmsg("请输入原价")
                return false
            }

            //纯现金价 / 组合价 => 必填一种 | 两种都有
            var isFilledPrice = false
            //纯现金价 校验
            if (!TextUtils.isEmpty(specItem.onlyPrice) && specItem.onlyPrice!!.toDouble() > 0) isFilledPrice = true

            //组合价 校验
            if (!TextUtils.isEmpty(specItem.groupPrice) && !TextUtils.isEmpty(specItem.groupCcq) //非空
                    && specItem.groupPrice!!.toDouble() > 0 && specItem.groupCcq!!.toDouble() > 0 // > 0
            ) isFilledPrice = true

            // For example, onlyPrice "0" with groupPrice "20" and groupCcq "0" fills neither
            // option and is rejected.
            if (!isFilledPrice) {
                showmsg("纯现金/组合价必须填一种")
                return false
            }

            //纯现金价 校验
            if (!TextUtils.isEmpty(specItem.onlyPrice) && specItem.onlyPrice!!.toDouble() > 0) {
                //须满足  纯现金价 >= 结算价*105%
                if (specItem.onlyPrice!!.toDouble() < specItem.closePrice!!.toDouble() * 1.05) {
                    // The cash price must be at least 105% of the settlement price. With
                    // closePrice 100, an onlyPrice of 104 fails and 105 passes.
                    showmsg("现金价格不得低于结算价的105%")
                    return false
                }
            }

            //组合价 校验
            if (mItemType == "1") {
                //电商 只校验组合价(带有淘豆)

                if (!TextUtils.isEmpty(specItem.groupPrice) && specItem.groupPrice!!.toDouble() > 0) {
                    //须满足  组合价 >= 结算价*105%
                    if (specItem.groupPrice!!.toDouble() < specItem.closePrice!!.toDouble() * 1.05) {
                        // Type "1" applies the same 105% floor to the combination cash price
                        // whenever it is above 0, and then requires an asset value above 0.
                        showmsg("现金价格不得低于结算价的105%")
                        return false
                    }
                    //组合价 中的 淘豆价 须大于0
                    if (TextUtils.isEmpty(specItem.groupCcq) || specItem.groupCcq!!.toDouble() <= 0) {
                        showmsg("淘豆价不得低于0")
                        return false
                    }
                }

            }


        } else {
            //社区商版
            //cost price
            specItem.groupPrice = specItem.groupPrice.toDoubleExt()
            specItem.closePrice = specItem.closePrice.toDoubleExt()
            specItem.groupCcq = specItem.groupCcq.toDoubleExt()
            specItem.itemPrice = specItem.itemPrice.toDoubleExt()
            specItem.onlyPrice = specItem.itemPrice.toDoubleExt()
        }
        // With the free-assets flag on, giveCcq must be present and not negative; 0 passes.
        if (specItem.isFreeAssets) {
            //免手续费
            if (TextUtils.isEmpty(specItem.giveCcq) || specItem.giveCcq!!.toDouble() < 0.0) {
                showmsg("请输入每件赠送")
                return false
            }
        }

        // Stock must be positive; empty text or "0" is rejected for every type.
        if (TextUtils.isEmpty(specItem.itemNum) || specItem.itemNum!!.toDouble() <= 0) {
            showmsg("请输入库存")
            return false
        }

        return true
    }
    /*---------------------------------校验 request end----------------------------*/


    /*---------------------------------请求 start----------------------------*/
    /**
     * 查询用户余额
     */
    private fun requestBillInfo() {
        // The reply, handled under "/bill/info", refreshes userAssets and the balance shown in
        // every spec view.
        val request = buildRequest("/bill/info")
        request.executeGetRequest()
    }

    /**
     * Posts a system config key. The reply is handled under "/street/sys/config/queryBySysKey" and
     * branches on the same "sysKey" parameter. Pass false to skip the loading bar, as onCreate
     * does for the consume rate.
     */
    internal fun queryBySysKey(key: String, isShowLoading: Boolean = true) {
        if (isShowLoading) showLoadingBar()
        val request = buildRequest("/street/sys/config/queryBySysKey")
        request.addParam("sysKey", key)
        request.executePostRequest()
    }


    /*---------------------------------请求 end----------------------------*/


    /**************************网络请求**************************/
    /**
     * 更新资产显示
     *
     * @param view spec view
     */
    private fun updateCcq(view: View) {
        // Writes the cached balance into one spec view's tvAssets.
        view.findViewById<TextView>(R.id.tvAssets).text = userAssets
    }

    /**
     * 网络成功回调
     */
    override fun onResponseSuccess(request: THZRequest, response: com.renlelia.liantao.business.model.Response) {
        // Every branch matches by method and path, and each dismisses the loading bar before
        // acting on the data.
        super.onResponseSuccess(request, response)
        //update user ccq,update every spece
        if (request.matchGet("/bill/info")) {
            // Updates the user's cached balance, then pushes it into each spec and its view. Child
            // i of llSpecContainer is treated as the view for mSpecList[i].
            dismissLoadingBar()
            //update cache
            val gson = Gson()
            val userCcq = gson.fromJson(response.data, UserCcqBean::class.java)
            UserManager.getUser()?.userBase?.userCcq = userCcq
            // A missing ccq becomes 0.0; the value is always stored with six decimals.
            userAssets = (userCcq?.ccq?.toDouble() ?: 0.0).format6()

            mSpecList.forEachIndexed { index, specItem ->
                specItem.userAssets = userAssets
                val view = findViewById<LinearLayout>(R.id.llSpecContainer).getChildAt(index)
                updateCcq(view)
            }

        } else if (request.matchPost("/uploadFile")) {
            // A JSON parse failure is reported to Bugly, and an empty FileUrlBean is used in its
            // place so the handler carries on.
            dismissLoadingBar()
            val gson = Gson()
            val fileUrlBean = try {
                gson.fromJson(response.data, FileUrlBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                FileUrlBean::class.java.newInstance()
            }
            // Adds the uploaded URL to the area named by the code sent with the upload.
            updateImageArea(request.getParam("requestCode"), fileUrlBean.fileUrl)

        } else if (request.matchPostJson("/street/item/addItemByStoreId")) {
            // Both submit endpoints show success, post UpdataStoreProductEvent on EventBus and
            // close the screen.
            dismissLoadingBar()
            showmsg("提交成功")
            EventBus.getDefault().post(UpdataStoreProductEvent())
            finish()
        } else if (request.matchPostJson("/street/item/updateItemByStoreId")) {
            dismissLoadingBar()
            showmsg("提交成功")
            EventBus.getDefault().post(UpdataStoreProductEvent())
            finish()
        } else if (request.matchPost("/street/sys/config/queryBySysKey")) {
            // The data is parsed as one JSON string. A parse failure is reported to Bugly and
            // falls back to an empty string.
            dismissLoadingBar()
            val gson = Gson()
            val tips: String? = try {
                gson.fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                String::class.java.newInstance()
            }
            when (request.getParam("sysKey")) {
                "USER_OBTAIN_CONSUME_RATE" -> {
                    // The rate is stored and copied into every existing spec; all other keys are
                    // help tips shown in a dialog.
                    consumeRate = tips?.toDouble() ?: 0.0
                    mSpecList.forEach { it.consumeRate = consumeRate }
                }
                else -> {
                    CommonDialog().showDialog(this, "温馨提示", tips, null, getString(R.string.confirm), {}, {})
                }
            }
        } else if (request.matchPost("/street/item/findItemById")) {
            // Loads the product. A parse failure falls back to an empty LtStoreProductInfo
            // instance, and initData then fills the form from that.
            dismissLoadingBar()
            val gson = Gson()
            val productInfo = try {
                gson.fromJson(response.data, LtStoreProductInfo::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                LtStoreProductInfo::class.java.newInstance()
            }
            // Replaces the intent copy; initData then adds spec views and image thumbnails, and
            // updatePageView applies the loaded type.
            originProductInfo = productInfo
            initData()
            updatePageView()
        }
    }

    /**
     * 网络失败回调
     */
    override fun onRequestFailed(request: THZRequest?, rep: com.renlelia.liantao.business.model.Response?) {
        // Failures and errors only dismiss the loading bar; any form state set so far stays as it
        // is.
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    /**
     * 网络错误回调
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    private fun showmsg(s: String) {
        // Every validation and status message in this screen goes through this toast.
        ToastUtil.showNewToast(mActivity as Context, s)
    }

    /************************ 键盘逻辑**********************/
    /**
     * 点击输入框以外区域时隐藏软键盘
     *
     * @param ev 触屏事件
     * @return 是否消费事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On ACTION_DOWN, hides the keyboard when the touch lands outside the focused EditText,
        // then dispatches normally.
        if (ev.action == MotionEvent.ACTION_DOWN) {

            val view = currentFocus
            if (isShouldHideInput(view, ev)) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                assert(view != null)
                KeyboardUtils.hideSoftInput(view!!)
                focusedEditText?.clearFocus()
            }
            // The normal Activity dispatch keeps the user-interaction callback for down events.
            return super.dispatchTouchEvent(ev)
        }
        // Other actions go to the window first and fall back to onTouchEvent, matching what
        // Activity.dispatchTouchEvent does for non-down events.
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * Accessors for the remembered EditText; isShouldHideInput also assigns it.
     */
    fun getFocusedEditText(): EditText? {
        return focusedEditText
    }

    fun setFocusedEditText(editText: EditText?) {
        focusedEditText = editText
    }


    /**
     * 判断点击事件是否发生在非输入框上
     *
     * @param v 当前focus控件
     * @param event 点击事件
     * @return 是否发生在非输入框上
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Only a focused EditText can trigger hiding, and that field is also remembered in
        // focusedEditText.
        var isShouldHide = false
        // Views that are not EditTexts return false, so the keyboard stays as it is.
        if (v != null && v is EditText) {
            focusedEditText = v
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Strict bounds in window coordinates. For example, a field at left 0, top 100, size
            // 200×50 contains a touch at (50, 120); a touch at (50, 160) or exactly on an edge is
            // outside and hides the keyboard.
            isShouldHide = !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return isShouldHide
    }
}
