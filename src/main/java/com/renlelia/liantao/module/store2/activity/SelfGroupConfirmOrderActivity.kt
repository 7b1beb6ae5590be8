/*
 * Runs the order-confirmation screen for a group-buy product, either opening a new group or
 * joining an existing one, and turns the buyer's choices into a create-order request. The product,
 * the group type and the group record arrive in the launching Intent and are read lazily. At start
 * it fills in the product, asks for the address list and the bill info, and wires listeners that
 * recalculate the payment rows whenever the quantity changes. createOrder checks the buyer's
 * choices in a fixed order and posts to one of two endpoints. onResponseSuccess tells the replies
 * apart by method and path, then either updates the screen or opens the checkout screen and closes
 * this one.
 */
package com.renlelia.liantao.module.store2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.model.store.GroupTeamsData
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.model.store.StoreInfoResponse
import com.renlelia.liantao.business.model.store.request.CreateOrderRequest
import com.renlelia.liantao.business.model.user.ShippingAddressResponse
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showCustomDialog
import com.renlelia.liantao.module.BrowserActivity
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.dialog.MapDialog
import com.renlelia.liantao.module.home.dialog.RichTextDialog
import com.renlelia.liantao.module.security.dialog.AuthDialog
import com.renlelia.liantao.module.store.UpdateLtStoreProductEvent
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.renlelia.liantao.module.user.ShippingAddressActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadCircleAvatar
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.LogUtils
import com.quanetra.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_self_group_confirm_order.*
import kotlinx.android.synthetic.main.activity_self_group_confirm_order.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

/**
 *@description: 拼团确认订单
 **/
class SelfGroupConfirmOrderActivity : THZBaseActivity() {
    /**
     * The colours are lazy because mActivity can only resolve resources once the activity exists;
     * each is read on first use by updateBtnStatus, so that button colours follow svCommit's
     * enabled state.
     */
    val colorff2f2f: Int by lazy { ContextCompat.getColor(mActivity, R.color.color_ff2f2f) }
    val colorff3f3f: Int by lazy { ContextCompat.getColor(mActivity, R.color.color_ff3f3f) }
    val colorB6B3B6: Int by lazy { ContextCompat.getColor(mActivity, R.color.colorB6B3B6) }
    val color666666: Int by lazy { ContextCompat.getColor(mActivity, R.color.color666666) }

    //是否同意协议
    private var isAgree = false

    //是否同意购买协议
    private var isBuyPermission = false

    //收货地址
    private var addressInfo: ShippingAddressResponse? = null

    //下单信息
    var mCreateOrderInfo: CreateOrderRequest? = null

    //api
    private val mGroupOrderOpenApi = "/mall/order/group/createGroup"
    private val mGroupOrderJoinApi = "/mall/order/group/joinGroup"

    //界面逻辑1:拼团类型 GROUP_OPEN GROUP_JOIN
    private val mGroupType: String by lazy {
        // Falls back to an empty string when the extra is missing; an empty type matches neither
        // TYPE_GROUP_OPEN nor TYPE_GROUP_JOIN.
        intent?.getStringExtra(GROUP_TYPE) ?: ""
    }
    private val mGoodsDto: GroupTeamsData by lazy {
        // Read only on the join path, in initGroupTeams and createOrder; the lazy block runs on
        // first access, so the Serializable extra is cast only when a joined group is being shown.
        intent?.getSerializableExtra(GROUP_DTO) as GroupTeamsData
    }

    //界面逻辑2:商品信息
    private val mProductInfo: LtStoreProductInfo by lazy {
        // The product travels as a JSON string written by start(), so it is parsed back with Gson
        // here, and only once, on first access.
        Gson().fromJson<LtStoreProductInfo>(intent.getStringExtra(PRODUCT_INFO), LtStoreProductInfo::class.java)
    }

    //商铺信息
    var mStoreInfo: StoreInfoResponse? = null

    companion object {
        /**
         * The callers pass all of the screen's inputs here: the product is stored as JSON, the
         * group record as Serializable, and the "GROUP_ENTER" flag is written only when a value is
         * given.
         */
        fun start(
            context: Context,
            info: LtStoreProductInfo?,
            groupType: String? = null,
            groupDto: GroupTeamsData? = null,
            isSelfGroup: Boolean? = null
        ) {
            val intent = Intent(context, SelfGroupConfirmOrderActivity::class.java)
            intent.putExtra(PRODUCT_INFO, Gson().toJson(info))
            intent.putExtra(GROUP_TYPE, groupType)
            intent.putExtra(GROUP_DTO, groupDto as Serializable?)
            if (isSelfGroup != null) {
                intent.putExtra("GROUP_ENTER", isSelfGroup)
            }
            context.startActivity(intent)
        }

        const val GROUP_TYPE = "GROUP-TYPE"
        const val GROUP_DTO = "GOODS_DTO"
        const val TYPE_GROUP_OPEN = "GROUP_OPEN"
        const val TYPE_GROUP_JOIN = "GROUP_JOIN"
        const val PRODUCT_INFO = "product_info"
    }

    /**
     * The order of the calls matters: btnLisenter fills the payment rows and sets isBuyPermission
     * before updateProductInfo, and the two network requests are started before the views are
     * fully set up, so their replies update views that already exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_group_confirm_order)
        initToolbar("确认订单")
        BarUtils.setStatusBarLightMode(this, true)
        btnLisenter()
        updateProductInfo(mProductInfo)
        requestBillInfo()
        initGroupTeams()
        // The minus button, the count field and the plus button are all disabled, so on this
        // screen the buyer cannot change the quantity, even though the listeners for them are
        // attached.
        arrayOf<View>(
            ivSub,
            editNum,
            ivAdd
        ).forEach {
            it.isEnabled = false
        }

        initSelfGroup()
    }

    /**
     * Shows the add-address prompt until the address list reply supplies a default. Both the
     * prompt and the filled address card open the same picker, whose result returns through
     * onActivityResult.
     */
    private fun initSelfGroup() {
        //无地址隐藏地址信息区域，有地址时隐藏添加地址
        llAddAddress.setVisibleOrGone(true)
        llAddressInfo.setVisibleOrGone(false)

        // Inside the address card the order-number row and its divider are hidden, because no
        // order exists yet.
        with(llAddressInfo) {
            llOrderNo.setVisibleOrGone(false)
            viewLine.setVisibleOrGone(false)
        }
        getAddressInfo()

        llAddAddress.setOnClickListener {
            ShippingAddressActivity.startActivityForResult(this)
        }
        colAddressInfo.setOnClickListener {
            ShippingAddressActivity.startActivityForResult(this)
        }
    }

    /**
     * 获取用户地址信息
     */
    private fun getAddressInfo() {
        buildRequest("/mall/shippingAddress/list")
            .executePostRequest()
    }

    /**
     * 刷新地址信息
     */
    private fun setAddressInfo(shippingAddressResponse: ShippingAddressResponse?) {
        // The address is stored before the visibility check, so a null argument clears addressInfo
        // while leaving the prompt and the card as they were.
        this.addressInfo = shippingAddressResponse
        if (shippingAddressResponse != null) {
            llAddAddress.setVisibleOrGone(false)
            llAddressInfo.setVisibleOrGone(true)
        }
        llAddressInfo.tvUsername.text = addressInfo?.shippingName
        llAddressInfo.tvPhone.text = addressInfo?.shippingPhone
        llAddressInfo.tvAddress.text = addressInfo?.cityName + addressInfo?.address
    }

    /**
     * Only a RESULT_OK reply to REQUEST_ADDRESS_CODE that carries data is used; any cancelled or
     * empty result keeps the address that was chosen before.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ShippingAddressActivity.REQUEST_ADDRESS_CODE) {
                if (data != null) {
                    // The picker returns the chosen address as a JSON string under "address_info",
                    // which is parsed back into a ShippingAddressResponse.
                    val str_address = data.getStringExtra("address_info")
                    //返回选中的地址
                    val addressBean = Gson().fromJson(
                        str_address,
                        ShippingAddressResponse::class.java
                    )
                    this.addressInfo = addressBean
                    setAddressInfo(addressInfo)
                }
            }
        }
    }

    /**
     * The group-status panel is shown only when joining. It shows the initiator's name, or the
     * mobile number when the name is null, how many people are still needed, and the time left
     * before the group expires.
     */
    private fun initGroupTeams() {
        val groupType = mGroupType
        if (groupType == TYPE_GROUP_JOIN) {
            llGroupTeams.setVisibleOrGone(true)
            tvUserName.text = mGoodsDto?.username ?: mGoodsDto?.mobile
            val count = mGoodsDto?.groupLastSum //差x人
            val expiredTime = mGoodsDto?.expiredTime
            // Both times are parsed with the same pattern, and the end time and the current time
            // both come from the group record, so the countdown does not depend on the device
            // clock.
            val endData = DateUtil.getDate(expiredTime, "yyyy-MM-dd HH:mm:ss")
            val nowTime = mGoodsDto?.nowTime
            val nowData = DateUtil.getDate(nowTime, "yyyy-MM-dd HH:mm:ss")

            // Index 0 of the result is read as days, index 1 as hours and index 2 as minutes.
            val list = DateUtil.getDateDiff(endData, nowData)
            val day = list[0]
            val hour = list[1]
            val min = list[2]
            // Units that are zero at the front are left out. For example, with count 3, 0 days, 2
            // hours and 5 minutes, the text reads "差3人成团 还剩2小时5分钟".
            tvDesc.text = if (day > 0) "差${count}人成团 还剩${day}天${hour}小时${min}分钟"
            else if (hour > 0) "差${count}人成团 还剩${hour}小时${min}分钟"
            else "差${count}人成团 还剩${min}分钟"

            ivUserPic.loadCircleAvatar(
                mGoodsDto?.headIco
                , R.mipmap.ic_launcher
                , R.mipmap.ic_launcher
            )
        } else {
            llGroupTeams.setVisibleOrGone(false)
        }
    }

    private fun updateProductInfo(productInfo: LtStoreProductInfo?) {
        // A null product leaves the header views untouched.
        productInfo ?: return
        tvStoreName?.text = productInfo.shopName
        tvProductName?.text = productInfo.itemTitle
        tvPriceInfo?.text = productInfo.showPrice
        ivCover?.loadImageRound(
            productInfo.listPic,
            6f,
            R.drawable.goods_gd_placeholder,
            R.drawable.goods_gd_placeholder
        )
    }

    //更新数量
    private fun updateNumArea(isUp: Boolean) {
        // Increasing: an empty field becomes "1"; otherwise the count goes up by one only while it
        // is below stock. For example, with count "3" and stock "3" the toast shows and the count
        // stays 3, and a null stock counts as 0.0, which blocks every increase.
        if (isUp) {
            if (TextUtils.isEmpty(editNum.getTextStr())) {
                editNum.setText("1")
            } else {
                //当前库存
                val stock2: String? = mProductInfo?.stock
                if (editNum.getTextStr().toDouble() >= (stock2?.toDouble() ?: 0.0)) {
                    showMsg("库存不足")
                } else {
                    editNum.setText(
                        editNum.getTextStr().toDouble().plus(1).format0()
                    )
                }
            }
        } else {
            // Decreasing never goes below 1: an empty field or a value of 1 or less is reset to
            // "1"; otherwise one is subtracted and the result is formatted with format0.
            if (TextUtils.isEmpty(editNum.getTextStr())) {
                editNum.setText("1")
            } else {
                if (editNum.getTextStr().toDouble() <= 1) {
                    editNum.setText("1")
                } else {
                    editNum.setText(
                        editNum.getTextStr().toDouble().minus(1).format0()
                    )
                }
            }
        }
    }

    /**
     * updatePriceInfo runs first, so the payment rows are already shown or hidden, with their
     * per-unit prices, before any listener can fire.
     */
    private fun btnLisenter() {
        updatePriceInfo()
        ivSub?.setOnClickListener { updateNumArea(isUp = false) }
        ivAdd?.setOnClickListener { updateNumArea(isUp = true) }
        //CC
        arrayOf<View>(
            llCashPayment,
            cbCashPayment
        ).forEach {
            // Both the row and its checkbox clear all three payment boxes through setPayStatus and
            // then tick this one, so at most one method is selected and tvRealPay shows its total.
            it.setOnClickListener {
                setPayStatus(true)
                cbCashPayment.isChecked = true
                setRealPay()
            }
        }
        //hGCCQ
        arrayOf<View>(
            llPointsPayment,
            cbPointsPayment
        ).forEach {
            it.setOnClickListener {
                setPayStatus(false)
                cbPointsPayment.isChecked = true
                setRealPay()
            }
        }
        //混合
        arrayOf<View>(
            llComposePayment,
            cbComposePayment
        ).forEach {
            it.setOnClickListener {
                setPayStatus(false)
                cbComposePayment.isChecked = true
                setRealPay()
            }
        }
        //联系方式
        tvPhone?.setOnClickListener {
            // When the store has no phone, a toast is shown and the click handler returns early
            // without opening the dialog.
            val phone = mStoreInfo?.phone ?: run {
                ToastUtils.showLong("未填写电话")
                return@setOnClickListener
            }

            showCustomDialog(mActivity,
                "拨打商家电话",
                phone,
                "取消",
                { },
                "拨打",
                { PhoneUtils.dial(phone) })
        }
        //提交
        svCommit?.setOnClickListener { createOrder() }
        //监听数量
        editNum.addTextChangedListener(object : TextWatcher {
            // Each change to the count checks it against stock, enables the submit button only for
            // counts of 1 or more, and then recomputes the button colour, the payment rows and the
            // total in that order.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    svCommit.isEnabled = false
                } else {
                    // When the count is above stock it is replaced with the stock value. That
                    // setText fires this listener again with the new value, and that second pass
                    // then enables the button. For example, typing 10 with stock "5" ends with "5"
                    // and an enabled button.
                    if (s.toString().toDouble() > (mProductInfo?.stock?.toDouble() ?: 0.0)) {
                        showMsg("库存不足")
                        editNum.setText(mProductInfo?.stock?.toDouble()?.format0())
                    } else {
                        svCommit.isEnabled = s.toString().toDouble() >= 1
                    }
                }
                updateBtnStatus()
                updatePriceInfo()
                setRealPay()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        //退款说明
        tvProtocol.setOnClickListener {
            BrowserActivity.start(
                this,
                HostContext.HTTP_HOST + "/h5/app/protocol_refund"
            )
        }
        //同意退款协议
        cbCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            isAgree = isChecked
        }
        //购买协议
        tvBuyPermission.setOnClickListener {
            showBuyPermissionDialog()
        }
        //同意购买协议
        cbBuyPermission.setOnClickListener {
            // Ticking the box opens the agreement dialog; only the dialog's confirm callback is
            // certain to leave both the flag and the box set to true.
            isBuyPermission = cbBuyPermission.isChecked
            if (isBuyPermission) showBuyPermissionDialog()
        }
        //无购买协议时默认同意并隐藏
        if (TextUtils.isEmpty(mProductInfo?.mallActivityAgreement?.agreementContent)) {
            isBuyPermission = true
            llBuyPermission.setVisibleOrGone(false)
        }
    }

    /**
     * The dialog shows mProductInfo.mallActivityAgreement, and its confirm callback marks the
     * purchase agreement as accepted and ticks the box.
     */
    private fun showBuyPermissionDialog() {
        val richTextDialog = RichTextDialog(
            this,
            mProductInfo.mallActivityAgreement
        ) {
            LogUtils.err(">>>>okk")
            isBuyPermission = true
            cbBuyPermission.isChecked = true
        }
        richTextDialog.show()
    }

    /**
     * Clears all three payment checkboxes; the click handlers tick the chosen one right after
     * calling this.
     */
    private fun setPayStatus(isChecked: Boolean) {
        //hGCCQ
        cbPointsPayment.isChecked = false
        //CC
        cbCashPayment.isChecked = false
        //混合
        cbComposePayment.isChecked = false
    }

    /**
     * Shows the total for the ticked method only, using the first pays entry whose payCat matches
     * ("1", "2" or "3"). If that entry is missing, tvRealPay keeps its previous text.
     */
    private fun setRealPay() {
        val payList = mProductInfo?.pays
        if (cbCashPayment.isChecked) {
            //CC支付
            payList?.firstOrNull { it.payCat == "1" }?.let {
                val str = getRealPriceCrash(it.sellingPrice, true)
                tvRealPay?.text = str
            }
        } else if (cbPointsPayment.isChecked) {
            //hGCCQ
            payList?.firstOrNull { it.payCat == "2" }?.let {
                val str = getRealPriceWithCCq(it.sellingPrice, it.sellingCcq, true)
                tvRealPay?.text = str
            }
        } else if (cbComposePayment.isChecked) {
            //hGCCQ+CC
            payList?.firstOrNull { it.payCat == "3" }?.let {
                val str = getRealPriceWithCCq(it.sellingPrice, it.sellingCcq, true)
                tvRealPay?.text = str
            }
        }
    }

    /**
     * The submit button is drawn with a red gradient when enabled and a flat grey when disabled,
     * so this must run after every change to svCommit.isEnabled.
     */
    private fun updateBtnStatus() {
        if (svCommit?.isEnabled == true) {
            svCommit?.setShaderStartColor(colorff2f2f)
            svCommit?.setShaderEndColor(colorff3f3f)
        } else {
            svCommit?.setShaderStartColor(colorB6B3B6)
            svCommit?.setShaderEndColor(colorB6B3B6)
        }
    }

    /**
     * 支付信息
     */
    private fun getRealPriceCrash(prices: String?, isRealPrice: Boolean): String {
        //支付信息
        val numPrice = if (editNum?.getTextStr()?.length ?: 0 == 0) 0 else editNum.getTextStr()
            .toInt()
        val originPrice = prices?.toDouble() ?: 0.0
        val realPrice = (originPrice * numPrice)
        return if (isRealPrice) "实付：￥${realPrice.format2()}"
        else "￥${originPrice.format2()}*$numPrice\n实付：￥${realPrice.format2()}"
    }

    /**
     * 支付信息
     */
    private fun getRealPriceWithCCq(prices: String?, ccqPrice: String?, isRealPrice: Boolean): String {
        // Same quantity rule as getRealPriceCrash, but the money amount and the ccq amount are
        // multiplied by the count separately. For example, price "10" and ccq "2" with count 3
        // give 30 and 6, formatted with format2 and format6.
        val numPrice = if (editNum?.getTextStr()?.length ?: 0 == 0) 0 else editNum.getTextStr()
            .toInt()
        val originPrice = prices?.toDouble() ?: 0.0
        val ccqPrice2 = ccqPrice?.toDouble() ?: 0.0
        val realPrice = (originPrice * numPrice)
        val realTao = (ccqPrice2 * numPrice)
        return if (isRealPrice) "实付：￥${realPrice.format2()}+${realTao.format6()}淘豆"
        else "￥${originPrice.format2()}+${ccqPrice2.format6()}淘豆*$numPrice\n实付：￥${realPrice.format2()}+${realTao.format6()}淘豆"
    }

    //更新金额信息
    private fun updatePriceInfo() {
        // Checks affordability before the rows are shown, so an option the user's ccq balance
        // cannot cover shows up disabled but still visible.
        updatePointsPayment()

        // Every payment row and divider is hidden first, and then only the pays entries that are
        // present make their rows visible again, so a product with only a payCat "1" entry shows
        // the cash row alone.
        llCashPayment.setVisibleOrGone(false)

        viewPoints.setVisibleOrGone(false)
        llPointsPayment.setVisibleOrGone(false)

        viewCompose.setVisibleOrGone(false)
        llComposePayment.setVisibleOrGone(false)

        val payList = mProductInfo?.pays
        payList?.forEach {
            if (it.payCat == "1") {
                llCashPayment.setVisibleOrGone(true)
                val str = getRealPriceCrash(it.sellingPrice, false)
                tvCashPayment?.text = str
            }
            if (it.payCat == "2") {
                viewPoints.setVisibleOrGone(true)
                llPointsPayment.setVisibleOrGone(true)

                val str = getRealPriceWithCCq(it.sellingPrice, it.sellingCcq, false)
                tvPointsPayment?.text = str
            }
            if (it.payCat == "3") {
                viewCompose.setVisibleOrGone(true)
                llComposePayment.setVisibleOrGone(true)

                val str = getRealPriceWithCCq(it.sellingPrice, it.sellingCcq, false)
                tvComposePayment?.text = str
            }
        }
    }

    /**
     * Everything is re-enabled first, so the check can be run again; this matters because the
     * /bill/info reply calls it again with a fresh balance.
     */
    private fun updatePointsPayment() {
        llPointsPayment.isEnabled = true
        llComposePayment.isEnabled = true
        cbPointsPayment.isEnabled = true
        cbComposePayment.isEnabled = true

        tvPointsUnable.setVisibleOrGone(false)
        tvComposeUnable.setVisibleOrGone(false)

        // A missing user, missing balance data or null ccq counts as a balance of 0.0.
        val ccq = UserManager.getUser()?.userBase?.userCcq?.ccq?.toDouble() ?: 0.0
        mProductInfo?.pays?.forEach {
            val sellingCcq = it.sellingCcq?.toDouble() ?: 0.0
            if (it.payCat == "2") {
                // An option is disabled only when its ccq price is strictly greater than the
                // balance. For example, sellingCcq 10 against a balance of 8 disables the row and
                // shows the notice, while 8 against 8 leaves it enabled.
                if (sellingCcq > ccq) {
                    tvPointsUnable.setVisibleOrGone(true)
                    llPointsPayment.isEnabled = false
                    cbPointsPayment.isEnabled = false
                }
            }
            if (it.payCat == "3") {
                if (sellingCcq > ccq) {
                    tvComposeUnable.setVisibleOrGone(true)
                    llComposePayment.isEnabled = false
                    cbComposePayment.isEnabled = false
                }
            }
        }
    }

    //获取账户信息
    private fun requestBillInfo() {
        // The reply updates the cached user's ccq balance, and the payment rows are then checked
        // again.
        buildRequest("/bill/info").executeGetRequest()
    }

    //创建订单
    private fun createOrder() {
        // The check runs only when a user record exists and isAuthBoolean is false; the dialog's
        // callback opens the verification screen, and the order is not sent.
        if (UserManager.getUser()?.userBase != null) {
            if (UserManager.getUser()?.userBase?.isAuthBoolean == false) {
                val authDialog = AuthDialog(mActivity)
                authDialog.setCallback {
                    ActivityHelper.openAuthActivity(mActivity)
                }
                authDialog.show()
                return
            }
        }

        // The remaining checks run in a fixed order: address, payment method, refund agreement,
        // purchase agreement. Only the first one that fails is shown as a toast.
        if (addressInfo == null) {
            showMsg("请添加收货地址")
            return
        }
        if (!(cbCashPayment?.isChecked == true
                    || cbPointsPayment?.isChecked == true
                    || cbComposePayment?.isChecked == true)
        ) {
            showMsg("请选择支付方式")
            return
        }
        if (!isAgree) {
            showMsg("请阅读并同意《退款规定协议》")
            return
        }
        if (!isBuyPermission) {
            showMsg("请阅读并同意《用户购买协议》")
            return
        }
        this.mCreateOrderInfo = CreateOrderRequest()
        mCreateOrderInfo?.actId = mProductInfo?.id
        mCreateOrderInfo?.itemNum = editNum?.getTextStr() ?: "1"
        mCreateOrderInfo?.ext = etRemarks?.getTextStr()
        // payCat and payType always get the same code as the checkbox that is ticked: "1" for CC,
        // "2" for hGCCQ and "3" for the mix.
        if (cbCashPayment?.isChecked == true) {
            mCreateOrderInfo?.payCat = "1"
            mCreateOrderInfo?.payType = "1"
        } else if (cbPointsPayment?.isChecked == true) {
            mCreateOrderInfo?.payCat = "2"
            mCreateOrderInfo?.payType = "2"
        } else if (cbComposePayment?.isChecked == true) {
            mCreateOrderInfo?.payCat = "3"
            mCreateOrderInfo?.payType = "3"
        }

        mCreateOrderInfo?.itemSpecId = mProductInfo?.specId
        mCreateOrderInfo?.cityName = addressInfo?.cityName
        mCreateOrderInfo?.addressId = addressInfo?.id
        mCreateOrderInfo?.shippingName = addressInfo?.shippingName
        mCreateOrderInfo?.shippingPhone = addressInfo?.shippingPhone

        // The loading bar is shown before the request, and every success, failure or error
        // callback hides it.
        showLoadingBar()
        when (mGroupType) {
            TYPE_GROUP_OPEN -> buildRequest(mGroupOrderOpenApi).executePostJsonRequest(Gson().toJson(mCreateOrderInfo))
            TYPE_GROUP_JOIN -> {
                // Only the join request carries groupUserId, taken from the group record's userId,
                // so that the server can attach this order to that group.
                mCreateOrderInfo?.groupUserId = mGoodsDto?.userId
                buildRequest(mGroupOrderJoinApi).executePostJsonRequest(Gson().toJson(mCreateOrderInfo))
            }
        }
    }

    /**
     * Replies are matched by HTTP method and path, so each branch handles only the request that
     * was sent with that method.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        if (request.matchGet("/bill/info")) {
            val userBean: UserCcqBean = Gson().fromJson<UserCcqBean>(
                response.data,
                UserCcqBean::class.java
            )
            // The parsed balance is written to the cached user object, and updatePointsPayment
            // then reads it from there.
            UserManager.getUser()?.userBase?.setUserCcq(userBean)
            updatePointsPayment()
        } else if (request.matchPostJson(mGroupOrderOpenApi)) {
            // Posted before parsing, so product listings elsewhere are told to refresh even if the
            // order body cannot be read.
            EventBus.getDefault().post(UpdateLtStoreProductEvent())
            // If parsing fails, the error is reported to Bugly with the response code, message and
            // body, and a blank OrderInfoResponse is used, so the checkout screen is still opened
            // with that object's id.
            val order = try {
                Gson().fromJson(response.data, OrderInfoResponse::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        String.format(
                            "数据解析 code:%s,msg:%s,eMessage:%s,data:%s",
                            response.code,
                            response.msg,
                            e.message,
                            response.data
                        ), e
                    )
                )
                e.printStackTrace()
                OrderInfoResponse::class.java.newInstance()
            }
            // The checkout screen takes over, and finish() removes this screen so going back does
            // not reopen the filled-in order.
            SelfGroupCheckoutCounterActivity.start(mActivity, null, order.id, false)
            finish()
        } else if (request.matchPostJson(mGroupOrderJoinApi)) {
            EventBus.getDefault().post(UpdateLtStoreProductEvent())

            // Same parse-and-report fallback as the open-group branch.
            val order = try {
                Gson().fromJson(response.data, OrderInfoResponse::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        String.format(
                            "数据解析 code:%s,msg:%s,eMessage:%s,data:%s",
                            response.code,
                            response.msg,
                            e.message,
                            response.data
                        ), e
                    )
                )
                e.printStackTrace()
                OrderInfoResponse::class.java.newInstance()
            }
            SelfGroupCheckoutCounterActivity.start(mActivity, null, order.id, false)
            finish()
        } else if (request.matchPost("/mall/shippingAddress/list")) {
            //地址列表
            val list = try {
                Gson().fromJson<List<ShippingAddressResponse>>(
                    response.data,
                    ParameterizedTypeImpl(ShippingAddressResponse::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        String.format(
                            "数据解析 code:%s,msg:%s,eMessage:%s,data:%s",
                            response.code,
                            response.msg,
                            e.message,
                            response.data
                        ), e
                    )
                )
                e.printStackTrace()
                ArrayList<ShippingAddressResponse>()
            }
            // Only an address marked isDefault "1" is applied on its own; when none is marked, the
            // buyer has to pick one through the prompt.
            val shippingAddressResponse = list.firstOrNull { it.isDefault == "1" }
                ?: return
            setAddressInfo(shippingAddressResponse)
        }
    }

    /**
     * Besides the base handling, only the loading bar is hidden, so a failed order submit leaves
     * the form as it was for another try.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    private fun showMsg(str: String) {
        ToastUtil.showNewToast(mActivity, str)
    }

    /**
     * 定位
     */
    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        // On success with a location, the location is handed to LTStoreFragment, and a map dialog
        // is built only when mStoreInfo is known. Any other case shows the location detail or a
        // fallback message.
        if (locationResponse.errorCode == 0) {
            val mapBean = locationResponse.location
            if (mapBean != null) {
                LTStoreFragment.setAMapLocation(mapBean)
                mStoreInfo?.let {
                    MapDialog(
                        mActivity,
                        "我的位置",
                        mapBean.latitude.toString(),
                        mapBean.longitude.toString(),
                        it
                    )
                }
                return
            }
            showMsg(locationResponse.location?.locationDetail ?: "获取位置信息失败，请稍后重试")
        } else {
            showMsg(locationResponse.location?.locationDetail ?: "获取位置信息失败，请稍后重试")
        }
    }
}
