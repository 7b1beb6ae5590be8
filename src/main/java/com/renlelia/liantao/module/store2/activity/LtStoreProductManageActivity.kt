/*
 * Creates or edits a store product in two steps: step one collects name, description, optional
 * group-buy settings and five image groups, and step two edits a list of spec rows through
 * StreetItemSpecAdapter. Images go from the Matisse picker, through optional UCrop cropping and
 * Luban compression, to an upload request. The URL in the upload reply is appended to the matching
 * list and thumbnail strip. Submitting runs productChecker, which copies form state into the
 * shared productRequest and checks every spec row before posting to the add or update endpoint
 * chosen by mEditorType. All replies arrive in onResponseSuccess, which dispatches on the request
 * path, so each request's parameters (requestCode, sysKey) carry what is needed to handle its
 * answer.
 */
package com.renlelia.liantao.module.store2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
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
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.module.store2.adapter.StreetItemSpecAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.toDoubleExt
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_lt_store_product_manage.*

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * The image URL lists, the spec adapter and productRequest are shared by the picker callbacks, the
 * upload replies and the two validation passes.
 */
class LtStoreProductManageActivity : THZBaseActivity() {

    /**
     * Placeholder view, inflated on first use; initSpecRv sets its icon and text, so calling
     * initSpecRv forces inflation.
     */
    private val mEmptyView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
    }
    /**
     * Product mode as a string: "1" and "2" are set by the two type buttons, and "3" turns on the
     * group-buy section and its checks. The intent extra supplies it, defaulting to "1", and
     * initData overwrites it from the loaded product.
     */
    var mItemType = "1"
    /**
     * Picks the submit endpoint and the starting step; read once from the intent in onCreate.
     */
    var mEditorType = PRODUCT_ADD
    var mIsFreeAssets = false
    /**
     * Filled from the USER_OBTAIN_CONSUME_RATE config reply and copied onto emptySpec; stays 0.0
     * until that reply arrives.
     */
    var consumeRate: Double = 0.0
    /**
     * Remembers which image slot started the picker, because a crop result comes back under
     * UCrop.REQUEST_CROP and would otherwise lose its destination slot.
     */
    private var mChooseImgRequestCode: Int = 0
    internal var mStreetItemSpecAdapter: StreetItemSpecAdapter? = null
    /**
     * Group size index set by groupMemberNumClick, 1 to 4; 0 means nothing chosen and blocks a
     * type-3 submission.
     */
    var memberNum = 0
    var originProductInfo: LtStoreProductInfo? = null
    /**
     * Created in onCreate before any listener can fire. productChecker fills and passes on this
     * same instance, so fields set during an earlier failed attempt stay set.
     */
    lateinit var productRequest: LtStoreProductRequest
    /**
     * Built only by initTimePicker, which runs only when the page is in type "3"; tvEndDate's
     * click handler depends on that.
     */
    private lateinit var pvTime: TimePickerView
    val streetItemSpecList = arrayListOf<StreetItemSpecRequest>()
    /**
     * Per-slot image URL lists, appended by updateFlexArea and shrunk by its delete buttons. The
     * caps come from the updateFlexArea calls: listImg 1, coverList 5, the other three 9.
     */
    var listImg = arrayListOf<String>()
    var coverList = arrayListOf<String>()
    var detaiList = arrayListOf<String>()
    var introList = arrayListOf<String>()
    var notesToBuyList = arrayListOf<String>()
    /**
     * Set by the date picker to the chosen date with the dashes removed.
     */
    private var currentRequestTime: String? = ""
    /**
     * The single spec row every new adapter starts with; because initSpecAdapter reuses this
     * object, the consume rate written into it carries over when the adapter is rebuilt.
     */
    private val emptySpec = StreetItemSpecRequest()
    /**
     * Balance from /bill/info, formatted with format6 and pushed onto every spec row when it
     * arrives; "0.0" until then.
     */
    private var userAssets = "0.0"

    companion object {
        /**
         * Packs the launch arguments into the intent. The product travels as a Gson JSON string.
         * itemType and orderId are added only when non-null, so onCreate's defaults apply
         * otherwise, while editorType is always written.
         */
        fun start(context: Context, data: LtStoreProductInfo? = null,
                  itemType: String? = null, editorType: Int = PRODUCT_ADD,
                  orderId: String? = null) {
            val intent = Intent(context, LtStoreProductManageActivity::class.java)
            if (data != null) {
                intent.putExtra(PRODUCT_DETAIL, Gson().toJson(data))
            }
            if (itemType != null) {
                intent.putExtra(ITEM_TYPE, itemType)
            }
            intent.putExtra(EDITOR_TYPE, editorType)
            if (orderId != null) {
                intent.putExtra(ITEM_ID, orderId)
            }
            context.startActivity(intent)
        }

        /**
         * Request codes for the five image slots, consecutive from 661: list 661, cover 662,
         * detail 663, introduction 664, notes to buy 665. They are also sent as the upload's
         * requestCode parameter and compared as strings in updateImageArea.
         */
        private var REQUEST_CODE_LIST = 661
        private var REQUEST_CODE_COVER = REQUEST_CODE_LIST + 1
        private var REQUEST_CODE_DETAIL = REQUEST_CODE_COVER + 1
        private var REQUEST_CODE_INTRODUCTION = REQUEST_CODE_DETAIL + 1
        private var REQUEST_CODE_NOTES_TO_BUY = REQUEST_CODE_INTRODUCTION + 1
        /**
         * Intent extra keys shared by start and onCreate.
         */
        var PRODUCT_DETAIL = "product_detail"
        var ITEM_TYPE = "item_type"
        var EDITOR_TYPE = "editor_type"
        var ITEM_ID = "item_id"
        /**
         * Editor modes: PRODUCT_ADD starts on step one and posts to the add endpoint,
         * PRODUCT_EDITOR starts on step one and posts an update, and SPEC_EDITOR opens directly on
         * step two and posts an update.
         */
        const val PRODUCT_ADD = 1
        const val PRODUCT_EDITOR = 2
        const val SPEC_EDITOR = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_product_manage)
        initToolbar("详情")
        BarUtils.setStatusBarLightMode(this, true)
        // productRequest must exist before any click listener runs, since the commit button hands
        // it to productChecker.
        productRequest = LtStoreProductRequest()
        mEditorType = intent.getIntExtra(EDITOR_TYPE, PRODUCT_ADD)
        mItemType = intent.getStringExtra(ITEM_TYPE) ?: "1"

        // The adapter is bound before initData, which calls setNewData on it with the loaded spec
        // list.
        initSpecRv()
        initClickListener()
        // Both start-up requests run without waiting for each other; the consume-rate lookup shows
        // no loading bar, and both replies update spec rows whenever they arrive.
        requestBillInfo()
        queryBySysKey("USER_OBTAIN_CONSUME_RATE", false)

        // With an item id the product is fetched again, and initData runs from the findItemById
        // reply; without an id, the JSON passed to start is shown directly. With no extra at all,
        // the form stays empty for a new product.
        val origin = intent.getStringExtra(PRODUCT_DETAIL)
        if (!TextUtils.isEmpty(origin)) {
            originProductInfo = Gson().fromJson(origin, LtStoreProductInfo::class.java)
            val itemId = intent.getStringExtra(ITEM_ID)
            if (!TextUtils.isEmpty(itemId)) {
                getGoodsInfo(itemId)
            } else {
                initData()
            }
        }
        // Reads mItemType as it stands at this point; while the product is still being fetched,
        // this is the intent's type.
        updatePageView()
    }

    /**
     * Replaces the adapter with a new one holding only emptySpec, so rows added before are
     * dropped. Each of the four help callbacks sends the row's key text to queryBySysKey, and the
     * reply is shown in a dialog.
     */
    private fun initSpecAdapter() {
        mStreetItemSpecAdapter = StreetItemSpecAdapter(mItemType, mutableListOf(emptySpec))

        mStreetItemSpecAdapter!!.bindToRecyclerView(recyclerView)
        mStreetItemSpecAdapter!!.setOnDeleteListener {
        }
        mStreetItemSpecAdapter?.setOnFreeAssetsClick(fun(text: String) {
            queryBySysKey(text)
        })
        mStreetItemSpecAdapter?.setOnRetailPriceClick(fun(text: String) {
            queryBySysKey(text)
        })
        mStreetItemSpecAdapter?.setOnSettlementPriceClick(fun(text: String) {
            queryBySysKey(text)
        })
        mStreetItemSpecAdapter?.setOnStockClick(fun(text: String) {
            queryBySysKey(text)
        })
    }

    private fun initSpecRv() {
        mEmptyView.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.lj20_zw_icon_01)
        mEmptyView.findViewById<TextView>(R.id.tvTip).text = "无数据"
        initSpecAdapter()
    }

    /**
     * Type "3" shows the group section and group icon and hides the two type buttons; other types
     * do the reverse. The date picker is built only here, and only for type "3".
     */
    private fun updatePageView() {
        ivStandard.setVisibleOrGone(mItemType != "3")
        ivDrainage.setVisibleOrGone(mItemType != "3")
        ivGroup.setVisibleOrGone(mItemType == "3")
        colGroupSetting?.setVisibleOrGone(mItemType == "3")
        if (mItemType == "3") {
            initTimePicker()
        }
    }

    /**
     * The reply is handled in onResponseSuccess, which stores it in originProductInfo and calls
     * initData.
     */
    private fun getGoodsInfo(itemId: String) {
        val request = buildRequest("/street/item/findItemById")
        request.addParam("id", itemId)
        showLoadingBar()
        request.executePostRequest()
    }

    /**
     * Copies the loaded product into the form. The id goes onto productRequest so submission
     * updates it, and the type buttons are locked and highlighted. Each saved image URL is
     * replayed through updateImageArea, so lists and thumbnails are rebuilt exactly as after an
     * upload.
     */
    private fun initData() {
        originProductInfo?.apply {
            productRequest.id = id
            ivStandard?.isEnabled = false
            ivDrainage?.isEnabled = false
            ivStandard.setImageResource(
                    if (itemType == "1") R.mipmap.details_type_bg_standard_p else R.mipmap.details_type_bg_standard_n)
            ivDrainage.setImageResource(
                    if (itemType == "2") R.mipmap.details_type_bg_drainag_p else R.mipmap.details_type_bg_drainag_n)
            mItemType = itemType
            // The refusal reason is shown only when auditType is "2".
            tvRefusalCause?.setVisibleOrGone("2" == this.auditType)
            tvRefusalCause?.text = "拒绝原因:" + this.refusalCause
            editName?.setText(itemTitle)
            editDes?.setText(itemDesc)
            mStreetItemSpecAdapter!!.setNewData(itemSpecVoList)
            itemPic?.let {
                updateImageArea(REQUEST_CODE_LIST.toString(), it)
            }
            itemCoverPicList?.let {
                for (item in it) {
                    updateImageArea(REQUEST_CODE_COVER.toString(), item)
                }
            }
            itemDetailsPicList?.let {
                for (item in it) {
                    // Detail pictures go to the introduction slot and spec pictures to the detail
                    // slot; productChecker sends them back under the same pairing (introList as
                    // itemDetailsPicList, detaiList as itemSpecList).
                    updateImageArea(REQUEST_CODE_INTRODUCTION.toString(), item)
                }
            }
            itemSpecPicList?.let {
                for (item in it) {
                    updateImageArea(REQUEST_CODE_DETAIL.toString(), item)
                }
            }
            itemPurchaseNotesList?.let {
                for (item in it) {
                    updateImageArea(REQUEST_CODE_NOTES_TO_BUY.toString(), item)
                }
            }
            if (itemType == "3") {
                // A missing duration falls back to "48" and a missing group number to index 1.
                val num = duration?.toInt()?.toString() ?: "48"
                editTimeNum.setText(num)
                groupMemberNumClick(groupNumber?.toInt() ?: 1)
                tvEndDate.text = endDate
            }
        }
    }

    private fun initClickListener() {
        // Switching type rebuilds the adapter, which drops any spec rows entered for the previous
        // type.
        ivStandard?.setOnClickListener {
            ivStandard?.setImageResource(R.mipmap.details_type_bg_standard_p)
            ivDrainage?.setImageResource(R.mipmap.details_type_bg_drainag_n)
            mItemType = "1"
            updateFreeAssets(false)
            initSpecAdapter()
        }
        ivDrainage?.setOnClickListener {
            ivStandard?.setImageResource(R.mipmap.details_type_bg_standard_n)
            ivDrainage?.setImageResource(R.mipmap.details_type_bg_drainag_p)
            mItemType = "2"
            updateFreeAssets(false)
            initSpecAdapter()
        }
        ivListImg?.setOnClickListener {
            chooseImg(REQUEST_CODE_LIST, 1)
        }
        ivCover?.setOnClickListener {
            // The picker is asked only for the room left in the slot; for example, with 2 covers
            // already added, chooseImg gets 5 - 2 = 3.
            chooseImg(REQUEST_CODE_COVER, 5 - coverList.size)
        }
        ivDetail?.setOnClickListener {
            chooseImg(REQUEST_CODE_DETAIL, 9 - detaiList.size)
        }
        ivIntroduction?.setOnClickListener {
            chooseImg(REQUEST_CODE_INTRODUCTION, 9 - introList.size)
        }
        ivNotesToBuy?.setOnClickListener {
            chooseImg(REQUEST_CODE_NOTES_TO_BUY, 9 - notesToBuyList.size)
        }
        // PRODUCT_EDITOR and SPEC_EDITOR send an update request here, and PRODUCT_ADD sends an
        // add request.
        tvCommit?.setOnClickListener {
            when (mEditorType) {
                PRODUCT_EDITOR -> {
                    productChecker(productRequest) {
                        val request = buildRequest("/street/item/updateItemByStoreId")
                        request.setBodyJson(it)
                        showLoadingBar()
                        request.executePostJsonRequest()
                    }
                }
                SPEC_EDITOR ->
                    productChecker(productRequest) {
                        val request = buildRequest("/street/item/updateItemByStoreId")
                        request.setBodyJson(it)
                        showLoadingBar()
                        request.executePostJsonRequest()
                    }
                PRODUCT_ADD -> {
                    productChecker(productRequest) {
                        val request = buildRequest("/street/item/addItemByStoreId")
                        request.setBodyJson(it)
                        showLoadingBar()
                        request.executePostJsonRequest()
                    }
                }
            }
        }
        // Sets the step-one button label; SPEC_EDITOR skips step one by swapping the visibility of
        // the two containers.
        when (mEditorType) {
            PRODUCT_ADD -> {
                tvRuleConfigOrCommit.text = "下一步：规格配置"
            }
            PRODUCT_EDITOR ->
                tvRuleConfigOrCommit.text = "提交"
            SPEC_EDITOR -> {
                llStep_1.visibility = View.GONE
                llStep_2.visibility = View.VISIBLE
            }
            else -> {
                tvRuleConfigOrCommit.text = "下一步：规格配置"
            }
        }
        tvRuleConfigOrCommit?.setOnClickListener {
            nextConfiguration()
        }
        // Appends a blank row and scrolls to it; size - 1 is the new row's index.
        tvAddSKU?.setOnClickListener {
            mStreetItemSpecAdapter?.addData(StreetItemSpecRequest())
            recyclerView.smoothScrollToPosition(mStreetItemSpecAdapter?.data?.size!! - 1)
        }
        // Each help tap sends a config key, using the group-buy key in type "3", and
        // onResponseSuccess shows the reply in a dialog.
        tvProductType?.setOnClickListener {
            queryBySysKey(if (mItemType == "3") "GROUP_ITEM_TYPE" else "ITEM_TYPE_DESC")
        }
        tvListImg?.setOnClickListener {
            queryBySysKey(if (mItemType == "3") "GROUP_LIST_PICTURE" else "ITEM_LIST_PICTURE")
        }
        tvCover?.setOnClickListener {
            queryBySysKey(if (mItemType == "3") "GROUP_COVER_DESC" else "ITEM_COVER_DESC")
        }
        tvProductDetail?.setOnClickListener {
            queryBySysKey(if (mItemType == "3") "GROUP_DETAIL_DESC" else "ITEM_DETAIL_DESC")
        }
        tvProductIntroduction?.setOnClickListener {
            queryBySysKey(if (mItemType == "3") "GROUP_DETAIL_DESC" else "ITEM_DETAIL_DESC")
        }
        tvNotesToBuy?.setOnClickListener {
            queryBySysKey(if (mItemType == "3") "GROUP_DETAIL_DESC" else "ITEM_DETAIL_DESC")
        }
        tvGroupSetting?.setOnClickListener {
            queryBySysKey("ITEM_GROUP_DESC")
        }

        // The four size options pass indices 1 to 4, not member counts; groupMemberNumClick stores
        // that index in memberNum.
        llTwo?.setOnClickListener { groupMemberNumClick(1) }
        llThree?.setOnClickListener { groupMemberNumClick(2) }
        llFive?.setOnClickListener { groupMemberNumClick(3) }
        llTen?.setOnClickListener { groupMemberNumClick(4) }

        tvTimeSub?.setOnClickListener { updateGroupTimeNumArea(false) }
        tvTimeAdd?.setOnClickListener { updateGroupTimeNumArea(true) }
        tvEndDate?.setOnClickListener { pvTime.show() }
    }

    /**
     * Step-one gate. It runs the same name, description, group and image checks as productChecker
     * and stops with a toast at the first gap. Only when everything passes does it show step two,
     * scrolled to the top. Spec rows are checked later, at submit.
     */
    internal fun nextConfiguration() {
        if (TextUtils.isEmpty(editName.getTextStr())) {
            showmsg("请输入商品名称")
            return
        }
        if (TextUtils.isEmpty(editDes.getTextStr())) {
            showmsg("请输入商品描述")
            return
        }
        if (mItemType == "3") {
            if (memberNum <= 0) {
                showmsg("请选择成团人数")
                return
            }
            val endDate = tvEndDate.text.toString()
            if (TextUtils.isEmpty(endDate)) {
                showmsg("请选择活动截至日期")
                return
            }
            // Empty or non-numeric text counts as 0.
            val duration = editTimeNum.text?.toString()?.toIntOrNull() ?: 0
            if (duration <= 0) {
                showmsg("请输入有效成团时长")
                return
            }
        }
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
        llStep_1.visibility = View.GONE
        llStep_2.visibility = View.VISIBLE
        nestedScrollView.scrollTo(0, 0)
    }

    /**
     * Builds a bottom dialog date picker that shows year, month and day only. Its range runs from
     * the year, month and day of DateUtil.tomorrowCalendar() to a fixed upper bound; Calendar
     * months are zero-based, so 11 is the last month.
     */
    private fun initTimePicker() {
        val selectedDate = DateUtil.tomorrowCalendar()
        val startDate = Calendar.getInstance()
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))
        val endDate = Calendar.getInstance()
        endDate.set(2050, 11, 30)

        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v: View? ->

            val nowTime = getTime(date)

            // The picked date is shown as yyyy-MM-dd, and productChecker later reads it back as
            // endDate. currentRequestTime keeps the same string without dashes, in the form
            // yyyyMMdd.
            tvEndDate.text = nowTime

            currentRequestTime = nowTime.replace("-", "")

        })
                .setTimeSelectChangeListener(OnTimeSelectChangeListener { })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isDialog(true)
                .addOnCancelClickListener(View.OnClickListener { })
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .setLabel("", "月", "日", "时", "分", "秒")
                .setContentTextSize(24)
                .setRangDate(startDate, endDate)
                .setDate(Calendar.getInstance())
                .setSubmitColor(Color.parseColor("#FFD09E43"))
                .setCancelColor(Color.parseColor("#FF999999"))
                .isAlphaGradient(true)
                .build()
        val mDialog = pvTime.dialog
        // A full-width layout pinned to the bottom, applied to the picker's container because
        // isDialog(true) places the picker inside a dialog.
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)

        params.leftMargin = 0
        params.rightMargin = 0
        pvTime.dialogContainerLayout.layoutParams = params

        val dialogWindow = mDialog.window
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            dialogWindow.setDimAmount(0.3f)
        }
    }

    /**
     * SimpleDateFormat uses the device's default locale and time zone here.
     */
    private fun getTime(date: Date): String {
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * Records the index and marks only the matching option as selected; a value outside 1 to 4
     * clears all four, but memberNum still takes it.
     */
    private fun groupMemberNumClick(num: Int) {
        memberNum = num
        llTwo.isSelected = (num == 1)
        llThree.isSelected = (num == 2)
        llFive.isSelected = (num == 3)
        llTen.isSelected = (num == 4)
    }

    /**
     * Steps the duration by one with a floor of 1. Blank becomes "1", "3" becomes 3.0 + 1 written
     * back through format0, and subtracting from "1" or less leaves "1".
     */
    private fun updateGroupTimeNumArea(isAdd: Boolean) {
        if (isAdd) {
            if (TextUtils.isEmpty(editTimeNum.getTextStr())) {
                editTimeNum.setText("1")
            } else {
                editTimeNum.setText((editTimeNum.getTextStr().toDouble() + 1).format0())
            }
        } else {
            if (TextUtils.isEmpty(editTimeNum.getTextStr())) {
                editTimeNum.setText("1")
            } else {
                if (editTimeNum.getTextStr().toDouble() <= 1) {
                    editTimeNum.setText("1")
                } else {
                    editTimeNum.setText((editTimeNum.getTextStr().toDouble() - 1).format0())
                }
            }
        }
    }

    /**
     * 选择图片
     */
    private fun chooseImg(requestCode: Int, maxSelectable: Int) {
        // Asks for storage and camera permissions first. On grant, Matisse opens with camera
        // capture through the app's file provider and at most maxSelectable images, and its result
        // returns to onActivityResult under the slot's request code. On denial, showWarnDialog is
        // shown instead. The rationale callback always asks again.
        PermissionUtils.permission("STORAGE", "CAMERA")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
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

                    override fun onDenied() {
                        mActivity.showWarnDialog("请打开读写手机存储和相机权限", "读写手机存储和相机")
                    }
                })
                .rationale(PermissionUtils.OnRationaleListener { _, shouldRequest -> shouldRequest.again(true) })
                .request()
    }

    /**
     * Handles two stages: the picker result for one of the five slots, and the crop result. List
     * and cover images go through UCrop first at 2:1 and 1:1; the other three slots upload
     * straight from their real file path. The crop stage depends on mChooseImgRequestCode, set in
     * the first stage, to know which slot the upload belongs to.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_LIST, REQUEST_CODE_COVER, REQUEST_CODE_DETAIL, REQUEST_CODE_INTRODUCTION, REQUEST_CODE_NOTES_TO_BUY -> {
                    mChooseImgRequestCode = requestCode
                    val list = Matisse.obtainResult(data)
                    for (item in list) {
                        // Crop output goes to the cache directory; the timestamp plus the item's
                        // index keeps file names apart when several images come back in one
                        // result.
                        val tempFile = Uri.fromFile(File(cacheDir, "img_compress_${System.currentTimeMillis()}_${list.indexOf(item)}.jpg"))
                        if (mChooseImgRequestCode == REQUEST_CODE_LIST) {
                            UCrop.of(item, tempFile).withAspectRatio(2f, 1f).start(this)
                        } else if (mChooseImgRequestCode == REQUEST_CODE_COVER) {
                            UCrop.of(item, tempFile).withAspectRatio(1f, 1f).start(this)
                        } else if (mChooseImgRequestCode == REQUEST_CODE_DETAIL) {
                            val filePath = FileUtil.getRealFilePath(this, item)
                            uploadImage(requestCode, File(filePath))
                        } else if (mChooseImgRequestCode == REQUEST_CODE_INTRODUCTION) {
                            val filePath = FileUtil.getRealFilePath(this, item)
                            uploadImage(requestCode, File(filePath))
                        } else if (mChooseImgRequestCode == REQUEST_CODE_NOTES_TO_BUY) {
                            val filePath = FileUtil.getRealFilePath(this, item)
                            uploadImage(requestCode, File(filePath))
                        }
                    }
                }
                UCrop.REQUEST_CROP -> {
                    if (data != null) {
                        val cropUri = UCrop.getOutput(data)
                        val filePath = FileUtil.getRealFilePath(this, cropUri)
                        uploadImage(mChooseImgRequestCode, File(filePath))
                    } else {
                        showmsg("裁剪失败：未获取到裁剪的图片")
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error shows the library's message, or a fixed text when no data came back;
            // other unsuccessful results are ignored.
            when (requestCode) {
                UCrop.REQUEST_CROP -> {
                    showmsg("裁剪失败：" + (if (data != null) UCrop.getError(data)?.message else "获取data为空"))
                }
                else -> {

                }
            }
        }
        loge("onActivityResult>>>>>$requestCode >$resultCode >$data")
    }

    /**
     * Compresses with Luban, leaving files under 100 KB unchanged and skipping blank paths, then
     * uploads the result. requestCode travels as a request parameter, so the reply can be routed
     * to the right slot through updateImageArea. If compression fails, only a toast is shown and
     * nothing is uploaded.
     */
    private fun uploadImage(requestCode: Int, path: File) {
        Luban.with(this).load(path)
                .ignoreBy(100)
                .filter(CompressionPredicate { filePath -> !TextUtils.isEmpty(filePath) })
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File?) {
                        // The loading bar appears only after compression; it is dismissed in the
                        // /uploadFile branch or by onRequestFailed and onError.
                        showLoadingBar()
                        val request = buildRequest("/uploadFile")
                        request.addParam("requestCode", requestCode.toString())
                        request.uploadFile(file)
                    }

                    override fun onError(e: Throwable?) {
                        showmsg("图片压缩失败")
                    }
                })
                .launch()
    }

    /**
     * Maps a request code to its list, cap, upload button and flex area. The code is a string
     * because it comes back from a request parameter, and an unknown code adds nothing.
     */
    private fun updateImageArea(requestCode: String, path: String) {
        if (requestCode == REQUEST_CODE_LIST.toString()) {
            updateFlexArea(path, listImg, 1, ivListImg, flexListImg)
        } else if (requestCode == REQUEST_CODE_COVER.toString()) {
            updateFlexArea(path, coverList, 5, ivCover, flexCover)
        } else if (requestCode == REQUEST_CODE_DETAIL.toString()) {
            updateFlexArea(path, detaiList, 9, ivDetail, flexDetail)
        } else if (requestCode == REQUEST_CODE_INTRODUCTION.toString()) {
            updateFlexArea(path, introList, 9, ivIntroduction, flexIntroduction)
        } else if (requestCode == REQUEST_CODE_NOTES_TO_BUY.toString()) {
            updateFlexArea(path, notesToBuyList, 9, ivNotesToBuy, flexNotesToBuy)
        }
    }

    /**
     * Appends the URL and a thumbnail with its own delete button, then hides the upload button
     * once the list reaches maxSize. For covers, the fifth image hides the button and deleting one
     * shows it again. Deletion removes by value, so with duplicate URLs it drops the first equal
     * entry.
     */
    private fun updateFlexArea(filePath: String, filePaths: ArrayList<String>, maxSize: Int, ivUpload: ImageView, flexBoxLayout: FlexboxLayout) {
        filePaths.add(filePath)
        val itemView = LayoutInflater.from(mActivity).inflate(R.layout.layout_lt_store_img_item, null)
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)
        ivIcon.loadImageRound(filePath, 3f, R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder)

        ivDelete.setOnClickListener {
            flexBoxLayout.removeView(itemView)
            filePaths.remove(filePath)
            ivUpload.setVisibleOrGone(filePaths.size < maxSize)
        }
        flexBoxLayout.addView(itemView)
        ivUpload.setVisibleOrGone(filePaths.size < maxSize)
    }

    /**
     * Treats row 0 of the adapter as an entry row. If the row passes, its values are copied into a
     * new row appended at the end, and row 0 is cleared and redrawn. The price rules mirror
     * validateSpec, except that the group fields are forced to "0" first and only type "1" may
     * fill them back in.
     */
    private fun addSpec() {
        val emptyItem = mStreetItemSpecAdapter!!.getData().get(0)
        val specItem = StreetItemSpecRequest()
        specItem.itemType = mItemType
        if (TextUtils.isEmpty(emptyItem.itemSpecName)) {
            showmsg("请输入规格名称")
            return
        } else {
            specItem.itemSpecName = emptyItem.itemSpecName
        }

        if (mItemType == "1" || mItemType == "3") {
            if (TextUtils.isEmpty(emptyItem.closePrice)) {
                showmsg("请输入结算价")
                return
            } else {
                if (emptyItem.closePrice!!.toDouble() <= 0.toDouble()) {
                    showmsg("请输入结算价")
                    return
                }
                specItem.closePrice = emptyItem.closePrice
            }
            specItem.onlyPrice = emptyItem.onlyPrice
            specItem.groupCcq = emptyItem.groupCcq
            specItem.groupPrice = emptyItem.groupPrice
            if (!TextUtils.isEmpty(emptyItem.onlyPrice)
                    && emptyItem.onlyPrice!!.toDouble() <= 0.toDouble()) {
                showmsg("请输入零售价")
                return
            }

            if (!TextUtils.isEmpty(emptyItem.groupCcq)
                    && emptyItem.groupCcq!!.toDouble() < 0.toDouble()) {
                showmsg("请输入零售价")
                return
            }
            if (!TextUtils.isEmpty(emptyItem.groupPrice)
                    && emptyItem.groupPrice!!.toDouble() < 0.toDouble()) {
                showmsg("请输入零售价")
                return
            }
            if (TextUtils.isEmpty(emptyItem.onlyPrice)
                    && TextUtils.isEmpty(emptyItem.groupPrice)
                    && TextUtils.isEmpty(emptyItem.groupCcq)
            ) {
                showmsg("请输入零售价")
                return
            }

            if (!TextUtils.isEmpty(emptyItem.onlyPrice)) {
                if (emptyItem.onlyPrice!!.toDouble() > 0.toDouble()) {  // 现金 不为null
                    // Example: with closePrice 100, onlyPrice 104 is rejected and 105 is accepted.
                    if (emptyItem.onlyPrice!!.toDouble() < emptyItem.closePrice!!.toDouble() * 1.05) {
                        showmsg("现金价格不得低于结算价的105%")
                        return
                    }
                    specItem.onlyPrice = emptyItem.onlyPrice
                }
            }

            // The reset happens before the type check, so a type-3 row always leaves with group
            // price and group beans set to "0".
            specItem.groupPrice = "0"
            specItem.groupCcq = "0"

            if (mItemType == "1") {
                if (!TextUtils.isEmpty(emptyItem.groupPrice)) {
                    if (emptyItem.groupPrice!!.toDouble() > 0.toDouble()) {  // 现金 不为null
                        if (emptyItem.groupPrice!!.toDouble() < emptyItem.closePrice!!.toDouble() * 1.05) {
                            showmsg("现金价格不得低于结算价的105%")
                            return
                        }
                        if (TextUtils.isEmpty(emptyItem.groupCcq)) {
                            showmsg("淘豆价不得低于0")
                            return
                        }
                        if (emptyItem.groupCcq!!.toDouble() <= 0.toDouble()) {  // 套豆
                            showmsg("淘豆价不得低于0")
                            return
                        }

                        specItem.groupPrice = emptyItem.groupPrice

                        specItem.groupCcq = if (!TextUtils.isEmpty(emptyItem.groupCcq)) emptyItem.groupCcq else "0"
                    } else {
                        specItem.groupPrice = "0"
                        specItem.groupCcq = "0"
                    }
                } else {
                    specItem.groupPrice = "0"
                    specItem.groupCcq = "0"
                }
            }

            if (TextUtils.isEmpty(emptyItem.itemPrice)) {
                showmsg("请填写原价")
                return
            }
            specItem.itemPrice = emptyItem.itemPrice
        }

        // giveCcq is required only when the row has isFreeAssets set, and zero is allowed.
        if (emptyItem.isFreeAssets) {
            if (TextUtils.isEmpty(emptyItem.giveCcq)) {
                showmsg("请输入每件赠送")
                return
            } else if (emptyItem.giveCcq!!.toDouble() < 0) {
                showmsg("请输入每件赠送")
                return
            }
            specItem.giveCcq = emptyItem.giveCcq
        }

        // Stock must parse to a value above 0, so blank or "0" fails.
        if (TextUtils.isEmpty(emptyItem.itemNum) || emptyItem.itemNum!!.toDouble() <= 0) {
            showmsg("请输入库存")
            return
        } else {
            specItem.itemNum = emptyItem.itemNum
        }
        emptyItem.consumeRate = emptyItem.consumeRate
        emptyItem.userAssets = emptyItem.userAssets
        emptyItem.clearSelf()
        mStreetItemSpecAdapter?.notifyItemChanged(0)
        mStreetItemSpecAdapter?.addData(specItem)
    }

    /**
     * Fills productRequest field by field while checking and returns after a toast at the first
     * failure, so callback runs only when the form, all five image lists and every spec row pass.
     * itemPic is the first list image, the URL lists are handed over as they are, and itemSpecVos
     * is the adapter's own data list.
     */
    internal fun productChecker(productRequest: LtStoreProductRequest, callback: (LtStoreProductRequest) -> Unit) {
        productRequest.itemType = mItemType
        if (TextUtils.isEmpty(editName.getTextStr())) {
            showmsg("请输入商品名称")
            return
        } else {
            productRequest.itemTitle = editName.getTextStr()
        }

        if (TextUtils.isEmpty(editDes.getTextStr())) {
            showmsg("请输入商品描述")
            return
        } else {
            productRequest.itemDesc = editDes.getTextStr()
        }

        if (mItemType == "3") {
            if (memberNum <= 0) {
                showmsg("请选择成团人数")
                return
            }
            productRequest.groupNumber = memberNum.toString()
            val endDate = tvEndDate.text.toString()
            if (TextUtils.isEmpty(endDate)) {
                showmsg("请选择活动截至日期")
                return
            } else {
                productRequest.endDate = endDate
            }
            val duration = editTimeNum.text?.toString()?.toIntOrNull() ?: 0
            if (duration <= 0) {
                showmsg("请输入有效成团时长")
                return
            } else {
                productRequest.duration = duration.toString()
            }
        }

        if (listImg.size <= 0) {
            showmsg("请选择商品列表图片")
            return
        }

        productRequest.itemPic = listImg[0]

        if (coverList.size <= 0) {
            showmsg("请选择商品封面图片")
            return
        }

        productRequest.itemCoverPicList = coverList
        productRequest.itemSpecList = detaiList

        if (detaiList.size <= 0) {
            showmsg("请选择套餐详情图片")
            return
        }

        productRequest.itemDetailsPicList = introList

        if (introList.size <= 0) {
            showmsg("请设置图文介绍")
            return
        }
        productRequest.itemPurchaseNoteList = notesToBuyList

        if (notesToBuyList.size <= 0) {
            showmsg("请选择购买须知图片")
            return
        }

        // If the adapter was never built or its list is empty, submission stops here.
        val list = mStreetItemSpecAdapter?.data

        if (list == null || list.size <= 0) {
            showmsg("请添加规格配置")
            return
        }

        // Stops at the first invalid row; rows checked before it may already have been rewritten
        // in place by validateSpec.
        for (item in list) {
            if (!validateSpec(item)) {
                return
            }
        }

        productRequest.itemSpecVos = list

        callback(productRequest)
    }

    private fun validateSpec(specItem: StreetItemSpecRequest): Boolean {
        if (TextUtils.isEmpty(specItem.itemSpecName)) {
            showmsg("请输入规格名称")
            return false
        }

        if (mItemType == "1" || mItemType == "3") {
            if (TextUtils.isEmpty(specItem.closePrice)) {
                showmsg("请输入结算价")
                return false
            } else {
                if (specItem.closePrice!!.toDouble() <= 0.toDouble()) {
                    showmsg("请输入结算价")
                    return false
                }
            }

            if (TextUtils.isEmpty(specItem.itemPrice)) {
                showmsg("请输入原价")
                return false
            } else {
                if (specItem.itemPrice!!.toDouble() <= 0.toDouble()) {
                    showmsg("请输入原价")
                    return false
                }
            }

            if (!TextUtils.isEmpty(specItem.onlyPrice)
                    && specItem.onlyPrice!!.toDouble() <= 0.toDouble()) {
                showmsg("请输入零售价")
                return false
            }

            if (!TextUtils.isEmpty(specItem.groupCcq)
                    && specItem.groupCcq!!.toDouble() < 0.toDouble()) {
                showmsg("请输入零售价")
                return false
            }
            if (!TextUtils.isEmpty(specItem.groupPrice)
                    && specItem.groupPrice!!.toDouble() < 0.toDouble()) {
                showmsg("请输入零售价")
                return false
            }
            if (TextUtils.isEmpty(specItem.onlyPrice)
                    && TextUtils.isEmpty(specItem.groupPrice)
                    && TextUtils.isEmpty(specItem.groupCcq)
            ) {
                showmsg("请输入零售价")
                return false
            }


            if (!TextUtils.isEmpty(specItem.onlyPrice)) {
                // Example: closePrice 80 gives a floor of 84, so onlyPrice 83.9 fails and 84
                // passes.
                if (specItem.onlyPrice!!.toDouble() > 0.toDouble()) {  // 现金 不为null
                    if (specItem.onlyPrice!!.toDouble() < specItem.closePrice!!.toDouble() * 1.05) {
                        showmsg("现金价格不得低于结算价的105%")
                        return false
                    }
                } else {
                    specItem.onlyPrice = "0"
                }
            } else {
                specItem.onlyPrice = "0"
            }

            if (mItemType == "1") {
                if (!TextUtils.isEmpty(specItem.groupPrice)) {
                    // In type "1", a positive group cash price needs the same 105% floor plus a
                    // positive group bean price; a blank or non-positive group price is stored as
                    // "0", and the bean field is left as it is.
                    if (specItem.groupPrice!!.toDouble() > 0.toDouble()) {  // 现金 不为null
                        if (specItem.groupPrice!!.toDouble() < specItem.closePrice!!.toDouble() * 1.05) {
                            showmsg("现金价格不得低于结算价的105%")
                            return false
                        }
                        if (TextUtils.isEmpty(specItem.groupCcq)) {
                            showmsg("淘豆价不得低于0")
                            return false
                        }
                        if (specItem.groupCcq!!.toDouble() <= 0.toDouble()) {  // 套豆
                            showmsg("淘豆价不得低于0")
                            return false
                        }
                    } else {
                        specItem.groupPrice = "0"
                    }
                } else {
                    specItem.groupPrice = "0"
                }
            }
        } else {
            specItem.groupPrice = specItem.groupPrice.toDoubleExt()
            specItem.closePrice = specItem.closePrice.toDoubleExt()
            specItem.groupCcq = specItem.groupCcq.toDoubleExt()
            specItem.itemPrice = specItem.itemPrice.toDoubleExt()
            specItem.onlyPrice = specItem.itemPrice.toDoubleExt()
        }

        if (specItem.isFreeAssets) {
            if (TextUtils.isEmpty(specItem.giveCcq)) {
                showmsg("请输入每件赠送")
                return false
            } else if (specItem.giveCcq!!.toDouble() < 0) {
                showmsg("请输入每件赠送")
                return false
            }
        }

        // Applies to every type: stock must be present and above 0.
        if (TextUtils.isEmpty(specItem.itemNum) || specItem.itemNum!!.toDouble() <= 0) {
            showmsg("请输入库存")
            return false
        }

        return true
    }

    /**
     * The reply sets the UserCcqBean on the current user and copies userAssets onto every current
     * spec row.
     */
    private fun requestBillInfo() {
        buildRequest("/bill/info").executeGetRequest()
    }

    /**
     * Posts a config lookup keyed by sysKey. onResponseSuccess reads the key back from the request
     * to decide between storing the consume rate and showing the text in a dialog.
     */
    private fun queryBySysKey(key: String, isShowLoading: Boolean = true) {
        if (isShowLoading) {
            showLoadingBar()
        }
        val request = buildRequest("/street/sys/config/queryBySysKey")
        request.addParam("sysKey", key)
        request.executePostRequest()
    }

    /**
     * Dispatches on method and path, and each branch dismisses the loading bar. In the upload,
     * config and product branches, a parse failure is reported to Bugly as a
     * ResponseParseException, then replaced by a newly constructed object so handling continues.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {
            request.matchGet("/bill/info") -> {
                dismissLoadingBar()
                val bean = Gson().fromJson(response.data, UserCcqBean::class.java)
                UserManager.user?.userBase?.userCcq = bean
                userAssets = (bean?.ccq?.toDouble() ?: 0.0).format6()
                mStreetItemSpecAdapter?.data?.let {
                    for (item in it) {
                        item.userAssets = userAssets
                    }
                }
            }

            // The target area comes from the requestCode parameter sent by uploadImage, not from
            // any current field, so uploads that overlap still land in their own slots.
            request.matchPost("/uploadFile") -> {
                dismissLoadingBar()
                val bean = try {
                    Gson().fromJson(response.data, FileUrlBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance as Context, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code
                            + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                    e.printStackTrace()
                    FileUrlBean::class.java.newInstance()
                }
                updateImageArea(request.getParam("requestCode"), bean.fileUrl)
            }
            // Add and update finish the same way: a toast, an UpdataStoreProductEvent on the
            // default EventBus, then the screen closes.
            request.matchPostJson("/street/item/addItemByStoreId") -> {
                dismissLoadingBar()
                showmsg("提交成功")
                EventBus.getDefault().post(UpdataStoreProductEvent())
                finish()
            }
            request.matchPostJson("/street/item/updateItemByStoreId") -> {
                dismissLoadingBar()
                showmsg("提交成功")
                EventBus.getDefault().post(UpdataStoreProductEvent())
                finish()
            }
            request.matchPost("/street/sys/config/queryBySysKey") -> {
                dismissLoadingBar()
                val data: String? = try {
                    Gson().fromJson(response.data, String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance as Context, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code
                            + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                    e.printStackTrace()
                    String::class.java.newInstance()
                }
                when (request.getParam("sysKey")) {
                    "USER_OBTAIN_CONSUME_RATE" -> {
                        // A null config value leaves the rate at 0.0; the rate is put on
                        // emptySpec, which later adapters reuse.
                        consumeRate = data?.toDouble() ?: 0.0
                        emptySpec.consumeRate = consumeRate
                    }
                    else -> {
                        // Any other key shows the config text in a dialog whose buttons do nothing
                        // beyond closing it.
                        CommonDialog().showDialog(this, "温馨提示", data, null, getString(R.string.confirm),
                                {
                                }, {
                        })
                    }
                }
            }

            request.matchPost("/street/item/findItemById") -> {
                dismissLoadingBar()
                val data = try {
                    Gson().fromJson(response.data, LtStoreProductInfo::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance as Context, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code
                            + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                    e.printStackTrace()
                    LtStoreProductInfo::class.java.newInstance()
                }
                // The fetched product replaces any product passed through the intent before the
                // form is filled.
                originProductInfo = data
                initData()
            }
        }
    }

    private fun updateFreeAssets(isFreeAssets: Boolean) {
    }

    /**
     * A failed or erroring request also hides the loading bar shown by the calls above.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    /**
     * Every validation message on this screen is shown through this toast.
     */
    private fun showmsg(str: String) {
        ToastUtil.showNewToast(mActivity, str)
    }
}
