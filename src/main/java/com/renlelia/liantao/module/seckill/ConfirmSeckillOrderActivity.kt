/*
 * Confirms a flash-sale order for one product and then pays for it. onCreate parses the product
 * JSON from the launching intent and fills the product, quantity, payment-category and address
 * views. It also starts the address-list and bill-info requests. Once the agreement is accepted,
 * the payment popup stores mPayType and payCat and calls createOrder. Its reply becomes orderInfo,
 * which getPayInfo sends to the pay API chosen from mPayType, sometimes after a trade-password
 * dialog. Every reply returns through onResponseSuccess or onRequestFailed, which branch on the
 * request path, so mSeckillPayApi must be set before the pay request goes out.
 */
package com.renlelia.liantao.module.seckill

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.ShippingAddressResponse
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.plus
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.BasePaymentActivity
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.home.dialog.RichTextDialog
import com.renlelia.liantao.module.seckill.bean.GoodsSeckillDetailBean
import com.renlelia.liantao.module.seckill.bean.OrderInfoResponse
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.renlelia.liantao.module.seckill.bean.UpdateSeckillDetaillEvent
import com.renlelia.liantao.module.seckill.bean.event.UpdateAssetsEvent
import com.renlelia.liantao.module.user.ShippingAddressActivity
import com.renlelia.liantao.widget.PaymentMethodPopupwindow
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.LogUtils
import com.quanetra.common.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_confirm_seckill_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ConfirmSeckillOrderActivity : BasePaymentActivity() {
    /**
     * Parsed from the PRODUCT_INFO extra in onCreate; it stays null when the extra is absent, and
     * every read goes through safe calls.
     */
    var produceInfo: GoodsSeckillDetailBean? = null
    /**
     * Taken from produceInfo.pays. initPaymentMethod rewrites each entry's sellingPrice to price
     * plus freight, and dealTotalPrice multiplies that rewritten value.
     */
    var paymentList: List<PaymentMethodBean>? = null
    /**
     * Per-person purchase cap; the quantity watcher keeps the input within 1..maxNum.
     */
    var maxNum = 1
    /**
     * Set from the default address in the list reply or from the address picker's result;
     * createOrder will not run while it is null.
     */
    private var addressInfo: ShippingAddressResponse? = null
    /**
     * Starts false, is set to true up front when there is no agreement text, and showPaymentMethod
     * refuses to continue until it is true.
     */
    private var isBuyPermission = false//是否同意购买协议

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_seckill_order)
        BarUtils.setStatusBarLightMode(this, false)
        initToolbar("确认订单")
        val stringExtra = intent.getStringExtra(PRODUCT_INFO)
        if (stringExtra != null) {
            produceInfo = Gson().fromJson(stringExtra, GoodsSeckillDetailBean::class.java)
            paymentList = produceInfo?.pays
        }
        // For example, amount "3" gives a cap of 3; a missing product or amount falls back to 1.
        maxNum = produceInfo?.amount?.toInt() ?: 1

        llOrderNo.setVisibleOrGone(false)
        viewLine.setVisibleOrGone(false)

        // Both address views open the picker, and its result is handled in onActivityResult.
        llAddAddress.setOnClickListener {
            ShippingAddressActivity.startActivityForResult(this)
        }

        colAddressInfo.setOnClickListener {
            ShippingAddressActivity.startActivityForResult(this)
        }

        tvPay.setOnClickListener {
            showPaymentMethod()
        }
        tvBuyMaxNum.text = "此商品每人限购${maxNum}件"

        etNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Non-numeric text, including an emptied field, and values of 0 or less are reset to
            // "1", while values above maxNum are reset to maxNum. Each setText re-enters this
            // watcher with valid text, and that nested call computes the totals, so the early
            // returns skip computing with the rejected value. For example, with maxNum 3, typing
            // "5" becomes "3" with the cap message, and the totals are for 3.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    val inputNum = it.toString().toIntOrNull()
                    if (inputNum == null) {
                        etNum.setText("1")
                        showMsg("最少购买数量1")
                    } else if (inputNum <= 0) {
                        etNum.setText("1")
                        showMsg("最少购买数量1")
                        return
                    } else if (inputNum > maxNum) {
                        etNum.setText(maxNum.toString())
                        showMsg("此商品每人限购${maxNum}件")
                        return
                    }
                }
                dealTotalPrice()
            }
        })
        tvOrderPayInfo.text = "*下单后可选择支付方式"
        // Setting the text after the watcher is attached fires it, so this is where the totals are
        // first computed.
        etNum.setText("1")
        // numDeal does no range check of its own: pressing minus at 1 writes "0", which the
        // watcher turns back into "1".
        ivSub.setOnClickListener {
            numDeal(false)
        }
        ivAdd.setOnClickListener {
            numDeal(true)
        }
        // initPaymentMethod has to run before the popup is opened, because the popup reads the
        // option lists it attaches. The address and bill requests are asynchronous and are
        // finished in onResponseSuccess.
        initPaymentMethod()
        setProductInfo()
        getAddressInfo()
        requestBillInfo()
        initPayCheck()
    }

    /**
     * With empty agreement text the agreement row is hidden and permission is granted at once.
     * Otherwise the link always opens the agreement dialog; the checkbox clears permission when
     * unticked and opens the dialog when ticked.
     */
    private fun initPayCheck() {
        val agreementContent = produceInfo?.mallActivityAgreement?.agreementContent
        if (TextUtils.isEmpty(agreementContent)) {
            llBuyPermission.setVisibleOrGone(false)
            isBuyPermission = true
        }
        tvBuyPermission.setOnClickListener {
            showBuyPermissionDialog()
        }
        cbBuyPermission.setOnClickListener {
            isBuyPermission = cbBuyPermission.isChecked
            LogUtils.err(">>>>>??????" + isBuyPermission)
            if (isBuyPermission) {
                showBuyPermissionDialog()
            }
        }
    }

    /**
     * Confirming the dialog both grants permission and ticks the box, so agreeing through the link
     * counts the same as ticking.
     */
    private fun showBuyPermissionDialog() {
        RichTextDialog(this, produceInfo?.mallActivityAgreement) {
            isBuyPermission = true
            cbBuyPermission.isChecked = true
        }.show()
    }

    //支付方式处理
    private fun initPaymentMethod() {
        // Adds freight to each entry's unit price in place; for example, price 10 with freight 2
        // becomes 12. For payCat "1", "2" or "3" it also shows that category's row and attaches
        // the option beans added to the list. Each bean carries the category, a pay-type constant,
        // the entry's sellingCcq and the freight-inclusive price. It runs once from onCreate;
        // because sellingPrice is overwritten, a second call would add the freight again.
        paymentList?.let { list ->
            for (i in list.indices) {
                val productInfo = list[i]
                // A missing price or freight counts as 0.
                val sellingPrice: Number = productInfo.sellingPrice?.toDouble() ?: 0.0
                val freight: Number = produceInfo?.freight?.toDouble() ?: 0.0
                //支付价格=价格 + 运费
                val payPrice = sellingPrice.plus(freight)
                productInfo.sellingPrice = payPrice.toString()
                if ("1" == productInfo.payCat) {
                    llCashPayment.setVisibleOrGone(true)
                    val paymentMethods = ArrayList<PaymentMethodBean>()
                    val bean1 = PaymentMethodBean(null, null, "1", PaymentMethodBean.PAY_TYPE_XIANJIN_ZFB, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean2 = PaymentMethodBean(null, null, "1", PaymentMethodBean.PAY_TYPE_XIANJIN_WX, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean3 = PaymentMethodBean(null, null, "1", PaymentMethodBean.PAY_TYPE_XIANJIN_JILI, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean4 = PaymentMethodBean(null, null, "1", PaymentMethodBean.PAY_TYPE_XIANJIN_BOX, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean5 = PaymentMethodBean(null, null, "1", PaymentMethodBean.PAY_TYPE_XIANJIN_YINLIAN, productInfo.sellingCcq, payPrice.toString(), false, null)
                    paymentMethods.add(bean1)
                    paymentMethods.add(bean2)
                    paymentMethods.add(bean3)
                    paymentMethods.add(bean4)
                    list[i].list = paymentMethods
                }
                if ("2" == productInfo.payCat) {
                    llPointsPayment.setVisibleOrGone(true)
                    val paymentMethods = ArrayList<PaymentMethodBean>()
                    val bean1 = PaymentMethodBean(null, null, "2", PaymentMethodBean.PAY_TYPE_JIFEN_ZFB, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean2 = PaymentMethodBean(null, null, "2", PaymentMethodBean.PAY_TYPE_JIFEN_WX, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean3 = PaymentMethodBean(null, null, "2", PaymentMethodBean.PAY_TYPE_ZUHE_JILI, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean4 = PaymentMethodBean(null, null, "2", PaymentMethodBean.PAY_TYPE_ZUHE_BOX, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean5 = PaymentMethodBean(null, null, "2", PaymentMethodBean.PAY_TYPE_JIFEN_YINLIAN, productInfo.sellingCcq, payPrice.toString(), false, null)
                    paymentMethods.add(bean1)
                    paymentMethods.add(bean2)
                    paymentMethods.add(bean3)
                    paymentMethods.add(bean4)
                    list[i].list = paymentMethods
                }
                if ("3" == productInfo.payCat) {
                    llUnionPayment.setVisibleOrGone(true)
                    val paymentMethods = ArrayList<PaymentMethodBean>()
                    val bean1 = PaymentMethodBean(null, null, "3", PaymentMethodBean.PAY_TYPE_ZUHE_ZFB, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean2 = PaymentMethodBean(null, null, "3", PaymentMethodBean.PAY_TYPE_ZUHE_WX, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean3 = PaymentMethodBean(null, null, "3", PaymentMethodBean.PAY_TYPE_ZUHE_JILI, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean4 = PaymentMethodBean(null, null, "3", PaymentMethodBean.PAY_TYPE_ZUHE_BOX, productInfo.sellingCcq, payPrice.toString(), false, null)
                    val bean5 = PaymentMethodBean(null, null, "3", PaymentMethodBean.PAY_TYPE_JIFEN_YINLIAN, productInfo.sellingCcq, payPrice.toString(), false, null)
                    paymentMethods.add(bean1)
                    paymentMethods.add(bean2)
                    paymentMethods.add(bean3)
                    paymentMethods.add(bean4)
                    list[i].list = paymentMethods
                }
            }
        }
    }

    /**
     * Price and SKU rows both show the product's sellingPrice, and a missing freight is shown as
     * "0.0".
     */
    private fun setProductInfo() {
        ivCommodity.loadImage(produceInfo?.itemPic.toString())
        tvCommodityTitle.text = produceInfo?.itemTitle
        tvCommodityPrice.text = "¥" + produceInfo?.sellingPrice.toString()
        tvCommoditySku.text = "¥" + produceInfo?.sellingPrice.toString()
        val freight = produceInfo?.freight ?: "0.0"
        tvCommodityFreight.text = "¥" + freight
    }

    /**
     * Adds or subtracts one from the current text and writes it back, which fires the watcher;
     * unparsable text is reset to "1".
     */
    private fun numDeal(isAdd: Boolean) {
        val etInput = etNum.getTextStr()
        val inputNum = etInput.toIntOrNull()
        if (inputNum != null) {
            if (isAdd) {
                etNum.setText((inputNum + 1).toString())
            } else {
                etNum.setText((inputNum - 1).toString())
            }
        } else {
            etNum.setText("1")
        }
    }

    private fun dealTotalPrice() {
        val buyNum = etNum.getTextStr().toDouble()
        val price = produceInfo?.sellingPrice?.toDouble()
        val freight = produceInfo?.freight?.toDouble()
        tvBuyNum.text = "x" + etNum.getTextStr()
        paymentList?.let {
            for (i in it.indices) {
                val productInfo = it[i]
                if ("1" == productInfo.payCat) {
                    val sum: Double = buyNum.times(productInfo.sellingPrice?.toDouble() ?: 0.0)
                    tvCash.text = "(¥" + format2(sum) + ")"
                }
                if ("2" == productInfo.payCat) {
                    val sum: Double = buyNum.times(productInfo.sellingCcq?.toDouble() ?: 0.0)
                    tvPoints.text = "(淘豆  " + format6(sum) + ")"
                }
                if ("3" == productInfo.payCat) {
                    val cash: Double = buyNum.times(productInfo.sellingPrice?.toDouble() ?: 0.0)
                    val portion: Double = buyNum.times(productInfo.sellingCcq?.toDouble() ?: 0.0)
                    val cashStr = "¥" + format2(cash)
                    val portionStr = "淘豆 " + format6(portion)
                    tvUnionPayment.text = "(" + cashStr + " + " + portionStr + ")"
                }
            }
        }
    }

    /**
     * The loading bar shown here is dismissed in the response handlers.
     */
    private fun getAddressInfo() {
        showLoadingBar()
        buildRequest("/mall/shippingAddress/list").executePostRequest()
    }

    /**
     * The popup gets the payment list and the quantity as text. Its callback records the chosen
     * pay type and category and then starts order creation.
     */
    private fun showPaymentMethod() {
        if (!isBuyPermission) {
            showMsg("请阅读并同意《用户购买协议》")
            return
        }
        val list = paymentList
        val buyNum = etNum.getTextStr()

        PaymentMethodPopupwindow(mActivity, list, buyNum, false) { payType, payCat ->
            this.payCat = payCat
            this.mPayType = payType
            createOrder()
        }
    }

    var mPayType: String? = null
    var payCat: String? = null
    /**
     * Filled from the createOrder reply; the retry action in showPayPwdErrorTip reuses it to pay
     * for the same order again.
     */
    private var orderInfo: OrderInfoResponse? = null
    /**
     * Evaluated when the activity is constructed, while mPayType is still null. getPayInfo
     * recomputes it before every pay request, and both response handlers match pay replies against
     * it.
     */
    private var mSeckillPayApi:String = PaymentMethodBean.getMallOrderPayApi(mPayType)

    /**
     * Needs an address, or it stops with a prompt. It sends the activity id, quantity, address
     * fields, the remark as "ext", payType and productCode mapped from mPayType, payCat and the
     * freight string, which defaults to "0.0". The reply continues in onResponseSuccess.
     */
    private fun createOrder() {
        if (addressInfo == null) {
            showMsg("请添加收货地址")
            return
        }
        showLoadingBar()
        val request = buildRequest("/mallActivity/createOrder")
        request.addParam("actId", produceInfo?.id)
        request.addParam("itemNum", etNum.getTextStr())
        request.addParam("addressId", addressInfo?.id)
        request.addParam("shippingName", addressInfo?.shippingName)
        request.addParam("shippingPhone", addressInfo?.shippingPhone)
        request.addParam("cityName", addressInfo?.cityName)
        request.addParam("address", addressInfo?.address)
        request.addParam("ext", etRemark.getTextStr())
        request.addParam("payType", PaymentMethodBean.getSanDeOrOtherPayType(mPayType))
        request.addParam("productCode", PaymentMethodBean.getAliOrWxProductCode(mPayType))
        request.addParam("payCat", payCat)

        val freight = produceInfo?.freight ?: "0.0"//运费
        request.addParam("freight", freight)

        request.executePostRequest()
    }

    /**
     * Uses the payCat from the server's order rather than the popup's field. Category "2" or "3",
     * or the listed cash pay types, first show the trade-password dialog. Its three actions open
     * the password-change screen, send the request with the MD5 of the entered password as
     * adminPassword, or open the unpaid order's detail. All other types post the request straight
     * away.
     */
    private fun getPayInfo(orderInfo: OrderInfoResponse?) {
        mSeckillPayApi = PaymentMethodBean.getMallOrderPayApi(mPayType)

        val orderNo = orderInfo?.tradeId
        //支付分类：1现金，2积分，3组合支付
        val payCat = orderInfo?.payCat
        val request = buildRequest(mSeckillPayApi)
        request.addParam("orderNo", orderNo)
        request.addParam("payType", PaymentMethodBean.getSanDeOrOtherPayType(mPayType))
        request.addParam("productCode", PaymentMethodBean.getAliOrWxProductCode(mPayType))
        request.addParam("payCat", payCat)
        if (payCat == "2" ||
                payCat == "3" ||
                mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN ||
                mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI ||
                mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_BOX) {
            TradPasswordDialog(this, null, false, {
                ActivityHelper.openModifyManagerPassword(this)
            }, {
                showLoadingBar()
                request.addParam("adminPassword", it.md5())
                request.executePostRequest()
            }, {
                //显示未支付状态的order
                gotoOrderDetail(orderInfo?.tradeId.toString())
            })
        } else {
            showLoadingBar()
            request.executePostRequest()
        }
    }

    /**
     * Routes each reply by request path to the order, pay, address or bill step.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        if (request.matchPost("/mallActivity/createOrder")) {
            // Posted before parsing, so listeners refresh the flash-sale detail even if parsing
            // fails.
            EventBus.getDefault().post(UpdateSeckillDetaillEvent())
            orderInfo = try {
                Gson().fromJson(response.data, OrderInfoResponse::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                // On a parse failure it reports the exception to the crash reporter and falls back
                // to an empty instance made by reflection; getPayInfo is still called with it.
                OrderInfoResponse::class.java.newInstance()
            }
            getPayInfo(orderInfo)
        } else if (request.matchPost(mSeckillPayApi)) {
            // For these balance-style pay types, a successful pay reply means the order is already
            // paid, so payResult sends the user to the order list. Other types return a payment
            // payload string, which the inherited payAllType hands on.
            if (mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN ||
                    mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN ||
                    mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_JILI ||
                    mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI ||
                    mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_BOX ||
                    mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_BOX) {
                payResult(PAY_SUCCESS)
                ToastUtil.showToast(this, "支付成功")
            } else {
                val orderPayInfo = try {
                    Gson().fromJson(response.data, String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                    e.printStackTrace()
                    String::class.java.newInstance()
                }
                payAllType(mPayType, orderPayInfo, "sandcash")
            }
        } else if (request.matchPost("/mall/shippingAddress/list")) {
            val data: List<ShippingAddressResponse> = try {
                Gson().fromJson(response.data, ParameterizedTypeImpl(ShippingAddressResponse::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                ArrayList<ShippingAddressResponse>()
            }
            // Only the first address flagged default "1" is applied; the return leaves
            // onResponseSuccess from inside the inline forEach. If no address is the default, the
            // add-address row stays visible.
            data.forEach {
                if (it.isDefault() == "1") {
                    setAddressInfo(it)
                    return
                }
            }
        } else if (request.matchGet("/bill/info")) {
            // Stores the parsed user balances on the cached user from UserManager.
            val userCcqObj = Gson().fromJson(response.data, UserCcqBean::class.java)
            UserManager.getUser()?.userBase?.userCcq = userCcqObj
        }
    }

    /**
     * Only dismisses the loading bar on top of the inherited handling.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    /**
     * Code 697 is handled on its own: its data string is parsed as the message for the
     * payment-password error dialog, and null falls back to a default text. Any other failure of
     * the pay request sends the user to the order list in the unpaid state with the server
     * message. All remaining failures go to the inherited handler.
     */
    override fun onRequestFailed(request: THZRequest, response: Response) {
        dismissLoadingBar()
        if (response.code == 697) {
            val data = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                null
            }
            showPayPwdErrorTip(data)
        } else {
            if (request.matchPost(mSeckillPayApi)) {
                gotoOrderList(UN_PAY)
                ToastUtil.showToast(this, "支付失败：${response.msg}", true)
            }else{
                super.onRequestFailed(request, response)
            }
        }
    }

    /**
     * The three actions open the password-change screen, retry with the stored orderInfo, or open
     * that order's detail. Retrying goes through getPayInfo, so the password dialog appears again
     * for the types that need it.
     */
    private fun showPayPwdErrorTip(tipMsg: String?) {
        val msg = tipMsg ?: "支付密码错误，请重试"
        val dialog = CommonDialog()
        val btn1Text = getString(R.string.forget_pwd)
        val btn2Text = getString(R.string.retry)
        dialog.showDialog(this, false, msg, null, btn1Text, btn2Text, {
            ActivityHelper.openModifyManagerPassword(this)
        }, {
            getPayInfo(orderInfo)
        }, {
            gotoOrderDetail(orderInfo?.tradeId.toString())
        })
    }

    /**
     * Acts only on an OK result from the address-picker request code, parsing the "address_info"
     * JSON extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && ShippingAddressActivity.REQUEST_ADDRESS_CODE == requestCode) {
            data?.let {
                val info = it.getStringExtra("address_info")
                addressInfo = Gson().fromJson(info, ShippingAddressResponse::class.java)
                //设置地址
                setAddressInfo(addressInfo)
            }
        }
    }

    /**
     * The add-address row is swapped for the address details only when the address is non-null;
     * the text fields are filled in either case.
     */
    private fun setAddressInfo(address: ShippingAddressResponse?) {
        addressInfo = address
        address?.let {
            llAddAddress.setVisibleOrGone(false)
            llAddressInfo.setVisibleOrGone(true)
        }
        tvUsername.text = addressInfo?.shippingName
        tvPhone.text = addressInfo?.shippingPhone
        tvAddress.text = "${addressInfo?.cityName}${addressInfo?.address}"
    }

    /**
     * Every payment outcome ends on the order list, filtered by the result code.
     */
    override fun payResult(payResult: Int) {
        gotoOrderList(payResult)
    }

    /**
     * Both navigation helpers finish this screen so that returning does not reopen a confirmed
     * order.
     */
    private fun gotoOrderList(payResult: Int) {
        OrderSeckillListActivity.startActivity(mActivity, payResult)
        finish()
    }

    private fun gotoOrderDetail(tradeId: String) {
        OrderSeckillDetailActivity.startActivity(mActivity, tradeId)
        finish()
    }

    /**
     * A GET request; onResponseSuccess saves the result on the cached user.
     */
    private fun requestBillInfo() {
        buildRequest("/bill/info").executeGetRequest()
    }

    /**
     * When an UpdateAssetsEvent arrives, the balances are fetched again.
     */
    @Subscribe
    fun updateAssetsEvent(events: UpdateAssetsEvent) {
        requestBillInfo()
    }

    /**
     * startActivity serialises the product bean to JSON under PRODUCT_INFO, and onCreate parses it
     * back.
     */
    companion object {
        const val PRODUCT_INFO = "product_info"
        fun startActivity(context: Context, produceInfo: GoodsSeckillDetailBean) {
            val intent = Intent(context, ConfirmSeckillOrderActivity::class.java)
            intent.putExtra(PRODUCT_INFO, Gson().toJson(produceInfo))
            context.startActivity(intent)
        }
    }
}
