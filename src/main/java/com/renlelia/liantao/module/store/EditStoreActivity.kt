/*
 * Runs a multi-step form that creates a store application or, when launched with a store id, shows
 * an existing one and lets a rejected one be resubmitted. Step 1 collects text fields, category,
 * address and hours; step 2 fills image slots; step 3 picks a qualification and up to five
 * qualification photos. Picked images pass through onActivityResult, are optionally cropped,
 * compressed and uploaded, and the shared currentRequestCode decides which slot gets the returned
 * URL. Every network reply arrives in onResponseSuccess, which dispatches on the request path, and
 * currentStep lets onBackPressed walk back through the visible steps.
 */
package com.renlelia.liantao.module.store

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import com.amap.api.services.core.PoiItem
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.FileUrlBean
import com.renlelia.liantao.business.model.store.StoreCategoryBean
import com.renlelia.liantao.business.model.store.StoreDetailResponse
import com.renlelia.liantao.business.model.store.StoreLicenceBean
import com.renlelia.liantao.business.model.store.UpdateStoreListEvent
import com.renlelia.liantao.business.model.store.request.StoreRequest
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.FileUtil
import com.renlelia.liantao.business.util.Glide4Engine
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.format1
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store.adapter.StoreLicenceAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.quanetra.common.weight.MyClickSpan
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_edit_store.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Network calls are built with buildRequest, and their replies come back through the overridden
 * onResponseSuccess and onRequestFailed hooks rather than per-call callbacks.
 */
class EditStoreActivity : THZBaseActivity() {
    companion object {
        const val STORE_ID = "store_id"
        const val FROM_MY_STORE = "from_my_store"

        /**
         * Leaves STORE_ID unset, so storeId stays null and onCreate takes the create path with
         * steps 2 and 3 hidden.
         */
        fun start(context: Context, fromMyStore: Boolean) {
            val intent = Intent(context, EditStoreActivity::class.java)
            intent.putExtra(FROM_MY_STORE, fromMyStore)
            context.startActivity(intent)
        }

        /**
         * A null storeId is stored as a null extra, so getStringExtra returns null and the screen
         * opens exactly as with the two-argument start.
         */
        fun start(context: Context, storeId: String?, fromMyStore: Boolean) {
            val intent = Intent(context, EditStoreActivity::class.java)
            intent.putExtra(STORE_ID, storeId)
            intent.putExtra(FROM_MY_STORE, fromMyStore)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily from the launch intent; after a successful insert, true posts
     * UpdateStoreListEvent and false opens MyStoreActivity instead.
     */
    val isFrormMyStore by lazy { intent.getBooleanExtra(EditStoreActivity.FROM_MY_STORE, false) }

    /**
     * A non-empty value puts the screen in edit mode; it is copied from the STORE_ID extra in
     * onCreate only when that extra is present.
     */
    var storeId: String? = null
    /**
     * Set by the category popup or by the store detail, and checked as non-empty by step1Verify,
     * nextStep and storeApplyInsert; converted with toInt only when the request is filled.
     */
    private var categoryId: String? = null
    lateinit var storeRequest: StoreRequest
    /**
     * These address parts come either from the PoiItem returned by the address picker or from the
     * store detail, and are copied into storeRequest on submit.
     */
    private var province: String? = null
    /**
     * Only the address picker sets this, using "-1" when the chosen POI has an empty city code;
     * the detail response leaves it untouched.
     */
    private var cityCode: String? = null
    private var area: String? = null
    private var areaCode: String? = null
    private var street: String? = null
    private var detailAddress: String? = null
    private var longitude: String? = null
    private var latitude: String? = null
    private var city: String? = null
    /**
     * Tells the shared time picker's select callback which TextView to write; set just before the
     * picker is shown.
     */
    var isStartTime: Boolean = true
    private  var pvTime: TimePickerView? = null
    /**
     * Records which image slot the pending pick or upload belongs to; onResponseSuccess reads it
     * when /uploadFile returns to route the URL.
     */
    private var currentRequestCode = 0

    /**
     * Renaming the generated setter stops it from clashing with the explicit setCurrentStep(Int)
     * below on the JVM. Values are 1, 2 or 3, the step currently shown.
     */
    @set:JvmName("setCurrentStep0")
    var currentStep = 1
    fun setCurrentStep(v: Int) { currentStep = v }
    /**
     * Agreement checkbox state; step1Verify keeps nextStep disabled while it is false.
     */
    var isSelected = false
    /**
     * All-day toggle; when true the submitted hours are fixed to 00:00 and 23:59 whatever the time
     * fields show.
     */
    var isTimeSelected = false
    /**
     * Used both to send the qualification request and to recognise its reply in onResponseSuccess.
     */
    private val mQualifyListUrl = "/lt/store/apply/qualify/list"


    // 以下为店铺认证各种图片 --start--
    private val coverList = ArrayList<String>()

    /**
     * Backing list of mLicenceAdapter; requestQualifyListSuccess refills it in place so the
     * adapter keeps the same instance.
     */
    private val mLicenceList = arrayListOf<StoreLicenceBean>()
    private val mLicenceAdapter by lazy { StoreLicenceAdapter(mLicenceList) }
    /**
     * The chosen qualification; storeApplyInsert refuses to submit while it is null, and its id
     * marks the matching item when the list reloads.
     */
    internal var mChooseLicence: StoreLicenceBean? = null


    /**
     * Request codes run consecutively from 9801, so for example REQUEST_BUSINESS_LISENCE_CODE is
     * 9802, REQUEST_LEGAL_PERSON_CODE_2 is 9810 and REQUEST_CODE_COVER is 9811. Each one doubles
     * as the picker request code and the upload target.
     */
    private val REQUEST_STORE_CODE = 9801

    private val REQUEST_BUSINESS_LISENCE_CODE = REQUEST_STORE_CODE + 1
    private val REQUEST_HAND_HELD_CODE_2 =REQUEST_BUSINESS_LISENCE_CODE + 1
    private val REQUEST_LEGAL_PERSON_CODE = REQUEST_HAND_HELD_CODE_2 + 1
    private val REQUEST_CONTRACT_PERSON_CODE = REQUEST_LEGAL_PERSON_CODE +1

    private val REQUEST_AUTH_CODE1 =REQUEST_CONTRACT_PERSON_CODE + 1
    private  val REQUEST_AUTH_CODE2 =REQUEST_AUTH_CODE1 + 1
    private val REQUEST_POWER_CODE =REQUEST_AUTH_CODE2 + 1
    private val REQUEST_TEXPAY_CODE =REQUEST_POWER_CODE + 1

    private val REQUEST_LEGAL_PERSON_CODE_2 =REQUEST_TEXPAY_CODE + 1
    private val REQUEST_CODE_COVER = REQUEST_LEGAL_PERSON_CODE_2 + 1


    // 以上为店铺认证各种图片 --end--
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_store)
        // The STORE_ID extra is applied only when present, so a null extra keeps storeId null and
        // the create path runs.
        val stId =  intent.getStringExtra(EditStoreActivity.STORE_ID)
        if (stId!=null) {
            storeId = stId
        }
        // Create-mode title; setStoreDetail replaces it with a state-specific title once the
        // detail reply arrives.
        initToolbar("新增店铺")
        BarUtils.setStatusBarLightMode(this,true)
        // Builds pvTime before the start and end time listeners below can show it.
        initTimePicker()
        // Created empty; in edit mode setStoreDetail fills its id and userId, so the later insert
        // carries them along.
        storeRequest = StoreRequest()
        tvStoreCategory.setOnClickListener { getStoreCategory() }
        tvAddress.setOnClickListener { ChooseStoreAddressActivity.startForResult(this) }
        ivRuler.setOnClickListener { rulerChecked() }
        llTime.setOnClickListener { timeChecked() }
        tvStartTime.setOnClickListener { showStartDialog() }
        tvEndTime.setOnClickListener { showEndTimeDialog() }
        nextStep.setOnClickListener {
            nextStep()
        }
        tvUserRuler.setHintTextColor(ContextCompat.getColor(this,R.color.transparent))
        // Without LinkMovementMethod the click span added by generateSp would not receive taps.
        tvUserRuler.movementMethod = LinkMovementMethod.getInstance()
        tvUserRuler.text = generateSp("我已阅读并同意《链淘商家/企业入驻协议》")

        //初始化状态第一步的编辑按钮
        editStoreName.stepBtnEnableCheck()
        editContactPerson.stepBtnEnableCheck()
        editPhone.stepBtnEnableCheck()
        editReferrerPhone.stepBtnEnableCheck()
        //初始化状态第二步的控件
        area2Control()
        area3Control()

        //从详情进入点击编辑填充数据
        if (!TextUtils.isEmpty(storeId)) {
            // In edit mode the detail request starts here, and the buttons and image slots below
            // start hidden or locked; setStoreDetail turns them back on only when the state is
            // "0".
            storeId?.let { getStoreDetail(it) }
            llRuler?.setVisibleOrGone(false)
            nextStep?.setVisibleOrGone(false)
            tvBack?.setVisibleOrGone(false)
            tvSubmit?.setVisibleOrGone(false)//初始状态隐藏提交按钮
            tvSubmit.isEnabled = true//编辑状态默认可点击
            llStoreImg?.setEnableCanUp(false)
            llBusinessLicenseImg?.setEnableCanUp(false)
            llLegalPersonImg1?.setEnableCanUp(false)
            llLegalPersonImg2?.setEnableCanUp(false)
            llContactPersonImg?.setEnableCanUp(false)
            llAuth1.setEnableCanUp(false)
            llAuth2.setEnableCanUp(false)
            llGivePower.setEnableCanUp(false)
            llTexPay.setEnableCanUp(false)
            llStep2?.setVisibleOrGone(true)
        }
        // One decimal place and no limit before the dot, so typing "12.34" is trimmed to "12.3" by
        // judge.
        editDeliveryDistance.inputhecker(1,-1)
        // These run after the edit-mode branch. Step 3 always starts hidden, and step 2 starts
        // hidden unless a store is opened for editing.
        llStep2?.setVisibleOrGone(!TextUtils.isEmpty(storeId))
        llStep3?.setVisibleOrGone(false)
        // Loads qualifications on open so step 3 has data; llCertification requests the list again
        // each time step 3 is opened.
        requestQualifyList()

        // The picker limit is the number of free slots, so with 2 cover photos uploaded at most 3
        // more can be picked.
        ivCover.setOnClickListener {
            chooseImg(REQUEST_CODE_COVER,5-coverList.size)
            currentRequestCode=REQUEST_CODE_COVER
        }
    }


    /**
     * Asks for storage and camera permission, then opens the Matisse image picker with camera
     * capture through the file provider and at most maxSelectable images. The picked URIs come
     * back to onActivityResult under requestCode. A denial shows a warning dialog, and the
     * rationale callback always requests again.
     */
    private fun chooseImg(requestCode: Int, maxSelectable: Int) {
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
            }).rationale { _, shouldRequest -> shouldRequest.again(true) }.request()
    }


    /**
     * The reply is matched on mQualifyListUrl in onResponseSuccess and passed to
     * requestQualifyListSuccess.
     */
    private fun requestQualifyList() {
        buildRequest(mQualifyListUrl).executePostRequest()
    }

    /**
     * The loading bar shown here is dismissed by onResponseSuccess, which then calls
     * setStoreDetail, or by onRequestFailed.
     */
    private fun getStoreDetail(id: String) {
        showLoadingBar()
        val request = buildRequest("/lt/store/apply/detail")
        request.addParam("id", id)
        request.executePostRequest()

    }

    /**
     * Copies a store detail into the fields, the views and storeRequest. State "0" makes the form
     * editable again, shows the delete areas on every image slot and brings back the agreement row
     * and buttons. States "1" and "2" only change the title and warning and stay read-only through
     * viewEnableControl(false).
     */
    private fun setStoreDetail(storeDetailResponse: StoreDetailResponse) {
        storeRequest.id = storeDetailResponse.id
        storeRequest.userId = storeDetailResponse.userId
        categoryId = storeDetailResponse.categoryId
        province = storeDetailResponse.province
        city = storeDetailResponse.city
        area = storeDetailResponse.area
        street = storeDetailResponse.street
        areaCode = storeDetailResponse.areaCode
        detailAddress = storeDetailResponse.detailAddress
        longitude = storeDetailResponse.longitude
        latitude = storeDetailResponse.latitude

        // The review tip is shown only when it is non-empty; state "2" then overwrites it with a
        // fixed notice.
        tvWarn.text = storeDetailResponse.examineTip
        tvWarn.setVisibleOrGone(!TextUtils.isEmpty(storeDetailResponse.examineTip))

        when (storeDetailResponse.state) {
            "0" -> {
                initToolbar("店铺审核不通过")
                llStoreImg?.setDelAreaCanVisible(true)
                llBusinessLicenseImg?.setDelAreaCanVisible(true)
                llLegalPersonImg1?.setDelAreaCanVisible(true)
                llLegalPersonImg2?.setDelAreaCanVisible(true)
                llContactPersonImg?.setDelAreaCanVisible(true)
                llAuth1.setDelAreaCanVisible(true)
                llAuth2.setDelAreaCanVisible(true)
                llGivePower.setDelAreaCanVisible(true)
                llTexPay.setDelAreaCanVisible(true)
                llRuler?.setVisibleOrGone(true)
                nextStep?.setVisibleOrGone(true)
                tvBack?.setVisibleOrGone(true)
                tvSubmit?.setVisibleOrGone(true)
                tvSubmit.isEnabled = true
            }
            "1"-> {
                initToolbar("店铺审核通过")
            }
            "2"-> {
                initToolbar("店铺审核中")
                tvWarn.text = "平台将在1~3个工作日完成店铺审核"
                tvWarn.setVisibleOrGone(true)

            }
        }

        // Only state "0" enables the inputs; viewEnableControl leaves the referrer phone disabled
        // in every state.
        viewEnableControl(storeDetailResponse.state == "0")
        editStoreName.setText(storeDetailResponse.storeName)
        editContactPerson.setText(storeDetailResponse.contacts)
        editPhone.setText(storeDetailResponse.phone)
        tvStoreCategory.text = storeDetailResponse.categoryName
        // Kotlin string concatenation writes a null part as "null", so a missing province or area
        // shows up literally in this text.
        tvAddress.text = province + city + area + detailAddress
        editHouseNumber.setText(storeDetailResponse.houseNumber)
        tvStartTime.text = storeDetailResponse.businessStartTime
        tvEndTime.text = storeDetailResponse.businessEndTime
        if (!TextUtils.isEmpty(storeDetailResponse.distance)) {
            editDeliveryDistance.setText(storeDetailResponse.distance)
        }

        // Keeps the text before the last "/", so "abc/def/ghi" fills in "abc/def"; a value without
        // a slash is used whole.
        storeDetailResponse.promoters?.let {
            if (it.contains("/")) {
                editReferrerPhone.setText(it.substring(0,it.lastIndexOf("/")))
            } else {
                editReferrerPhone.setText(it)
            }
        }

        llStoreImg.loadImageViewFromDetail(storeDetailResponse.storeImg)

        llBusinessLicenseImg.loadImageViewFromDetail(storeDetailResponse.applyImgOne)
        llLegalPersonImg1.loadImageViewFromDetail(storeDetailResponse.applyImgTwo)
        llLegalPersonImg2.loadImageViewFromDetail(storeDetailResponse.applyImgThree)
        llContactPersonImg.loadImageViewFromDetail(storeDetailResponse.businessCard)

        //非本人经营时回填授权相关图片
        if (storeDetailResponse.isDelegate=="0") {
            // Checking rbUnAuth also fires the radio listener from area2Control, which shows the
            // section holding these four slots.
            rbUnAuth.isChecked = true
            llAuth1.loadImageViewFromDetail(storeDetailResponse.idCardFace)
            llAuth2.loadImageViewFromDetail(storeDetailResponse.idCardBack)
            llGivePower.loadImageViewFromDetail(storeDetailResponse.delegateProve)
            llTexPay.loadImageViewFromDetail(storeDetailResponse.taxpayerImg)
        }

        // Restores the delegate flag, although storeApplyInsert sets it again from rbUnAuth before
        // sending.
        storeRequest.delegate = storeDetailResponse.isDelegate
        // Rebuilt from the detail fields so the submit check sees a non-null selection and
        // requestQualifyListSuccess can mark the same id in the list.
        mChooseLicence =  StoreLicenceBean(storeDetailResponse.storeQualifyId,storeDetailResponse.title,storeDetailResponse.content)
        tvLicenceTitle.text = mChooseLicence?.title
        tvLicenceDes.text = mChooseLicence?.content
        // Each URL goes through updateFlexArea, which appends it to coverList, so the list matches
        // the server's photos and the upload button hides once there are 5.
        storeDetailResponse.qualifyImg?.forEach {
            updateFlexArea(it,coverList,5,ivCover,flexCover)
        }

    }

    /**
     * Appends filePath to filePaths and adds a thumbnail with its own delete button to the flex
     * layout. The upload button stays visible only while the list is shorter than maxSize: with
     * maxSize 5, adding a fifth photo hides it, and deleting one shows it again. Deleting removes
     * by value, so with duplicate paths the first equal entry is dropped.
     */
    private fun updateFlexArea(
        filePath: String, filePaths: ArrayList<String>, maxSize: Int, ivUpload: ImageView,
        flexBoxLayout: FlexboxLayout
    ) {
        filePaths.add(filePath)
        val itemView = LayoutInflater.from(mActivity).inflate(R.layout.layout_lt_store_img_item, null)
        val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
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
     * One picker serves both time fields; its select callback formats the date with getTime and
     * writes to the start or end field depending on isStartTime. It is built as a dialog whose
     * container is stretched to full width and whose window sits at the bottom with a slide
     * animation and 0.3 dim.
     */
    private fun initTimePicker() {
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val chooseTime = getTime(date)
            if (isStartTime) {
                tvStartTime?.text = chooseTime
            } else {
                tvEndTime?.text = chooseTime
            }
        })
            .setTimeSelectChangeListener(OnTimeSelectChangeListener { })
            .setType(booleanArrayOf(false, false, false, true, true, false))

            .isDialog(true) //默认设置false ，内部实现是否使用dialog浮动样式

            .addOnCancelClickListener(View.OnClickListener { })
            .setItemVisibleCount(7)
            .setLineSpacingMultiplier(2.5f)
            .setLabel("", "", "", "时", "分", "")
            .setContentTextSize(24)
            .setDate(Calendar.getInstance())//系统时间
            .setSubmitColor(Color.parseColor("#FFD09E43"))
            .setCancelColor(Color.parseColor("#FF999999"))
            .isAlphaGradient(true)
            .build()

        // The dialog window and its container are adjusted once here; later shows reuse them.
        val mDialog = pvTime!!.dialog
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )

        params.leftMargin = 0
        params.rightMargin = 0
        pvTime?.dialogContainerLayout?.layoutParams = params

        val dialogWindow = mDialog.window
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
            dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            dialogWindow.setDimAmount(0.3f)
        }

    }

    /**
     * Formats in 24-hour form, so a time of 9:05 in the evening becomes "21:05"; that is the
     * string sent as the business hours.
     */
    private fun getTime(date: Date): String {
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }

    /**
     * isStartTime must be set before show so the select callback writes into the start field.
     */
    private fun showStartDialog() {
        isStartTime = true
        pvTime?.setTitleText("选择营业开始时间")
        pvTime?.show()
    }

    private fun showEndTimeDialog() {
        isStartTime = false
        pvTime?.setTitleText("选择营业结束时间")
        pvTime?.show()
    }


    /**
     * Re-runs step1Verify on every text change, so the next button follows the field contents as
     * they are typed.
     */
    private fun EditText.stepBtnEnableCheck() {
        this.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                step1Verify()
            }
        })
    }

    /**
     * Hides the keyboard and loads categories; onResponseSuccess parses the reply and opens the
     * popup through showStoreCategoryPop.
     */
    private fun getStoreCategory() {
        KeyboardUtils.hideSoftInput(tvStoreCategory)
        showLoadingBar()
        buildRequest("/lt/store/category/selection").executePostRequest()
    }

    private fun showStoreCategoryPop(staoreCategorys: List<StoreCategoryBean>) {
        // The selection callback stores the category id and label, then re-runs step1Verify
        // because the category is a step 1 requirement.
        StoreCategoryPopupwindow(this,staoreCategorys) {
            categoryId = it.id
            tvStoreCategory?.text = it.categoryName
            step1Verify()
        }
    }

    /**
     * The icon is chosen from the old value before the flag flips, and step1Verify runs after the
     * flip so it sees the new state.
     */
    private fun rulerChecked() {
        if (isSelected) {
            ivRuler.setImageResource(R.mipmap.lj1926_zz_default)
        } else {
            ivRuler.setImageResource(R.mipmap.lj1926_zz_choice)
        }
        isSelected = !isSelected
        step1Verify()
    }

    /**
     * Checking all-day disables both time fields and shows "--"; unchecking re-enables them and
     * resets them to 00:00 and 23:59 rather than to earlier picks.
     */
    private fun timeChecked() {
        if (isTimeSelected) {
            ivTime.setImageResource(R.mipmap.lj1926_zz_default)
        } else {
            ivTime.setImageResource(R.mipmap.lj1926_zz_choice)
        }
        isTimeSelected = !isTimeSelected
        tvStartTime.isEnabled = !isTimeSelected
        tvEndTime.isEnabled = !isTimeSelected
        if (isTimeSelected) {
            tvStartTime.text = "--"
            tvEndTime.text = "--"
        } else {
            tvStartTime.text = "00:00"
            tvEndTime.text = "23:59"
        }
    }

    /**
     * Enables nextStep only when name, contact, phone, referrer phone, category and address are
     * all non-empty and the agreement is checked. House number and delivery distance play no part
     * here.
     */
    private fun step1Verify() {
        val typeVerifySuccess = !TextUtils.isEmpty(editStoreName.getTextStr()) &&
                !TextUtils.isEmpty(editContactPerson.getTextStr()) &&
                !TextUtils.isEmpty(editPhone.getTextStr()) &&
                !TextUtils.isEmpty(editReferrerPhone.getTextStr())&&
                !TextUtils.isEmpty(categoryId)&&
                !TextUtils.isEmpty(tvAddress.text.toString())&&
                isSelected
        nextStep.isEnabled = typeVerifySuccess
    }


    /**
     * Turns each occurrence of the agreement title in defaultContent into a coloured click span
     * that opens the agreement page. With the text passed from onCreate the title is found once at
     * index 7 and is 13 characters long, so the span covers 7 to 20.
     */
    private fun generateSp(defaultContent: String): SpannableString {
        val spStr = SpannableString(defaultContent)
        val constants = "《链淘商家/企业入驻协议》"
        var index: Int
        var indexStart = 0
        // apply stores the found index as a side effect of the loop test; moving indexStart past
        // each match ends the loop once indexOf returns -1.
        while (defaultContent.indexOf(constants, indexStart).apply { index = this } > -1) {
            indexStart = index + constants.length
            spStr.setSpan(object : MyClickSpan(this@EditStoreActivity, Color.parseColor("#4a90d6"), false) {
                override fun onClick(widget: View) {
                    super.onClick(widget)
                    ActivityHelper.openSettlementAgreement(this@EditStoreActivity)
                }
            }, index, indexStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spStr
    }

    /**
     * Checks the step 1 fields in order, shows a toast for the first failure and stops. Delivery
     * distance is optional but, when given, must lie between 0 and 100. On success it switches to
     * step 2.
     */
    private fun nextStep() {
        if (TextUtils.isEmpty(editStoreName.getTextStr())) {
            ToastUtils.showShort("请输入您的店铺名称")
            return
        }
        if (TextUtils.isEmpty(editContactPerson.getTextStr())) {
            ToastUtils.showShort("请输入您的店铺联系人")
            return
        }
        if (TextUtils.isEmpty(editPhone.getTextStr())) {
            ToastUtils.showShort("请输入联系人电话")
            return
        }
        if (TextUtils.isEmpty(categoryId)) {
            ToastUtils.showShort("请选择分类")
            return
        }
        if (TextUtils.isEmpty(tvAddress.text.toString())) {
            ToastUtils.showShort("请选择您的店铺地址")
            return
        }
        if (!TextUtils.isEmpty(editDeliveryDistance.getTextStr())) {
            val distance = editDeliveryDistance.getTextStr().toDouble()
            if (distance < 0) {
                ToastUtils.showShort("送货上门距离，请输入0-100之间数字")
                return
            }

            if (distance > 100) {
                ToastUtils.showShort("送货上门距离，请输入0-100之间数字")
                return
            }
        }
        if (TextUtils.isEmpty(editReferrerPhone.getTextStr())) {
            ToastUtils.showShort("请输入推广大使手机号")
            return
        }

        // currentStep must follow the visible step, since onBackPressed uses it to decide between
        // going back a step and leaving.
        currentStep = 2
        llStep1?.setVisibleOrGone(false)
        llStep2?.setVisibleOrGone(true)
        tvWarn?.setVisibleOrGone(true)

    }

    /**
     * Connects the delegate radio group to the section it shows, and gives each image slot its
     * request code plus a callback that opens the album with that code.
     */
    private fun area2Control() {
        llUnAuthContent.visibility = View.GONE
        rgAuth.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == rbAuth.id) {
                llUnAuthContent.visibility = View.GONE
            } else if (checkedId == rbUnAuth.id) {
                llUnAuthContent.visibility = View.VISIBLE
            }
        }



        llStoreImg.setMRequestCode(REQUEST_STORE_CODE)
        llStoreImg.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }
        llBusinessLicenseImg.setMRequestCode(REQUEST_BUSINESS_LISENCE_CODE)
        llBusinessLicenseImg.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }
        llLegalPersonImg1.setMRequestCode(REQUEST_LEGAL_PERSON_CODE)
        llLegalPersonImg1.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }
        llLegalPersonImg2.setMRequestCode(REQUEST_LEGAL_PERSON_CODE_2)
        llLegalPersonImg2.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }
        llContactPersonImg.setMRequestCode(REQUEST_CONTRACT_PERSON_CODE)
        llContactPersonImg.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }
        llAuth1.setMRequestCode( REQUEST_AUTH_CODE1)
        llAuth1.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }
        llAuth2.setMRequestCode( REQUEST_AUTH_CODE2)
        llAuth2.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }
        llGivePower.setMRequestCode( REQUEST_POWER_CODE)
        llGivePower.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }
        llTexPay.setMRequestCode( REQUEST_TEXPAY_CODE)
        llTexPay.setOnOpenAlbum { requestCode: Int -> openAlbum(requestCode) }

        // Returns to step 1 with the same view changes that onBackPressed makes from step 2.
        tvBack.setOnClickListener {
            currentStep = 1
            llStep1?.setVisibleOrGone(true)
            llStep2?.setVisibleOrGone(false)
            tvWarn?.setVisibleOrGone(false)
        }
        tvSubmit.setOnClickListener { storeApplyInsert() }
        // Reloads the qualification list each time step 3 opens, so requestQualifyListSuccess can
        // mark the current choice again.
        llCertification.setOnClickListener {
            requestQualifyList()
            currentStep = 3
            llStep3?.setVisibleOrGone(true)
            llStep2?.setVisibleOrGone(false)
            tvWarn?.setVisibleOrGone(false)
        }
    }

    /**
     * Selecting an item in the list replaces mChooseLicence and updates the title and description
     * shown above it.
     */
    private fun area3Control() {
        rvLicence.adapter = mLicenceAdapter
        mLicenceAdapter.setOnSelectListener {
            mChooseLicence = it
            tvLicenceTitle.text = it.title
            tvLicenceDes.text = it.content
        }

    }

    /**
     * Replaces the list contents in place and flags the item whose id equals the current choice
     * before notifying the adapter.
     */
    private fun requestQualifyListSuccess(mChooseLicenceList:List<StoreLicenceBean>) {
        mLicenceList.clear()
        mLicenceList.addAll(mChooseLicenceList)
        mLicenceList.forEach {
            if (mChooseLicence?.id == it.id) {
                it.select = true
            }
        }//标记当前已选的资质
        mLicenceAdapter.notifyDataSetChanged()
    }


    /**
     * Like chooseImg but limited to one image; currentRequestCode is set first so the upload that
     * follows reaches this slot.
     */
    private fun openAlbum(requestCode: Int) {
        currentRequestCode = requestCode
        PermissionUtils.permission("STORAGE", "CAMERA")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    Matisse.from(this@EditStoreActivity)
                        .choose(MimeType.ofImage())
                        .capture(true)
                        .captureStrategy(CaptureStrategy(true, "com.renlelia.liantao.fileProvider"))
                        .countable(false)
                        .theme(R.style.Matisse_Dracula)
                        .maxSelectable(1)
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .forResult(requestCode)
                }

                override fun onDenied() {
                    this@EditStoreActivity.showWarnDialog("请打开读写手机存储和相机权限", "读写手机存储和相机")
                }
            }).rationale { _, shouldRequest -> shouldRequest.again(true) }.request()
    }

    /**
     * Results are handled by request code. The address result updates the address fields; the
     * store photo goes to a 1:1 crop first; other single slots upload directly; cover picks upload
     * one by one; a finished crop uploads its output. Crop errors arrive as UCrop.RESULT_ERROR and
     * only show a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == ChooseStoreAddressActivity.POSITION_SUCCESS_CODE && data != null) {
                val resultStr = data.getStringExtra("position_info")
                val positionInfo: PoiItem? = Gson().fromJson(resultStr, PoiItem::class.java)
                province = positionInfo?.provinceName
                city = positionInfo?.cityName
                // An empty city or area code from the POI is replaced by "-1" before it is stored.
                cityCode = if (TextUtils.isEmpty(positionInfo?.cityCode)) "-1" else positionInfo?.cityCode
                area = positionInfo?.adName
                areaCode = if (TextUtils.isEmpty(positionInfo?.adCode)) "-1" else positionInfo?.adCode
                street = " "
                detailAddress = positionInfo?.snippet
                longitude = positionInfo?.latLonPoint?.longitude.toString()
                latitude = positionInfo?.latLonPoint?.latitude.toString()
                // The address text is rebuilt here because step1Verify checks this TextView's
                // text, not the individual fields.
                tvAddress.text = province + city + area + positionInfo?.snippet
                step1Verify()
            }
            if (requestCode == REQUEST_STORE_CODE) {
                currentRequestCode = requestCode
                // A timestamped file in cacheDir gives each crop its own output file.
                val resultFile =  File(cacheDir, "img_compress_${System.currentTimeMillis()}.jpg")
                val resultUri = Uri.fromFile(resultFile)
                // 压缩前裁剪
                UCrop.of(Matisse.obtainResult(data)[0], resultUri)
                    .withAspectRatio(1f, 1f)
                    .start(this)
            }
            // These slots upload the first picked image with no cropping step.
            if (requestCode == REQUEST_BUSINESS_LISENCE_CODE
                || requestCode == REQUEST_LEGAL_PERSON_CODE
                || requestCode == REQUEST_CONTRACT_PERSON_CODE
                || requestCode == REQUEST_AUTH_CODE1
                || requestCode == REQUEST_AUTH_CODE2
                || requestCode == REQUEST_POWER_CODE
                || requestCode == REQUEST_TEXPAY_CODE
                || requestCode == REQUEST_LEGAL_PERSON_CODE_2
                ) {
                currentRequestCode = requestCode
                val mSelected: List<Uri> = Matisse.obtainResult(data)
                val path = FileUtil.getRealFilePath(this, mSelected[0])
                upImage(File(path))
            }

            if (requestCode == REQUEST_CODE_COVER) {
                currentRequestCode = requestCode
                // Each picked image starts its own upload under REQUEST_CODE_COVER, so every reply
                // appends one more photo to coverList.
                for (uri in Matisse.obtainResult(data)) {
                    val path = FileUtil.getRealFilePath(this, uri)
                    upImage(File(path))
                }
            }

            // currentRequestCode still holds REQUEST_STORE_CODE from the crop branch above, so the
            // uploaded URL lands in the store photo slot.
            if (requestCode == UCrop.REQUEST_CROP) {
                if (data != null) {
                    val resultUri = UCrop.getOutput(data)
                    val path = FileUtil.getRealFilePath(this, resultUri)
                    upImage(File(path))
                } else {
                    ToastUtil.showToast(this, "裁剪失败：未获取到裁剪的图片")
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            if (requestCode == UCrop.REQUEST_CROP) {
                ToastUtil.showToast(this, "裁剪失败：" + (if (data != null) UCrop.getError(data)?.message.toString() else "获取data为空"))
            }
        }

    }

    /**
     * Compresses the file with Luban, using 100 as the ignoreBy size and skipping empty paths,
     * then uploads the compressed file to /uploadFile. The reply is routed to a slot by
     * currentRequestCode in onResponseSuccess. A compression error only shows a toast, and no
     * upload starts.
     */
    private fun upImage(path: File) {
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .filter(CompressionPredicate { filePath -> !TextUtils.isEmpty(filePath) })
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    //Luban 压缩开始前调用的方法,你可以唤起Dialog或者Toast.
                }

                override fun onSuccess(file: File?) {
                    //Luban 压缩成功后后调用，参数为 File,你可以在此直接获取压缩后的图片文件进行操作
                    showLoadingBar()
                    buildRequest("/uploadFile").uploadFile(file)
                }

                override fun onError(e: Throwable?) {
                    //Luban 压缩出现问题时调用
                    ToastUtils.showShort("图片压缩失败")
                }
            }).launch()
    }

    /**
     * Repeats the step 1 checks, then requires the store photo, business licence, both
     * legal-person ID photos, a chosen qualification and at least one qualification photo. In the
     * delegate case it also needs both ID sides and the authorization photo. Once all pass, it
     * fills storeRequest and posts it as JSON.
     */
    private fun storeApplyInsert() {
        if (TextUtils.isEmpty(editStoreName.getTextStr())) {
            ToastUtils.showShort("请输入您的店铺名称")
            return
        }
        if (TextUtils.isEmpty(editContactPerson.getTextStr())) {
            ToastUtils.showShort("请输入您的店铺联系人")
            return
        }
        if (TextUtils.isEmpty(editPhone.getTextStr())) {
            ToastUtils.showShort("请输入联系人电话")
            return
        }
        if (TextUtils.isEmpty(categoryId)) {
            ToastUtils.showShort("请选择分类")
            return
        }
        if (TextUtils.isEmpty(tvAddress.text.toString())) {
            ToastUtils.showShort("请选择您的店铺地址")
            return
        }
        if (!TextUtils.isEmpty(editDeliveryDistance.getTextStr())) {
            val distance = editDeliveryDistance.getTextStr().toDouble()
            if (distance < 0) {
                ToastUtils.showShort("送货上门距离，请输入0-100之间数字")
                return
            }

            if (distance > 100) {
                ToastUtils.showShort("送货上门距离，请输入0-100之间数字")
                return
            }
        }
        if (TextUtils.isEmpty(editReferrerPhone.getTextStr())) {
            ToastUtils.showShort("请输入推广大使手机号")
            return
        }


        if (TextUtils.isEmpty(llStoreImg.mImageUrl)) {
            ToastUtils.showLong("请上传店铺门头照片")
            return
        }
        if (TextUtils.isEmpty(llBusinessLicenseImg.mImageUrl)) {
            ToastUtils.showLong("请上传营业执照照片")
            return
        }
        if (TextUtils.isEmpty(llLegalPersonImg1.mImageUrl)) {
            ToastUtils.showLong("请上传法人身份证正面照片")
            return
        }
        if (TextUtils.isEmpty(llLegalPersonImg2.mImageUrl)) {
            ToastUtils.showLong("请上传法人身份证反面照片")
            return
        }

        if (mChooseLicence == null) {
            ToastUtils.showLong("请选择资质信息")
            return
        }
        if (coverList.isEmpty()) {
            ToastUtils.showLong("请上传“申请商家主体”所属的特殊资质的照片")
            return
        }
        if (rbUnAuth.isChecked) {
            if (TextUtils.isEmpty(llAuth1.mImageUrl)) {
                ToastUtils.showLong("请上传授权代表身份证正面照片")
                return
            }

            if (TextUtils.isEmpty(llAuth2.mImageUrl)) {
                ToastUtils.showLong("请上传授权代表身份证反面照片")
                return
            }

            if (TextUtils.isEmpty(llGivePower.mImageUrl)) {
                ToastUtils.showLong("请上传授权证明照片")
                return
            }
        }

        showLoadingBar()
        val request = buildRequest("/lt/store/apply/insert")
        storeRequest.storeName = editStoreName.getTextStr()
        storeRequest.contacts = editContactPerson.getTextStr()
        storeRequest.phone = editPhone.getTextStr()
        // The category id is kept as a string and becomes an Int only here.
        storeRequest.categoryId = categoryId?.toInt()
        storeRequest.categoryName = tvStoreCategory?.text.toString()
        storeRequest.province = province
        storeRequest.city = city
        storeRequest.cityCode = cityCode
        storeRequest.area = area
        storeRequest.street = street
        storeRequest.areaCode = areaCode
        storeRequest.longitude = longitude?.toDouble()
        storeRequest.latitude = latitude?.toDouble()

        // An empty house number is sent as null, not as an empty string.
        if (!TextUtils.isEmpty(editHouseNumber.getTextStr())) {
            storeRequest.houseNumber = editHouseNumber.getTextStr()
        } else {
            storeRequest.houseNumber = null
        }

        storeRequest.detailAddress = detailAddress
        // All-day mode ignores the time fields, which show "--" in that mode.
        if (isTimeSelected) {
            storeRequest.businessStartTime = "00:00"
            storeRequest.businessEndTime = "23:59"
        } else {
            storeRequest.businessStartTime = tvStartTime.text.toString()
            storeRequest.businessEndTime = tvEndTime.text.toString()
        }
        val deliveryDistance = editDeliveryDistance.getTextStr().toDoubleOrNull()?.format1()
        storeRequest.distance = deliveryDistance?.toDouble()
        storeRequest.promoters = editReferrerPhone.getTextStr()
        storeRequest.hasLicense = 1
        storeRequest.storeImg = llStoreImg.mImageUrl
        storeRequest.applyImgOne = llBusinessLicenseImg.mImageUrl
        storeRequest.applyImgTwo = llLegalPersonImg1.mImageUrl
        storeRequest.applyImgThree = llLegalPersonImg2.mImageUrl
        storeRequest.businessCard = llContactPersonImg.mImageUrl
        // Delegate "0" pairs with the isDelegate "0" check in setStoreDetail. The self-operated
        // branch clears the four delegate images so previously uploaded ones are not sent.
        if (rbUnAuth.isChecked) {
            storeRequest.delegate = "0"
            storeRequest.idCardFace = llAuth1.mImageUrl
            storeRequest.idCardBack = llAuth2.mImageUrl
            storeRequest.delegateProve = llGivePower.mImageUrl
            storeRequest.taxpayerImg = llTexPay.mImageUrl
        } else {
            storeRequest.delegate = "1"
            storeRequest.idCardFace = null
            storeRequest.idCardBack = null
            storeRequest.delegateProve = null
            storeRequest.taxpayerImg = null
        }

        storeRequest.storeQualifyId = mChooseLicence?.id
        // The list object itself is assigned, so later changes to coverList would show in
        // storeRequest as well.
        storeRequest.qualifyImg = coverList
        val gson = Gson()
        request.executePostJsonRequest(gson.toJson(storeRequest))
    }

    /**
     * Dispatches on the request path. A parse failure is reported to CrashReport with the response
     * code, message and data, and parsing falls back to an empty list or a default instance so the
     * screen keeps running. The loading bar is dismissed for every reply.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        if (request.matchPost("/lt/store/category/selection")) {
            val list:List<StoreCategoryBean> = try {
                Gson().fromJson(response.data,ParameterizedTypeImpl(StoreCategoryBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                mutableListOf()
            }
            showStoreCategoryPop(list)
        } else if (request.matchPost("/uploadFile")) {
            val fileUrlBean : FileUrlBean = try {
                Gson().fromJson(response.data, FileUrlBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                FileUrlBean::class.java.newInstance()
            }
            // Sends the uploaded URL to the slot that started the pick; each slot is guarded by
            // fileUrl?.let, so a null URL changes nothing.
            if (currentRequestCode == REQUEST_STORE_CODE) {
                fileUrlBean.fileUrl?.let { llStoreImg.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_BUSINESS_LISENCE_CODE) {
                fileUrlBean.fileUrl?.let {llBusinessLicenseImg.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_LEGAL_PERSON_CODE) {
                fileUrlBean.fileUrl?.let { llLegalPersonImg1.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_LEGAL_PERSON_CODE_2) {
                fileUrlBean.fileUrl?.let { llLegalPersonImg2.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_CONTRACT_PERSON_CODE) {
                fileUrlBean.fileUrl?.let { llContactPersonImg.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_AUTH_CODE1) {
                fileUrlBean.fileUrl?.let { llAuth1.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_AUTH_CODE2) {
                fileUrlBean.fileUrl?.let { llAuth2.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_POWER_CODE) {
                fileUrlBean.fileUrl?.let { llGivePower.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_TEXPAY_CODE) {
                fileUrlBean.fileUrl?.let { llTexPay.uploadFileSuccess(it) }
            } else if (currentRequestCode == REQUEST_CODE_COVER) {
                dismissLoadingBar()
                updateFlexArea(fileUrlBean.fileUrl, coverList,5,ivCover,flexCover)
            }
            // Rechecked after each upload because the four mandatory images decide whether submit
            // is enabled.
            btnSubmitEnableCheck()
        } else if (request.matchPostJson("/lt/store/apply/insert")) {
            // After a successful insert, either tell an open store list to refresh or open the
            // store list, then close this screen.
            if (isFrormMyStore) {
                EventBus.getDefault().post(UpdateStoreListEvent())
            } else  {
                MyStoreActivity.start(this)
            }
            finish()
        } else if (request.matchPost("/lt/store/apply/detail")) {

            val storeDetailResponse : StoreDetailResponse = try {
                Gson().fromJson(response.data, StoreDetailResponse::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                StoreDetailResponse::class.java.newInstance()
            }
            setStoreDetail(storeDetailResponse)

        } else if (request.matchPost(mQualifyListUrl)) {
            val mChooseLicenceList : List<StoreLicenceBean>  = try {
                Gson().fromJson(
                    response.data,
                    ParameterizedTypeImpl(StoreLicenceBean::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                mutableListOf()
            }
            requestQualifyListSuccess(mChooseLicenceList)
        }
    }

    /**
     * Clears the loading bar left by any failed request, since only the success hook otherwise
     * dismisses it.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    /**
     * Submit is enabled only when the store photo, business licence and both legal-person ID
     * photos all have URLs; with one ID side missing it stays disabled.
     */
    private fun btnSubmitEnableCheck() {
        tvSubmit.isEnabled = !(llStoreImg.mImageUrl.isNullOrEmpty()
                    || llBusinessLicenseImg.mImageUrl.isNullOrEmpty()
                    || llLegalPersonImg1.mImageUrl.isNullOrEmpty()
                    || llLegalPersonImg2.mImageUrl.isNullOrEmpty())
    }

    /**
     * Enables or disables the step 1 inputs together; the referrer phone is disabled whatever
     * viewEnable is.
     */
    private fun viewEnableControl(viewEnable: Boolean) {
        editStoreName.isEnabled = viewEnable
        editContactPerson.isEnabled = viewEnable
        editPhone.isEnabled = viewEnable
        tvStoreCategory.isEnabled  = viewEnable
        tvAddress.isEnabled  = viewEnable
        editHouseNumber.isEnabled  = viewEnable
        tvStartTime.isEnabled  = viewEnable
        tvEndTime.isEnabled  = viewEnable
        llTime.isEnabled  = viewEnable

        editDeliveryDistance.isEnabled  = viewEnable
        editReferrerPhone.isEnabled  = false
    }


    /**
     * Runs judge after each change, which applies the digit limits to the text.
     */
    private fun EditText.inputhecker(afterDot: Int, beforeDot: Int) {
        this.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                p0?.let { judge(it, afterDot, beforeDot) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * @param afterDot  限制小数点后几位
     * @param beforeDot  限制小数点前面几位，-1不限制
     */
    private fun judge(editable: Editable, afterDot: Int, beforeDot: Int) {
        // Each call makes at most one edit and returns. Editing the Editable fires
        // afterTextChanged again, so further corrections happen in the next pass.
        val s = editable.toString()

        // A leading dot gets a zero in front, so ".5" becomes "0.5".
        if (s.indexOf(".") == 0) {
            editable.insert(0, "0")
            return
        }
        if (s == "00") {
            editable.delete(1, 2)
            return
        }
        // Drops a leading zero unless it is the "0." form, so "05" becomes "5" and "012.3" becomes
        // "12.3", while "0.5" is kept because its dot is at index 1.
        if (s.startsWith("0") && s.length > 1 && (s.indexOf(".")==-1 || s.indexOf(".")>1)) {
            editable.delete(0, 1)
            return
        }

        // Without a dot only beforeDot applies: -1 allows any length, while for example a limit of
        // 3 turns "1234" into "123".
        if (s.indexOf(".") < 0 && beforeDot == -1) {
            return
        } else if (s.indexOf(".") < 0 && beforeDot != -1) {
            if (s.length > beforeDot) {
                editable.delete(beforeDot,beforeDot+1)
            }
            return
        }
        // An afterDot of 0 disables the decimal limit here; otherwise the first digit beyond the
        // limit is removed.
        var temp = s.indexOf(".")
        //后面小数输入的位数
        if (s.length -temp -1 > afterDot && afterDot != 0) {
            //需限制删除几位小数
            editable.delete(temp + afterDot + 1,temp + afterDot+2)
        }
    }


     /**
      * Steps back from 3 to 2 and from 2 to 1, and otherwise leaves the screen. Edit mode shows
      * step 2 while currentStep is still 1, so back closes the screen there at once.
      */
     override fun onBackPressed() {
         when (currentStep) {
             3 -> {
                 currentStep = 2
                 llStep3?.setVisibleOrGone(false)
                 llStep2?.setVisibleOrGone(true)
                 tvWarn?.setVisibleOrGone(false)
             }
             2 -> {
                 currentStep = 1
                 llStep1?.setVisibleOrGone(true)
                 llStep2?.setVisibleOrGone(false)
                 tvWarn?.setVisibleOrGone(false)
             }
             else -> super.onBackPressed()
         }
    }

}
