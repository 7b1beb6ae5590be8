/*
 * Shows an order confirmation screen for one store product, with the product passed as JSON in the
 * launching intent and an optional group-buy type and team record. onCreate wires listeners, fills
 * the product views and sends requests for bill info, store info, coupons and the join-group
 * price. Replies come back through onResponseSuccess, which matches them by path and updates
 * shared state: mStoreInfo, couponDatas, mJoinGroupProductInfo and the user's bean balance. The
 * quantity field, the cash and points checkboxes and currentCoupon all feed setRealPay,
 * setPayPrice, updatePriceInfo, updatePointsPayment and updateCoupon, which call one another so
 * totals, affordability and coupon choice stay in step. createOrder posts a CreateOrderRequest as
 * JSON to one of three endpoints chosen by group type, and each success opens the checkout counter
 * and closes this screen.
 */
package com.renlelia.liantao.module.store2.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.model.store.CouponResponse
import com.renlelia.liantao.business.model.store.GroupTeamsData
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.model.store.StoreInfoResponse
import com.renlelia.liantao.business.model.store.request.CreateOrderRequest
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showCustomDialog
import com.renlelia.liantao.business.view.PermissionDialog
import com.renlelia.liantao.module.BrowserActivity
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.dialog.MapDialog
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.renlelia.liantao.module.store.UpdateLtStoreProductEvent
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.renlelia.liantao.service.LocationService
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadCircleAvatar
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SpannableStringUtil
import com.quanetra.common.utils.ToastUtil
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_lt_store_confirm_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Network replies arrive through the base class callbacks overridden below, so each request method
 * here only sends and never reads a result.
 */
class LtStoreConfirmOrderActivity : THZBaseActivity() {

    /**
     * Rebuilt from scratch on every createOrder call and serialized with Gson as the request body.
     */
    var mCreateOrderInfo: CreateOrderRequest? = null
    /**
     * Null until the store reply is parsed; while null, the navigation tap opens no map and the
     * phone tap shows a toast.
     */
    var mStoreInfo: StoreInfoResponse? = null
    /**
     * Mirrors the agreement checkbox through its change listener; createOrder refuses to submit
     * while this is false.
     */
    private var isAgree: Boolean = false
    /**
     * Set from the coupon dialog; updateCoupon clears it when its value is no longer below the
     * current order value.
     */
    var currentCoupon: CouponResponse? = null

    /**
     * The colour and symbol lookups are lazy, so they run on first use rather than when the
     * activity object is constructed.
     */
    val colorff2f2f: Int by lazy {
        ContextCompat.getColor(mActivity, R.color.color_ff2f2f)
    }
    val colorff3f3f: Int by lazy {
        ContextCompat.getColor(mActivity, R.color.color_ff3f3f)
    }
    val colorB6B3B6: Int by lazy {
        ContextCompat.getColor(mActivity, R.color.colorB6B3B6)
    }
    val color666666: Int by lazy {
        ContextCompat.getColor(mActivity, R.color.color666666)
    }

    val rmbSymbol: String by lazy {
        resources.getString(R.string.rmb_symbol)
    }

    /**
     * These paths both address the requests and serve as keys for matching replies in
     * onResponseSuccess, so the two must stay identical.
     */
    private val mGroupOrderOpenApi = "/street/order/group/createGroup"
    private val mGroupOrderJoinApi = "/street/order/group/joinGroup"
    private val mNormalCreateOrderApi = "/street/order/createOrder"
    private val mJoinGroupPriceApi = "/street/order/group/getPayInfoByItemId"

    /**
     * Assigned only in startLocationService; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationService: Intent

    /**
     * An empty string when the extra is missing, which selects the normal-order path in every when
     * branch and check.
     */
    private val mGroupType: String by lazy {
        intent?.getStringExtra(GROUP_TYPE) ?: ""
    }

    /**
     * Read only on the join-group path: in initGroupTeams, requestJoinGroupPrice and the join
     * branch of createOrder.
     */
    private val mGoodsDto: GroupTeamsData by lazy {
        intent?.getSerializableExtra(GROUP_DTO) as GroupTeamsData
    }

    /**
     * Filled by the join-price reply; until it arrives, the join flow's cash price reads as 0 in
     * setPayPrice and setRealPay.
     */
    private var mJoinGroupProductInfo: LtStoreProductInfo? = null

    /**
     * Parsed from the JSON that start() writes with Gson.toJson, so both sides must use the same
     * LtStoreProductInfo shape.
     */
    private val mProductInfo: LtStoreProductInfo by lazy {
        Gson().fromJson(intent.getStringExtra(PRODUCT_INFO), LtStoreProductInfo::class.java)
    }

    /**
     * setContentView must come before any synthetic view access, and btnLisenter installs the
     * quantity watcher before later code touches editNum.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lt_store_confirm_order)
        initToolbar("确认订单")
        BarUtils.setStatusBarLightMode(this, true)
        btnLisenter()
        updateProductInfo(mProductInfo)
        requestBillInfo()
        initGroupTeams()
        //拼团商品的商品数量不能修改
        arrayOf(ivSub, editNum, ivAdd).forEach {
            // Quantity controls stay enabled only for normal orders; for both group types they are
            // fixed at their initial value.
            it.isEnabled = mGroupType != TYPE_GROUP_JOIN && mGroupType != TYPE_GROUP_OPEN
        }
        // Does nothing unless the type is join, so open-group and normal orders price from
        // mProductInfo alone.
        requestJoinGroupPrice()

        // This label changes only the heading; the payment data sent is decided in createOrder.
        when(mGroupType){
            TYPE_GROUP_JOIN -> tvPayTypeTip.text = "预付参团"
            TYPE_GROUP_OPEN -> tvPayTypeTip.text = "预付开团"
            else -> tvPayTypeTip.text = "现金支付"
        }
    }

    /**
     * Sends the team owner's user id and the item id; the reply becomes mJoinGroupProductInfo, the
     * cash price source for join orders.
     */
    private fun requestJoinGroupPrice() {
        if (mGroupType == TYPE_GROUP_JOIN) {
            buildRequest(mJoinGroupPriceApi).apply {
                addParam("groupUserId", mGoodsDto?.userId)
                addParam("itemId", mProductInfo.id)
                executePostRequest()
            }
        }
    }

    /**
     * Fills the team card only for join orders: owner name (mobile as fallback), members still
     * needed and time left.
     */
    private fun initGroupTeams() {
        if (mGroupType == TYPE_GROUP_JOIN) {
            llGroupTeams.setVisibleOrGone(true)
            tvUserName.text = mGoodsDto?.username ?: mGoodsDto?.mobile

            val groupLastSum = mGoodsDto?.groupLastSum
            val startDate = DateUtil.getDate(mGoodsDto?.expiredTime, "yyyy-MM-dd HH:mm:ss")
            val endDate = DateUtil.getDate(mGoodsDto?.nowTime, "yyyy-MM-dd HH:mm:ss")
            // The first three elements of the difference between expiredTime and nowTime are shown
            // as days, hours and minutes.
            val dateDiff = DateUtil.getDateDiff(startDate, endDate)
            val l = dateDiff[0]
            val l1 = dateDiff[1]
            val l2 = dateDiff[2]
            // Starts from the largest non-zero unit: a difference of [1, 2, 5] shows days, hours
            // and minutes, [0, 3, 15] shows hours and minutes, and [0, 0, 7] shows minutes only.
            tvDesc.text = when {
                l > 0 -> "差${groupLastSum}人成团 还剩${l}天${l1}小时${l2}分钟"
                l1 > 0 -> "差${groupLastSum}人成团 还剩${l1}小时${l2}分钟"
                else -> "差${groupLastSum}人成团 还剩${l2}分钟"
            }

            ivUserPic.loadCircleAvatar(
                mGoodsDto?.headIco, R.mipmap.ic_launcher, R.mipmap.ic_launcher
            )
        } else
            llGroupTeams.setVisibleOrGone(false)
    }

    /**
     * Asks for location permission through PermissionDialog and starts LocationService once it is
     * granted; the fix comes back as a LocationResponse handled by locationResponse below.
     */
    private fun startLocationService(){
        locationService = Intent(mActivity, LocationService::class.java)
        PermissionDialog.permision(
            mActivity,
            "您好，必须获取位置信息才能获取周边商品，请同意授权。",
            "LOCATION"
        ) { startService(Intent(mActivity, LocationService::class.java)) }
    }

    /**
     * Each section shows only when its amount is above zero, and a null amount counts as 0, so a
     * missing groupCcq hides the whole points option.
     */
    private fun updateProductInfo(productInfo: LtStoreProductInfo?) {
        productInfo?.apply {
            tvStoreName?.text = shopName
            tvProductName?.text = itemTitle
            tvPriceInfo?.text =
                rmbSymbol + showPriceStr()
            ivCover?.loadImageRound(
                listPic, 6f, R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder
            )

            // The cash row appears only when onlyPrice is positive, so a points-only product
            // offers no cash choice.
            llCashPayment?.setVisibleOrGone((onlyPrice?.toDouble() ?: 0.0) > 0)

            viewPoints?.setVisibleOrGone((groupCcq?.toDouble() ?: 0.0) > 0)
            llPointsPayment?.setVisibleOrGone((groupCcq?.toDouble() ?: 0.0) > 0)
            llIntegral?.setVisibleOrGone((giveCcq?.toDouble() ?: 0.0) > 0)
            tvIntegral?.text = StringBuilder().append("支付后获得")
                .append(format6(giveCcq?.toDouble() ?: 0.0)).append("淘豆").toString()
            llCoupon?.setVisibleOrGone((cashCouponPrice?.toDouble() ?: 0.0) > 0)
            tvCoupon?.text = StringBuilder().append("赠送").append(rmbSymbol)
                .append(format2(cashCouponPrice?.toDouble() ?: 0.0)).append("代金券").toString()
            //storeId 请求商家数据
            storeId?.let { getStoreInfo(it) }
            // 仅 itemType 为 "1" 时显示代金券
            llPriceTicket?.setVisibleOrGone(itemType == "1")
            // 请求代金券列表
            if (itemType == "1") {
                // The coupon list is fetched only for itemType "1", the same condition that shows
                // the coupon row.
                getCouponList()
            }
        }
    }

    /**
     * 商家信息
     */
    private fun getStoreInfo(stored: String) {
        // The id is sent as storeId, and the reply is routed to updateStoreInfo.
        showLoadingBar()
        buildRequest("/street/item/findStoreByStoreId").apply {
            addParam("storeId", stored)
            executePostRequest()
        }
    }

    /**
     * Keeps the store for navigation and dialing, and joins the address parts in province, city,
     * area and detail order.
     */
    private fun updateStoreInfo(data: StoreInfoResponse?) {
        mStoreInfo = data
        data?.apply {
            tvAddressInfo?.text = province + city + area + detailAddress
        }
    }

    /**
     * 代金券
     */
    private fun getCouponList() {
        // The reply replaces couponDatas and triggers updateCoupon.
        buildRequest("/street/order/couponList").executePostRequest()
    }

    /**
     * 代金券
     */
    val couponDatas: ArrayList<CouponResponse> by lazy { ArrayList<CouponResponse>() }
    /**
     * couponDatas holds every coupon from the server, while this list is the subset updateCoupon
     * rebuilds; the picker dialog indexes into it directly.
     */
    val availableCouponDatas: ArrayList<CouponResponse> by lazy { ArrayList<CouponResponse>() }

    /**
     * Plus stops at stock (itemNum) and minus stops at 1, and an empty field becomes 1 either way.
     * With stock 3, plus on "3" shows a toast and leaves the value, and plus on "2" gives "3".
     * setText fires the watcher, which refreshes the prices.
     */
    private fun updateNumArea(isAdd: Boolean) {
        if (isAdd) {
            if (TextUtils.isEmpty(editNum.getTextStr())) {
                editNum.setText("1")
            } else {
                if (editNum.getTextStr()
                        .toDouble() >= (mProductInfo.itemNum)?.toDouble() ?: 0.0
                ) {
                    showMsg("库存不足")
                    return
                }
                // format0 rounds the incremented double to a whole-number form before it goes back
                // into the field.
                editNum.setText(format0(editNum.getTextStr().toDouble() + 1).toString())
            }
        } else {
            if (TextUtils.isEmpty(editNum.getTextStr())) {
                editNum.setText("1")
            } else {
                if (editNum.getTextStr().toDouble() <= 1) {
                    editNum.setText("1")
                } else
                    editNum.setText(format0(editNum.getTextStr().toDouble() - 1).toString())
            }
        }
    }

    private fun btnLisenter() {
        // Runs before any listener so both payment rows show prices before the first edit.
        updatePriceInfo()
        ivSub?.setOnClickListener { updateNumArea(false) }

        ivAdd?.setOnClickListener { updateNumArea(true) }
        // Both the checkbox and its row route to setPayStatus, so tapping anywhere on the row
        // selects the method.
        cbCashPayment?.setOnClickListener {
            setPayStatus(true)
        }
        llCashPayment?.setOnClickListener {
            setPayStatus(true)
        }
        cbPointsPayment?.setOnClickListener {
            setPayStatus(false)
        }
        llPointsPayment?.setOnClickListener {
            setPayStatus(false)
        }
        tvNavigation?.setOnClickListener {
            // Uses the location cached by LTStoreFragment when present; with no cached location,
            // the location service starts and the map opens later from locationResponse.
            LTStoreFragment.aMapLocation?.apply {
                mStoreInfo?.let {
                    MapDialog(
                        mActivity, "我的位置", this.latitude.toString(), this.longitude.toString(), it)
                }
            } ?: run {
                startLocationService()
            }
        }

        tvPhone?.setOnClickListener {
            // The dial dialog appears only when the store has loaded with a phone number;
            // otherwise a toast shows.
            mStoreInfo?.phone?.let { phone ->
                showCustomDialog(
                    mActivity, "拨打商家电话", phone, "取消", {}, "拨打", { PhoneUtils.dial(phone) }
                )
            } ?: ToastUtils.showLong("未填写电话")
        }

        svCommit?.setOnClickListener {
            // All validation happens inside createOrder.
            createOrder()
        }

        // On every edit: a value above stock shows a toast and resets the field to the stock
        // count, which re-enters this watcher with that value. Otherwise submit is enabled for
        // values of 1 or more, and empty text disables it. Example: stock 5, typing 8 resets to 5,
        // which enables submit. Button colours and prices refresh afterwards.
        editNum.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (!TextUtils.isEmpty(s.toString())) {
                        if (s.toString().toDouble() > (mProductInfo.itemNum)?.toDouble() ?: 0.0) {
                            showMsg("库存不足")
                            editNum.setText(mProductInfo.itemNum?.toDouble()?.let { format0(it) })
                        } else
                            svCommit.isEnabled = s.toString().toDouble() >= 1
                    } else
                        svCommit.isEnabled = false
                } ?: run {
                    svCommit.isEnabled = false
                }
                // Button colours follow svCommit.isEnabled, so this must run after the enable
                // state is set above.
                updateBtnStatus()
                updatePriceInfo()
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // 从可用代金券中选择
        llPriceTicket?.setOnClickListener {
            // An empty list opens no dialog; updateCoupon has already put the reason in the row
            // text.
            if (availableCouponDatas.isEmpty()) {
                return@setOnClickListener
            }
            // Dialog rows follow the order of availableCouponDatas, so `which` maps straight to
            // the chosen coupon.
            val items = availableCouponDatas.map {
                "代金券-" + rmbSymbol + format2(it.cashCouponPrice?.toDouble() ?: 0.0)
            }.toTypedArray()
            AlertDialog.Builder(mActivity)
                .setItems(items) { _, which ->
                    currentCoupon = availableCouponDatas[which]
                    // Only the totals and label refresh here; the choice is not checked again
                    // until the next updateCoupon.
                    setRealPay(currentCoupon?.cashCouponPrice)
                }
                .show()
        }

        // The refund protocol page is opened under HostContext.HTTP_HOST.
        tvProtocol.setOnClickListener { BrowserActivity.start(this, HostContext.HTTP_HOST + "/h5/app/protocol_refund") }

        cbCheck.setOnCheckedChangeListener { _, isChecked -> isAgree = isChecked }
    }

    private fun setPayStatus(isCashPayment: Boolean) {
        // The selected method's row and box are disabled, so tapping it again does nothing, and
        // the other method stays tappable while it is affordable.
        this.llPointsPayment.isEnabled = isCashPayment && tvPointsUnable.visibility != View.VISIBLE
        // When the points option is selected (isCashPayment false), its own row is disabled as
        // well.
        this.cbPointsPayment.isEnabled = isCashPayment && tvPointsUnable.visibility != View.VISIBLE
        this.cbPointsPayment.isChecked = !isCashPayment

        this.cbCashPayment.isChecked = isCashPayment
        this.llCashPayment.isEnabled = !isCashPayment
        this.cbCashPayment.isEnabled = !isCashPayment
        // Totals refresh first with the kept coupon, then updateCoupon checks that coupon against
        // the new method's price, which may clear it.
        setRealPay(currentCoupon?.cashCouponPrice)
        updateCoupon()
    }

    /**
     * Cash: the unit onlyPrice (the join price for join orders) times the quantity, minus the
     * coupon. Points: groupPrice times the quantity minus the coupon, plus groupCcq times the
     * quantity in beans. Example: onlyPrice 20, quantity 2, coupon 5 gives 35.00. An empty field
     * counts as 0.
     */
    fun setRealPay(cashCouponPriceStr: String?) {
        val num = if (editNum.text.toString().isEmpty()) 0.0 else editNum.text.toString().toDouble()
        val cashCouponPrice = cashCouponPriceStr?.toDouble() ?: 0.0
        if (cbCashPayment?.isChecked == true) {
            val priceSource = if (mGroupType == TYPE_GROUP_JOIN) mJoinGroupProductInfo else mProductInfo
            val onlyPrice = priceSource?.onlyPrice
            tvRealPay?.apply {
                text = StringBuilder().append("实付").append(rmbSymbol)
                    .append(format2((onlyPrice?.toDouble() ?: 0.0) * num - cashCouponPrice))
                    .toString()
            }
        } else {
            tvRealPay?.apply {
                text = StringBuilder().append("实付").append(rmbSymbol).append(
                    format2((mProductInfo.groupPrice?.toDouble() ?: 0.0) * num - cashCouponPrice))
                    .append(" + ").append(format6((mProductInfo.groupCcq?.toDouble() ?: 0.0) * num))
                    .append("淘豆").toString()
            }
        }
        // The coupon label changes only when a value is passed; passing null leaves the row text
        // to the caller.
        cashCouponPriceStr?.let {
            tvPriceTicket?.text = "代金券-" + rmbSymbol + format2(cashCouponPrice)
        }
    }

    /**
     * Enabled gets the red gradient and disabled gets flat grey, so the look follows the state the
     * watcher set.
     */
    private fun updateBtnStatus() {
        if (svCommit?.isEnabled == true) {
            svCommit?.shaderStartColor = colorff2f2f
            svCommit?.shaderEndColor = colorff3f3f
        } else {
            svCommit?.shaderStartColor = colorB6B3B6
            svCommit?.shaderEndColor = colorB6B3B6
        }
    }

    /**
     * Cash row text, for example "¥20.00 * 2" with a second line for the total. Join orders use
     * mJoinGroupProductInfo, so the join-price reply calls this again.
     */
    private fun setPayPrice() {
        val itemNumStr = editNum.text.toString()
        val itemNum = if (itemNumStr.isEmpty()) 0.0 else itemNumStr.toDouble()
        val priceSource = if (mGroupType == TYPE_GROUP_JOIN) mJoinGroupProductInfo else mProductInfo
        val onlyPrice = priceSource?.onlyPrice
        val text = StringBuilder().append(rmbSymbol).append(format2(onlyPrice?.toDouble() ?: 0.0)).append(" * ").append(format0(itemNum)).toString()
        val text1 = StringBuilder().append("\n实付").append(rmbSymbol).append(format2((onlyPrice?.toDouble() ?: 0.0) * itemNum)).toString()

        tvCashPayment?.apply {
            this.text = SpannableStringUtil.getBuilder(text).append(text1)
                .setForegroundColor(color666666).create()
        }
    }

    /**
     * Builds the points row from groupPrice and groupCcq times the quantity. Affordability and
     * coupon checks follow, because both depend on the new quantity.
     */
    private fun updatePriceInfo() {
        val itemNumStr = editNum.text.toString()
        val itemNum = if (itemNumStr.isEmpty()) 0.0 else itemNumStr.toDouble()
        setPayPrice()
        val text = StringBuilder().append(rmbSymbol)
            .append(format2(mProductInfo.groupPrice?.toDouble() ?: 0.0)).append(" + ")
            .append(format6(mProductInfo.groupCcq?.toDouble() ?: 0.0)).append("淘豆 * ")
            .append(format0(itemNum)).toString()

        val text1 =
            StringBuilder().append("\n实付").append(rmbSymbol)
                .append(format2((mProductInfo.groupPrice?.toDouble() ?: 0.0)*itemNum))
                .append(" + ").append(format6((mProductInfo.groupCcq?.toDouble() ?: 0.0)*itemNum))
                .append("淘豆").toString()

        tvPointsPayment?.apply {
            this.text = SpannableStringUtil.getBuilder(text).append(text1)
                .setForegroundColor(color666666).create()
        }

        updatePointsPayment()
        updateCoupon()
    }

    /**
     * Compares the user's bean balance (0 when absent) with groupCcq times the quantity. Example:
     * balance 100, groupCcq 30, quantity 4 needs 120, so the warning shows, points are disabled,
     * and a checked points box switches to cash.
     */
    private fun updatePointsPayment() {
        val itemNumStr = editNum.text.toString()
        val itemNum = if (itemNumStr.isEmpty()) 0.0 else itemNumStr.toDouble()
        val poNumPay = (mProductInfo.groupCcq?.toDouble() ?: 0.0) * itemNum
        val flag = (UserManager.getUser()?.userBase?.userCcq?.ccq?.toDouble() ?: 0.0) >= (poNumPay)
        tvPointsUnable?.apply {
            setVisibleOrGone(!flag)
        }
        llPointsPayment?.isEnabled = flag
        cbPointsPayment?.isEnabled = flag
        if (!flag) {
            // Returns early when the view cannot be found, leaving the selection unchanged.
            val cbPoints = findViewById<CheckBox>(R.id.cbPointsPayment) ?: return
            if (cbPoints.isChecked) {
                setPayStatus(true)
            }
        }
    }


    private fun requestBillInfo() {
        // The reply stores the bean balance on the current user and re-runs updatePointsPayment.
        buildRequest("/bill/info").executeGetRequest()
    }

    /**
     * Checks run in order: a payment method is chosen, then the agreement is accepted; either
     * failure shows a toast and sends nothing.
     */
    private fun createOrder() {
        if (cbCashPayment?.isChecked != true && cbPointsPayment?.isChecked != true) {
            showMsg("请选择支付方式")
            return
        }
        if (!isAgree) {
            showMsg("请阅读并同意《退款规定协议》")
            return
        }
        mCreateOrderInfo = CreateOrderRequest()
        mCreateOrderInfo?.itemId = mProductInfo.id
        // The raw field text is sent; "1" is used only when editNum itself is null.
        mCreateOrderInfo?.itemNum = editNum?.getTextStr() ?: "1"
        mCreateOrderInfo?.ext = etRemarks?.getTextStr()
        // Cash sends payCat "1" with the cash type, and points sends payCat "3" with the points
        // type.
        if (cbCashPayment?.isChecked == true) {
            mCreateOrderInfo?.payCat = "1"
            mCreateOrderInfo?.payType = PaymentMethodBean.PAY_TYPE_XIANJIN_ZFB
        } else {
            mCreateOrderInfo?.payCat = "3"
            mCreateOrderInfo?.payType = PaymentMethodBean.PAY_TYPE_JIFEN_WX_LJ
        }
        // The id is null when no coupon is chosen.
        mCreateOrderInfo?.streetItemCashCouponId = currentCoupon?.id
        mCreateOrderInfo?.itemSpecId = mProductInfo.specId
        showLoadingBar()
        // The group type picks the endpoint, and only the join branch adds the team owner's
        // groupUserId.
        when(mGroupType){
            TYPE_GROUP_OPEN ->{
                //开团
                buildRequest(mGroupOrderOpenApi).executePostJsonRequest(
                    Gson().toJson(mCreateOrderInfo)
                )
            }
            TYPE_GROUP_JOIN ->{
                //参团
                mCreateOrderInfo?.groupUserId = mGoodsDto?.userId
                buildRequest(mGroupOrderJoinApi).executePostJsonRequest(
                    Gson().toJson(mCreateOrderInfo)
                )
            }
            else -> buildRequest(mNormalCreateOrderApi)
                .executePostJsonRequest(Gson().toJson(mCreateOrderInfo))
        }
    }

    /**
     * Dismisses the loading bar for every reply, then dispatches on method and path, so a new
     * request needs a matching branch here.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        when {
            request.matchPost("/street/item/findStoreByStoreId") -> {
                // Parse failures are reported to crash reporting and replaced by a blank instance
                // from newInstance, which requires a no-argument constructor.
                val storeInfoResponse: StoreInfoResponse = try {
                    Gson().fromJson(response.data, StoreInfoResponse::class.java)
                } catch (ex: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${ex.message},data:${response.data}", ex))
                    ex.printStackTrace()
                    StoreInfoResponse::class.java.newInstance()
                }
                updateStoreInfo(storeInfoResponse)
            }
            request.matchGet("/bill/info") -> {
                val data = Gson().fromJson(response.data, UserCcqBean::class.java)

                // Stores the balance on the shared user object, so other screens reading
                // UserManager see it too.
                UserManager.getUser()?.userBase?.userCcq = data
                updatePointsPayment()
            }
            request.matchPostJson(mNormalCreateOrderApi) -> {
                // Posts UpdateLtStoreProductEvent so product listeners refresh, then opens the
                // checkout for the new order id and closes this screen.
                EventBus.getDefault()
                        .post(UpdateLtStoreProductEvent())
                val orderInfoResponse: OrderInfoResponse = try {
                    Gson().fromJson(response.data, OrderInfoResponse::class.java)
                } catch (ex: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${ex.message},data:${response.data}", ex))
                    ex.printStackTrace()
                    OrderInfoResponse::class.java.newInstance()
                }
                LtStoreCheckoutCounterActivity.start(
                        mActivity, null, orderInfoResponse.id, false
                )
                finish()
            }
            // Same flow as a normal order, but checkout receives "TYPE_GROUP".
            request.matchPostJson(mGroupOrderOpenApi) -> {
                EventBus.getDefault()
                        .post(UpdateLtStoreProductEvent())
                val orderInfoResponse: OrderInfoResponse = try {
                    Gson().fromJson(response.data, OrderInfoResponse::class.java)
                } catch (ex: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${ex.message},data:${response.data}", ex))
                    ex.printStackTrace()
                    OrderInfoResponse::class.java.newInstance()
                }
                LtStoreCheckoutCounterActivity.start(
                        mActivity, null, orderInfoResponse.id, false, "TYPE_GROUP"
                )
                finish()
            }
            // Join success follows the open-group flow, also passing "TYPE_GROUP" to checkout.
            request.matchPostJson(mGroupOrderJoinApi) -> {
                EventBus.getDefault()
                        .post(UpdateLtStoreProductEvent())
                val orderInfoResponse: OrderInfoResponse = try {
                    Gson().fromJson(response.data, OrderInfoResponse::class.java)
                } catch (ex: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${ex.message},data:${response.data}", ex))
                    ex.printStackTrace()
                    OrderInfoResponse::class.java.newInstance()
                }
                LtStoreCheckoutCounterActivity.start(
                        mActivity, null, orderInfoResponse.id, false, "TYPE_GROUP"
                )
                finish()
            }
            // A parse failure leaves an empty list, which updateCoupon reports as no usable
            // coupon.
            request.matchPost("/street/order/couponList") -> {
                val data: List<CouponResponse> = try {
                    Gson().fromJson(response.data, ParameterizedTypeImpl(CouponResponse::class.java))
                } catch (ex: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${ex.message},data:${response.data}", ex))
                    ex.printStackTrace()
                    ArrayList()
                }
                couponDatas.apply {
                    clear()
                    addAll(data)
                }
                updateCoupon()
            }
            // Cash pricing uses the join price from here on; only the cash row is redrawn right
            // away.
            request.matchPost(mJoinGroupPriceApi) -> {
                mJoinGroupProductInfo = try {
                    Gson().fromJson(response.data, LtStoreProductInfo::class.java)
                } catch (ex: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${ex.message},data:${response.data}", ex))
                    ex.printStackTrace()
                    LtStoreProductInfo::class.java.newInstance()
                }
                setPayPrice()
            }
        }
    }

    /**
     * The order value is the selected method's unit price times the quantity, and a coupon is
     * usable only when strictly below it. Example: onlyPrice 10, quantity 2 gives 20, so coupons
     * of 5, 20 and 30 leave only 5. The current coupon is kept if still usable; otherwise it is
     * cleared and the row shows a count or an empty notice.
     */
    private fun updateCoupon() {
        if (cbCashPayment?.isChecked != true && cbPointsPayment?.isChecked != true) {
            // With no method selected the row is disabled, since the value ceiling depends on the
            // method.
            tvPriceTicket?.text = "请选择支付方式"
            llPriceTicket?.isEnabled = false
            return
        }
        llPriceTicket?.isEnabled = true
        val num = if (editNum.text.toString().isEmpty()) 0.0 else editNum.text.toString().toDouble()
        val cashPrice:Double =
        if (cbCashPayment?.isChecked == true) mProductInfo.onlyPrice?.toDouble() ?: 0.0 else mProductInfo.groupPrice?.toDouble() ?: 0.0
        val showMaxCoupon = cashPrice * num
        availableCouponDatas.clear()
        couponDatas.forEach { coupon ->
            if ((coupon.cashCouponPrice?.toDouble() ?: 0.0) < showMaxCoupon) {
                availableCouponDatas.add(coupon)
            }
        }
        // 当前绑定的代金券任然可以用
        val coupon = currentCoupon
        if (coupon != null && (coupon.cashCouponPrice?.toDouble() ?: 0.0) < showMaxCoupon) {
            tvPriceTicket?.text =
                    StringBuilder().append("代金券").append("-").append(rmbSymbol).append(
                        format2(coupon.cashCouponPrice?.toDouble() ?: 0.0)
                    ).toString()
            setRealPay(coupon.cashCouponPrice)
            return
        }
        // Clearing before setRealPay(null) removes the deduction from the totals.
        currentCoupon = null
        setRealPay(null)
        if (availableCouponDatas.isEmpty()) {
            tvPriceTicket?.text = "暂无可用代金券"
        } else {
            tvPriceTicket?.text = "有" + availableCouponDatas.size + "张可用"
        }
    }

    /**
     * Failures only dismiss the loading bar here; the base class handles anything else.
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
     * A single entry point for the short messages on this screen.
     */
    fun showMsg(msg: String) {
        ToastUtil.showNewToast(mActivity,msg)
    }

    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        if (locationResponse.errorCode == 0) {
            locationResponse.location?.apply {
                LTStoreFragment.aMapLocation = this
                mStoreInfo?.let {
                    MapDialog(
                        mActivity, "我的位置", this.latitude.toString(), this.longitude.toString(), it
                    )
                }
            } ?: run {
                showMsg(locationResponse.location?.locationDetail ?: "获取位置信息失败，请稍后重试")
            }
        } else {
            showMsg(locationResponse.location?.locationDetail ?: "获取位置信息失败，请稍后重试")
        }
    }

    /**
     * Intent extra keys and group type values shared by start() and the lazy readers above.
     */
    companion object {
        const val GROUP_TYPE = "GROUP-TYPE"
        const val TYPE_GROUP_OPEN = "GROUP_OPEN"//开团
        const val TYPE_GROUP_JOIN = "GROUP_JOIN"//参团
        const val GROUP_DTO = "GOODS_DTO"
        const val PRODUCT_INFO = "product_info"
        /**
         * Serializes the product to JSON and passes groupType and groupDto as extras; both default
         * to null for a normal order.
         */
        fun start(context: Context, info: LtStoreProductInfo?, groupType:String? = null, groupDto:GroupTeamsData? = null) {
            context.startActivity(Intent(context, LtStoreConfirmOrderActivity::class.java).apply {
                putExtra(PRODUCT_INFO, Gson().toJson(info))
                putExtra(GROUP_TYPE,groupType)
                putExtra(GROUP_DTO,groupDto as Serializable?)
            })
        }
    }
}
