/*
 * Shows a withdrawal form whose balance, minimum, fee and payout target depend on the activity
 * type passed in the launch intent, and submits a withdrawal after a chain of checks and dialogs.
 * Each onResume sends GET requests for withdrawal home data and for sign and bank info, plus a
 * POST for store bill data when the type is STORE. onResponseSuccess routes each reply by path
 * into showData or signInfoSuccess, which cache the beans in fields and refresh the views. The
 * withdraw button reads those cached beans, so while they are still null it stops and requests
 * them again. A shared StatusLiveData value of "finish" closes the page.
 */
package com.renlelia.liantao.module.withdrawal

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.CommonResultBean
import com.renlelia.liantao.business.model.gaodeng.GaoDengBean
import com.renlelia.liantao.business.model.store.SignInfoBean
import com.renlelia.liantao.business.model.store.StoreManageBean
import com.renlelia.liantao.business.model.user.WithdrawHomeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.MoneyValueFilter
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.getUserViewModel
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.gaodeng.GaoDengWebViewActivity
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.GaoDengAesUtil
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

import java.math.BigDecimal

import kotlinx.android.synthetic.main.wallet_activity_withdrawal.*
import me.jessyan.autosize.internal.CancelAdapt

/**
 * Implements CancelAdapt, the AndroidAutoSize marker that leaves this screen out of size
 * adaptation.
 */
class WalletWithdrawalActivityNoGaoDeng : THZBaseActivity(), CancelAdapt {


    /**
     * Holds the single CommonDialog this screen is currently showing; every method that shows a
     * new one dismisses this first, so the prompts never stack.
     */
    private var mDialog: Dialog? = null

    /**
     * Set by signInfoSuccess from /bill/getAliPayInfo. While it is null the real-name and signing
     * checks on the button are skipped, but the bank-card check still fails because isEmpty is
     * true for null.
     */
    var mSignInfo: SignInfoBean? = null
    /**
     * Requested and set only for TYPE_STORE; it supplies that type's balance, minimum, rate and
     * charge.
     */
    var mStoreBillInfoBean: StoreManageBean? = null
    /**
     * Set from /user/withdraw/home; it supplies balance, minimum, rate and charge for every
     * non-STORE type and userAlipay for the payout account. The button requests it again when it
     * is null, whatever the type.
     */
    var mUserMoneyBean: WithdrawHomeBean? = null
    /**
     * Holds one of the TYPE_ constants from the launch extra and stays empty when none is given.
     * The empty value falls into every else branch: bank-card layout, withdrawType "1" and
     * userBill.canWithdraw.
     */
    var mActivityType: String = ""
    //从服务器获取
    private var mCanWithdraw: String = "0"

    companion object {
        /**
         * Intent extra key under which startActivity stores the type; the values below are
         * compared with mActivityType throughout the class.
         */
        const val ACTIVITY_TYPE: String = "ACTIVITY"
        const val TYPE_SELF: String = "ZIYING"
        const val TYPE_STREET: String = "LIANJIE"
        const val TYPE_JILI: String = "JiLi"
        const val TYPE_TAOBAO: String = "TAOBAO"
        const val TYPE_BOX: String = "BOX"
        const val TYPE_STORE: String = "STORE"

        /**
         * activityType may be null, in which case getStringExtra returns null and mActivityType
         * keeps its empty default.
         */
        fun startActivity(context: Context, activityType: String? = null) {
            val intent = Intent(context, WalletWithdrawalActivityNoGaoDeng::class.java)
            intent.putExtra(ACTIVITY_TYPE, activityType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_activity_withdrawal)
        initToolbar("提现")
        BarUtils.setStatusBarLightMode(this, true)
        // Overwrites any earlier value in the shared StatusLiveData, so a leftover "finish" is not
        // delivered when the withdraw button later registers its observer.
        StatusLiveData.getInstance().postValue("")
        intent?.let {
            it.getStringExtra(ACTIVITY_TYPE)?.let {
                mActivityType = it
            }
        }
        // JILI and TAOBAO pay out to the userAlipay account and show the real-name and
        // partner-policy areas; every other type pays out to the bank card.
        if (mActivityType == TYPE_JILI || mActivityType == TYPE_TAOBAO) {
            llAliPayArea.setVisibleOrGone(true)
            llBankArea.setVisibleOrGone(false)
            llRealNameArea.setVisibleOrGone(true)
            llPartnerPolicy.setVisibleOrGone(true)
        } else {
            llAliPayArea.setVisibleOrGone(false)
            llBankArea.setVisibleOrGone(true)
            llRealNameArea.setVisibleOrGone(false)
            llPartnerPolicy.setVisibleOrGone(false)
        }
        llAliPayArea.setOnClickListener {
            ActivityHelper.openBindAlipayActivity(this)
        }
        llBankArea.setOnClickListener {
            ActivityHelper.openBindBankCardActivity(this)
        }
        tvAllPrice.setOnClickListener {
            // Fills the field with the cached balance, which stays "0" until showData has run.
            etMoney.setText(mCanWithdraw.toDouble().format2())
        }

        // Checks run in order and stop at the first failure, each with a toast or dialog: payout
        // target details, then cached data, then an amount that is present and at least the
        // minimum. Only after all of them does the dialog chain start.
        stWithdrawal.setOnClickListener {
            if (mActivityType != TYPE_JILI && mActivityType != TYPE_TAOBAO) {
                //提现到银行卡业务
                if (TextUtils.isEmpty(mSignInfo?.bankCardNo)) {
                    ToastUtils.showShort("请先完善银行卡信息")
                    return@setOnClickListener
                }
            } else {
                //提现到支付宝业务
                // 1. 判断是否读了协议
                if (!tvCheckBox.isChecked) {
                    ToastUtils.showShort("请阅读并同意《共享经济合作伙伴协议》")
                    return@setOnClickListener
                }

                //2. 判断是否有实名信息
                if (mSignInfo != null && (mSignInfo?.realName.isNullOrEmpty()
                    || mSignInfo?.cardId.isNullOrEmpty())
                ) {
                    showEditAuthDialog()
                    return@setOnClickListener
                }

                //3. 判断支付宝跳过没
                if (mUserMoneyBean != null && mUserMoneyBean?.userAlipay == null) {
                    showEditAliDialog()
                    return@setOnClickListener
                }

                //4. 判断是否签约跳过没
                if (mSignInfo?.isAuth == "0") {
                    showSignDialog()
                    return@setOnClickListener
                }
            }

            // Every type needs the home data, so a missing bean triggers a new request instead of
            // a submission.
            if (mUserMoneyBean == null) {
                ToastUtils.showShort("未获取到数据，请点击重试")
                requestAliInfo()
                return@setOnClickListener
            }

            if (mActivityType == TYPE_STORE && mStoreBillInfoBean == null) {
                ToastUtils.showShort("未获取到数据，稍后重试")
                requestBillInfo()
                return@setOnClickListener
            }

            val money = etMoney.getTextStr()
            if (money.isEmpty()) {
                ToastUtils.showShort("请输入要提现的金额")
                return@setOnClickListener
            }

            // Falls back to 5 when the bean has no minimumCommission; with that default, typing
            // 4.5 shows the "minimum 5" toast and stops.
            val needMoney = if (mActivityType == TYPE_STORE) {
                (mStoreBillInfoBean?.minimumCommission ?: "5").toDouble()
            } else {
                (mUserMoneyBean?.minimumCommission ?: "5").toDouble()
            }

            if (money.toDouble() < needMoney) {
                ToastUtils.showShort("最低提现${needMoney}元")
                return@setOnClickListener
            }
            // The isFinishing guard keeps dialogs from being shown on an activity that is already
            // closing.
            if (!this@WalletWithdrawalActivityNoGaoDeng.isFinishing) {
                val dialog = WithdrawalHintDialog(this@WalletWithdrawalActivityNoGaoDeng)
                // Confirming the hint dialog opens the charge dialog with the amount, type, rate
                // and charge. Confirming that opens TradPasswordDialog: its first callback opens
                // password modification, and its second submits withdraw with the entered password
                // and the current field text.
                dialog.setCallback {
                    val chargeDialog = WithdrawalChargeHintDialog(this@WalletWithdrawalActivityNoGaoDeng)
                    chargeDialog.setCallBack { _, _, _ ->
                        TradPasswordDialog(
                            this@WalletWithdrawalActivityNoGaoDeng,
                            "",
                            {
                                ActivityHelper.openModifyManagerPassword(this@WalletWithdrawalActivityNoGaoDeng)
                            },
                            {
                                withdraw(it, etMoney.getTextStr())

                            })
                        // The charge dialog closes as soon as the password dialog has been
                        // created.
                        chargeDialog.dismiss()

                    }
                    chargeDialog.setWithdrawAmount(etMoney.getTextStr())
                    chargeDialog.setMWithdrawType(mActivityType)
                    if (mActivityType == TYPE_STORE) {
                        chargeDialog.setWithdrawRate(mStoreBillInfoBean?.withdrawRate)
                        chargeDialog.setWithdrawCharge(mStoreBillInfoBean?.withdrawCharge)
                    } else {
                        chargeDialog.setWithdrawRate(mUserMoneyBean?.withdrawRate)
                        chargeDialog.setWithdrawCharge(mUserMoneyBean?.withdrawCharge)
                    }

                    chargeDialog.show()
                }
                dialog.show()
            }

            //关闭提现页面观察者
            StatusLiveData.getInstance().observe(this, Observer {
                // A later post of "finish" to the shared StatusLiveData closes this screen. The
                // observer is added only when a press passes every check, once for each such
                // press.
                if ("finish" == it)
                    this@WalletWithdrawalActivityNoGaoDeng.finish()

            })

        }
        // MoneyValueFilter and a 9-character cap limit what can be typed; the watcher below then
        // compares the value with the balance.
        etMoney.filters = arrayOf(MoneyValueFilter(),  InputFilter.LengthFilter(9))
        etMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Commas are removed before parsing. For example, with a balance of "100", typing
                // 120 switches tvMoney to the over-limit warning in selected state and shows a
                // toast, while 80 brings back the balance text.
                val moneyStr = s.toString().replace(",", "")
                val money = mCanWithdraw.toDouble();
                if (moneyStr.isNotEmpty() && moneyStr.toDouble() > money) {
                    tvMoney.text = "金额已经超过可提现余额"
                    tvMoney.isSelected = true;
                    ToastUtils.showShort("提现金额超限")
                } else {
                    tvMoney.text = "可提现余额 ${money.format2()?.toBigDecimalStr()}"
                    tvMoney.isSelected = false;
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        //编辑用户实名信息
        tipEdit.setOnClickListener {
            // Editing real-name data needs userAlipay first; without it the prompt to complete it
            // appears instead.
            if (mUserMoneyBean?.userAlipay == null) {
                showEditAliDialog()
            } else {
                EditAuthActivity.actionStart(this@WalletWithdrawalActivityNoGaoDeng, mSignInfo, mUserMoneyBean)
            }
        }

        //联系我们
        tvContact.setOnClickListener {
            ActivityHelper.openContactActivity(this, UserManager.user?.userBase)
        }

        //合作协议
        tvH5.setOnClickListener {
            ActivityHelper.openPartnerActivity(this@WalletWithdrawalActivityNoGaoDeng)
        }
        initVerifyLayout()
    }

    /**
     * The name and ID card fields are display-only with their clear icons hidden; changes go
     * through tipEdit and EditAuthActivity.
     */
    private fun initVerifyLayout() {

        ivDelName.setVisibleOrGone(false)
        ivDelId.setVisibleOrGone(false)

        //认证编辑按钮显示
        tipEdit.setVisibleOrGone(true)
        etName.isEnabled = false
        etIdCard.isEnabled = false
    }

    /**
     * Called from onRequestFailed. The left button opens password modification and the right
     * button only closes the dialog so the user can try again.
     */
    private fun showPasswordErrorDialog() {
        val dialog = NormalDialog(this)
        dialog.isTitleShow(false)
            .bgColor(getColorEx(R.color.white))
            .cornerRadius(5f)
            .content("支付密码错误，请重试")
            .contentGravity(Gravity.CENTER)
            .titleLineColor(getColorEx(R.color.colorD8D8D8))
            .contentTextColor(getColorEx(R.color.color222222))
            .dividerColor(getColorEx(R.color.color222222))
            .btnTextSize(15.5f, 15.5f)
            .btnText("忘记密码", "重试")
            .contentHeiht(ViewUtil.dip2px(this, 95f))
            .btnTextColor(
                getColorEx(R.color.color222222),
                getColorEx(R.color.colorDEBB7A)
            )
            .btnPressColor(getColorEx(R.color.color2B2B2B))
            .widthScale(0.85f)
            .show()
        dialog.setOnBtnClickL(
            OnBtnClickL {
                ActivityHelper.openModifyManagerPassword(this)
                dialog.dismiss()
            },
            OnBtnClickL {
                dialog.dismiss()
            })

    }

    /**
     * This extension is declared inside the activity, so it can only be used here. It sets the
     * height of NormalDialog's private mTvContent TextView by reflection. Any exception, such as a
     * missing field, is swallowed and the dialog keeps its default content height. It returns the
     * same dialog so it fits into the builder chain.
     */
    fun NormalDialog.contentHeiht(height: Int): NormalDialog {
        val clazz = this.javaClass
        try {
            val field = clazz.getDeclaredField("mTvContent")
            field.setAccessible(true)
            val obj = field.get(this)
            val tvContent = obj as TextView
            // 获取原来的LayoutParams
            val params = tvContent.layoutParams
            // 更改其高度
            params.height = height
            // 重新应用
            tvContent.layoutParams = params
            // Turns the field's accessible flag back off after the change.
            field.setAccessible(false)
        } catch (e: Exception) {
        }
        return this
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网络请求处理
    ///////////////////////////////////////////////////////////////////////////
    override fun onResume() {
        super.onResume()

        // The data requests run on every resume, so coming back from the bind, edit-auth or
        // signing screens reloads the account state.
        requestAliInfo()
        requestSignInfoAndBankCard()

        // Store bill data is fetched only for STORE, the only type that reads mStoreBillInfoBean.
        if (mActivityType == TYPE_STORE) {
            requestBillInfo()
        }
    }

    private fun requestSignInfoAndBankCard() {
        // The reply to this GET is handled by signInfoSuccess.
        buildRequest("/bill/getAliPayInfo")
            .executeGetRequest()
    }

    fun requestAliInfo() {
        // The reply is parsed as WithdrawHomeBean and passed to showData.
        buildRequest("/user/withdraw/home").executeGetRequest()
    }

    fun requestBillInfo() {
        // The reply to this POST is parsed as StoreManageBean and passed to showData.
        buildRequest("/street/bill/data")
            .executePostRequest()
    }

    /**
     * STORE posts to the street apply path and all other types to /user/withdraw. The password is
     * sent as its md5. withdrawType follows the when below; STORE is not listed there, so it sends
     * "1", the same as an empty type.
     */
    fun withdraw(adminPassword: String, money: String) {
        buildRequest(if (mActivityType == TYPE_STORE) "/street/withdraw/apply" else "/user/withdraw").apply {
            addParam("adminPassword", adminPassword.md5())
            addParam("money", money)
            addParam(
                "withdrawType",
                when (mActivityType) {
                    TYPE_SELF -> "4"
                    TYPE_STREET -> "5"
                    TYPE_JILI -> "3"
                    TYPE_TAOBAO -> "6"
                    TYPE_BOX -> "7"
                    else -> "1"
                }
            )
        }.executePostRequest()
    }

    /**
     * Dispatches on path and method. Each parse failure is reported to Bugly with the code, msg,
     * exception message and raw data, then replaced by a default-constructed bean so the screen
     * still updates.
     */
    override fun onResponseSuccess(
        request: THZRequest,
        response: Response
    ) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/user/withdraw/home")) {
            val bean = try {
                Gson().fromJson(
                    response.data,
                    WithdrawHomeBean::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                val nameStr =
                    "数据解析 " + "code:${response.code}," + "msg:${response.msg}," + "eMessage:${e.message}," + "data:${response.data}"
                CrashReport.postCatchedException(
                    ResponseParseException(
                        nameStr,
                        e
                    )
                )
                e.printStackTrace()
                WithdrawHomeBean()
            }
            // Passing null for the bill lets showData keep the cached StoreManageBean.
            showData(bean, null)
        } else if (request.matchPost("/user/withdraw") || request.matchPost("/street/withdraw/apply")) {
            val bean = try {
                Gson().fromJson(
                    response.data,
                    CommonResultBean::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                val nameStr =
                    "数据解析 " + "code:${response.code}," + "msg:${response.msg}," + "eMessage:${e.message}," + "data:${response.data}"
                CrashReport.postCatchedException(
                    ResponseParseException(
                        nameStr,
                        e
                    )
                )
                e.printStackTrace()
                CommonResultBean()
            }

            // On success, JILI and TAOBAO open the result screen with the userAlipay name and
            // account (empty strings when absent) and the entered amount. Other types show a
            // confirmation whose button refreshes the user through the view model and closes this
            // page.
            if (bean.isOk) {
                if (mActivityType == TYPE_JILI || mActivityType == TYPE_TAOBAO) {

                    val realName =  mUserMoneyBean?.userAlipay?.realName?:""
                    val account = mUserMoneyBean?.userAlipay?.account?:""
                    ActivityHelper.openWithdrawalResultActivity(this,
                        WithdrawalResutActivity.WithdrawalResut(
                            realName, account, etMoney.getTextStr()))

                } else {
                    this@WalletWithdrawalActivityNoGaoDeng.mDialog?.dismiss()
                    this@WalletWithdrawalActivityNoGaoDeng.mDialog = CommonDialog.showDialog(
                        this,
                        "温馨提示",
                        "提现申请成功，我们会尽快处理！",
                        null,
                        "确认",
                        {

                            getUserViewModel().updateUserBean()
                            this@WalletWithdrawalActivityNoGaoDeng.finish()
                        })
                }
            }
        } else if (request.matchPost("/street/bill/data")) {
            val bean = try {
                Gson().fromJson(
                    response.data,
                    StoreManageBean::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                val nameStr =
                    "数据解析 " + "code:${response.code}," + "msg:${response.msg}," + "eMessage:${e.message}," + "data:${response.data}"
                CrashReport.postCatchedException(
                    ResponseParseException(
                        nameStr,
                        e
                    )
                )
                e.printStackTrace()
                StoreManageBean()
            }
            // Passing null for the home bean keeps the cached one, and on this path the userAlipay
            // labels are not updated.
            showData(null, bean)
        } else if (request.matchGet("/bill/getAliPayInfo")) {
            val bean = try {
                Gson().fromJson(
                    response.data,
                    SignInfoBean::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                val nameStr =
                    "数据解析 " + "code:${response.code}," + "msg:${response.msg}," + "eMessage:${e.message}," + "data:${response.data}"
                CrashReport.postCatchedException(
                    ResponseParseException(
                        nameStr,
                        e
                    )
                )
                e.printStackTrace()
                SignInfoBean()
            }
            signInfoSuccess(bean)

        }
    }

    /**
     * 显示完善支付宝信息提示
     */
    fun showEditAliDialog() {
        // Replaces any open prompt; confirming it opens the account binding screen.
        this.mDialog?.dismiss()
        this.mDialog = CommonDialog.showDialog(
            this@WalletWithdrawalActivityNoGaoDeng,
            "温馨提示",
            "请先完善支付宝信息",
            "取消",
            "确认",
            {
                ActivityHelper.openBindAlipayActivity(this@WalletWithdrawalActivityNoGaoDeng)
            })
    }
    /**
     * 显示编辑用户信息界面
     */
    fun showEditAuthDialog() {
        // Confirming opens EditAuthActivity with the current sign and home beans, either of which
        // may be null.
        this.mDialog?.dismiss()
        this.mDialog = CommonDialog.showDialog(
            this@WalletWithdrawalActivityNoGaoDeng,
            "温馨提示",
            "请先完善实名信息",
            "取消",
            "确认",
            {
                EditAuthActivity.actionStart(this@WalletWithdrawalActivityNoGaoDeng, mSignInfo, mUserMoneyBean)
            })
    }
    /**
     * Does nothing until sign info has loaded. On confirm it checks again for userAlipay, then for
     * real name and ID, and shows the matching prompt; only when all of them exist does it open
     * the signing web page.
     */
    fun showSignDialog() {

        val signBean = mSignInfo ?: return
        this@WalletWithdrawalActivityNoGaoDeng.mDialog?.dismiss()
        this@WalletWithdrawalActivityNoGaoDeng.mDialog = CommonDialog.showDialog(
            this@WalletWithdrawalActivityNoGaoDeng,
            "温馨提示",
            "您尚未实名签约，请前往实名后再申请提现",
            "取消",
            "确认",
            {

                val name = signBean.realName
                val idcard = signBean.cardId

                if (mUserMoneyBean?.userAlipay == null) {
                    showEditAliDialog()
                }else if (name.isNullOrEmpty() || idcard.isNullOrEmpty()) {
                    showEditAuthDialog()
                } else {

                    // Builds the signing URL. A GaoDengBean with name, ID card, mobile (empty when
                    // absent) and app key is turned into JSON, encrypted by GaoDengAesUtil with
                    // its APP_SECRET constant, and sent as data together with the Base64 form of
                    // the app key, appended to HostContext.HTTP_CURRENT_GAO_DENG_H5.
                    val appKey = GaoDengAesUtil.APP_KEY
                    val appSecret = GaoDengAesUtil.APP_SECRET
                    val bean = GaoDengBean(name, idcard, signBean.mobile ?: "", appKey)
                    val data = com.quanetra.common.GaoDengAesUtil.encrypt(Gson().toJson(bean), appSecret)
                    val base64 = GaoDengAesUtil.getBase64(appKey)
                    val params = "/?data=" + data + "&appkey=" + base64
                    //高灯实名H5链接
                    val h5 = HostContext.HTTP_CURRENT_GAO_DENG_H5 + params
                    GaoDengWebViewActivity.startActivity(this@WalletWithdrawalActivityNoGaoDeng, h5)

                }
            })
    }

    /**
     * Caches the bean for the button checks and fills the read-only name and ID fields.
     */
    private fun signInfoSuccess(bean: SignInfoBean) {
        mSignInfo = bean
        //保存用户名和身份证，用于实名编辑信息
        etName.setText(bean.realName)
        etIdCard.setText(bean.cardId)
        //显示银行卡信息，没有时显示添加提示
        if (bean.bankCardNo.isNullOrEmpty()) {
            tvBankCardNo.text = "银行卡"
            tvBankUser.text = "你还没有完善银行卡信息，请添加"
        } else {
            tvBankCardNo.text = bean.bankCardNo
            tvBankUser.text = bean.bankCardUsername
        }
        // For JILI and TAOBAO, an unsigned user (isAuth "0") gets the signing prompt automatically
        // on every sign-info reply, which means on every resume.
        if (mActivityType == TYPE_JILI || mActivityType == TYPE_TAOBAO) {
            if (bean.isAuth == "0") {
                showSignDialog()
            }
        }

    }

    /**
     * Only withdraw requests get extra handling here: response code 1000 opens the password error
     * dialog, and other codes get nothing beyond the super call.
     */
    override fun onRequestFailed(request: THZRequest, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request.matchPost("/user/withdraw") || request.matchPost("/street/withdraw/apply")) {
            if (rep?.code == 1000) {
                showPasswordErrorDialog()
            }
        }
    }

    /**
     * Either argument may be null, and a non-null one replaces the cached bean, so home and bill
     * replies can arrive in any order.
     */
    private fun showData(bean: WithdrawHomeBean?, billInfo: StoreManageBean?) {
        bean?.let {
            mUserMoneyBean = bean
        }
        billInfo?.let {
            mStoreBillInfoBean = billInfo
        }

        // Picks the balance field for the type and defaults to "0". TAOBAO reads userBill.amount,
        // and the else branch covers an empty or unlisted type.
        mCanWithdraw = when (mActivityType) {
            TYPE_STORE -> {
                mStoreBillInfoBean?.canWithdraw ?: "0"
            }
            TYPE_SELF -> {
                mUserMoneyBean?.userBill?.mallCanWithdraw ?: "0"
            }
            TYPE_STREET -> {
                mUserMoneyBean?.userBill?.streetCanWithdraw ?: "0"
            }
            TYPE_JILI -> {
                mUserMoneyBean?.userBill?.rewardCanWithdraw ?: "0"
            }
            TYPE_TAOBAO -> {
                mUserMoneyBean?.userBill?.amount ?: "0"
            }
            TYPE_BOX -> {
                mUserMoneyBean?.userBill?.boxCanWithdraw ?: "0"
            }
            else -> {
                mUserMoneyBean?.userBill?.canWithdraw ?: "0"
            }
        }
        // The minimum used in the hint also defaults to 5.
        val minMoney = if (mActivityType == TYPE_STORE) {
            (mStoreBillInfoBean?.minimumCommission ?: "5").toDouble()

        } else {
            (mUserMoneyBean?.minimumCommission ?: "5").toDouble()

        }
        etMoney.hint = "最小提现金额为" + minMoney + "元"
        // The rate defaults to 0.006 and is shown as a percentage. Building the BigDecimal from
        // the double's string form and multiplying by 100 gives "0.600" for the default, without
        // the binary expansion that BigDecimal(Double) would carry.
        val withdrawRateDouble = if (mActivityType == TYPE_STORE) {
            (mStoreBillInfoBean?.withdrawRate ?: "0.006").toDouble()

        } else {
            (mUserMoneyBean?.withdrawRate ?: "0.006").toDouble()
        }
        val withdrawRate = BigDecimal(withdrawRateDouble.toString()).multiply(BigDecimal("100")).toPlainString()
        // The fixed charge defaults to 1.5.
        val withdrawCharge = if (mActivityType == TYPE_STORE) {
            (mStoreBillInfoBean?.withdrawCharge ?: "1.5").toDouble()

        } else {
            (mUserMoneyBean?.withdrawCharge ?: "1.5").toDouble()
        }
        // JILI and TAOBAO use tip_withdraw and tip_withdraw_4, while other types use
        // tip_withdraw_2 and tip_withdraw_3; each gets the percentage and the charge.
        if (mActivityType == TYPE_JILI || mActivityType == TYPE_TAOBAO) {

            tvWithdrawalTip.text = String.format(
                resources.getString(R.string.tip_withdraw),
                withdrawRate.toDouble().format2() + "%",
                withdrawCharge.format2()
            )
            tipContact.text = resources.getString(R.string.tip_withdraw_4)
        } else {
            tvWithdrawalTip.text = String.format(
                resources.getString(R.string.tip_withdraw_2),
                withdrawRate.toDouble().format2() + "%",
                withdrawCharge.format2()
            )
            tipContact.text = resources.getString(R.string.tip_withdraw_3)
        }

        // Only a home reply that carries userAlipay updates these two labels.
        bean?.userAlipay?.let {
            tvName.text = it.account
            tvPhone.text = it.realName
        }
        // Refreshes the balance label from the newly chosen mCanWithdraw.
        tvMoney.text = "可提现余额 ${mCanWithdraw.toDouble().format2().toBigDecimalStr()}"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this screen's observers from the shared StatusLiveData singleton.
        StatusLiveData.getInstance().removeObservers(this)
    }

}
