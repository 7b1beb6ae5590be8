/*
 * Runs the withdrawal screen. It reads a type from the intent and uses it to choose the payout
 * area (Alipay account or bank card), the real-name fields and the agreement checkbox. Each
 * onResume requests the withdraw home data and the sign/bank info, plus store bill data for STORE.
 * onResponseSuccess parses each reply with Gson and hands it to showData or signInfoSuccess, which
 * fill mUserMoneyBean, mStoreBillInfoBean, mSignInfo and mCanWithdraw. The amount watcher and the
 * submit button read those fields later. A submit that passes every check opens
 * WithdrawalHintDialog, then WithdrawalChargeHintDialog, then TradPasswordDialog, and only the
 * password callback calls withdraw.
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
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.gaodeng.GaoDengWebViewActivity
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.security.dialog.AuthDialog
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.GaoDengAesUtil
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil
import java.lang.reflect.Field
import java.math.BigDecimal
import kotlinx.android.synthetic.main.wallet_activity_withdrawal.*
import me.jessyan.autosize.internal.CancelAdapt

/**
 * 描述：提现
 */
class WalletWithdrawalActivity : THZBaseActivity(), CancelAdapt {
    /**
     * Holds the single CommonDialog opened by the show*Dialog helpers and the success dialog; each
     * of them dismisses the previous one before storing its own, so prompts never stack.
     */
    private var mDialog: Dialog? = null
    /**
     * Set only by signInfoSuccess. While it is still null, submit skips the real-name and signing
     * checks but fails the bank-card check, because TextUtils.isEmpty(null) is true.
     */
    @JvmField var mSignInfo: SignInfoBean? = null

    /**
     * Filled only from /street/bill/data, which is requested only for TYPE_STORE, so it stays null
     * for every other type.
     */
    @JvmField var mStoreBillInfoBean: StoreManageBean? = null

    /**
     * Filled from /user/withdraw/home and read for per-type balances, the minimum, the rate, the
     * charge and the bound Alipay account; submit will not continue while it is null.
     */
    @JvmField var mUserMoneyBean: WithdrawHomeBean? = null

    /**
     * Empty when the extra is missing; an empty or unknown value takes every default branch, such
     * as userBill.canWithdraw and withdrawType "1".
     */
    @JvmField var mActivityType: String = ""

    private var mCanWithdraw: String = "0"

    companion object {
        /**
         * This is the intent extra key, not a type value; the type values are the constants below
         * it.
         */
        const val ACTIVITY_TYPE = "ACTIVITY"//提现类型,若为店铺管理，应传 STORE
        const val TYPE_TAOBAO = "TAOBAO"//提现类型,若为淘宝，应传 TAOBAO
        const val TYPE_JILI = "JiLi"//提现类型,若为激励金额，应传 JiLi
        /**
         * Maps to userBill.mallCanWithdraw in showData and to withdrawType "4" in withdraw.
         */
        const val TYPE_SELF = "ZIYING"
        const val TYPE_STREET = "LIANJIE"//提现类型,若为联结，应传 LIANJIE
        const val TYPE_BOX = "BOX"//提现类型,若为盲盒，应传 BOX
        /**
         * The only type that posts to /street/withdraw/apply and reads its balance, minimum, rate
         * and charge from the store bill data rather than the home data.
         */
        const val TYPE_STORE = "STORE"

        /**
         * A null activityType is stored as a null extra, which onCreate turns into an empty type.
         */
        fun startActivity(context: Context, activityType: String? = null) {
            val intent = Intent(context, WalletWithdrawalActivity::class.java)
            intent.putExtra(ACTIVITY_TYPE, activityType)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_activity_withdrawal)
        initToolbar("提现")
        BarUtils.setStatusBarLightMode(this, true)
        // Replaces any leftover "finish" in the shared StatusLiveData, because LiveData hands its
        // latest value to a newly added observer, which would otherwise close this screen as soon
        // as submit registers one.
        StatusLiveData.getInstance().postValue("")
        intent?.let {
            mActivityType = it.getStringExtra(ACTIVITY_TYPE) ?: ""
        }

        // TAOBAO and JiLi always use the Alipay area with the real-name fields and partner
        // agreement; other types show only the bank-card area when isSanDeWithDraw is true, and
        // only the Alipay area otherwise.
        if (TYPE_TAOBAO == mActivityType || TYPE_JILI == mActivityType) {
            llAliPayArea.setVisibleOrGone(true)
            llBankArea.setVisibleOrGone(false)
            llRealNameArea.setVisibleOrGone(true)
            llPartnerPolicy.setVisibleOrGone(true)
        } else if(PaymentMethodBean.isSanDeWithDraw()){
            llAliPayArea.setVisibleOrGone(false)
            llBankArea.setVisibleOrGone(true)
            llRealNameArea.setVisibleOrGone(false)
            llPartnerPolicy.setVisibleOrGone(false)
        }else{
            llAliPayArea.setVisibleOrGone(true)
            llBankArea.setVisibleOrGone(false)
            llRealNameArea.setVisibleOrGone(false)
            llPartnerPolicy.setVisibleOrGone(false)
        }

        llAliPayArea.setOnClickListener {
            ActivityHelper.openBindAlipayActivity(this@WalletWithdrawalActivity)
        }
        llBankArea.setOnClickListener {
            ActivityHelper.openBindBankCardActivity(this@WalletWithdrawalActivity)
        }

        // Fills the field with the balance passed through format2; the text watcher then compares
        // it against the balance again.
        tvAllPrice.setOnClickListener {
            etMoney.setText(mCanWithdraw.toDouble().format2())
        }
        stWithdrawal.setOnClickListener {
            // Checks run in a fixed order: empty text, the 5 to 50000 range, account or auth
            // checks by type, loaded data, and finally the server minimum. For example, with a
            // minimum of 10, "3" fails the range dialog, while "8" passes the range and stops at
            // the toast "最低提现10.0元".
            if (TextUtils.isEmpty(etMoney.text)) {
                showNoInputPriceDialog()
                return@setOnClickListener
            }
            if (etMoney.text.toString().toFloat() < 5 || etMoney.text.toString().toFloat() > 50000) {
                showErrorInputPriceDialog()
                return@setOnClickListener
            }

            if (TYPE_TAOBAO != mActivityType && TYPE_JILI != mActivityType) {
                // The bank-card path needs a bank card number; the other path needs isAuthBoolean,
                // and it skips that check when there is no user or userBase.
                if(PaymentMethodBean.isSanDeWithDraw()){
                    if(TextUtils.isEmpty(mSignInfo?.bankCardNo)){
                        ToastUtils.showShort("请先完善银行卡信息")
                        return@setOnClickListener
                    }
                }else{
                    UserManager.getUser()?.userBase?.let {
                        if (!it.isAuthBoolean) {
                            val dialog = AuthDialog(this@WalletWithdrawalActivity)
                            dialog.setCallback {
                                ActivityHelper.openAuthActivity(this)
                            }
                            dialog.show()
                            return@setOnClickListener
                        }
                    }

                }


            } else {
                // Taobao and JiLi check the agreement, then real name and card id, then the bound
                // Alipay account, then the signing state; each data check runs only once its bean
                // has loaded.
                if (!tvCheckBox.isChecked) {
                    ToastUtils.showShort("请阅读并同意《共享经济合作伙伴协议》")
                    return@setOnClickListener
                }
                if (mSignInfo != null && (mSignInfo?.realName.isNullOrEmpty() || mSignInfo?.cardId.isNullOrEmpty())) {
                    showEditAuthDialog()
                    return@setOnClickListener
                } else if (mUserMoneyBean != null && mUserMoneyBean?.userAlipay == null) {
                    showEditAliDialog()
                    return@setOnClickListener
                } else if (mSignInfo?.isAuth == "0") {
                    showSignDialog()
                    return@setOnClickListener
                }
            }

            // This tap only re-requests the data, so the user must tap again after the response
            // has filled mUserMoneyBean.
            if (mUserMoneyBean == null) {
                ToastUtils.showShort("未获取到数据，请点击重试")
                requestAliInfo()
                return@setOnClickListener
            }

            // Store bill data is re-requested the same way, so the next tap sees it.
            if (mActivityType == TYPE_STORE && mStoreBillInfoBean == null) {
                ToastUtils.showShort("未获取到数据，稍后重试")
                requestBillInfo()
                return@setOnClickListener
            }

            val money = etMoney.getTextStr()
            if (money.isNullOrEmpty()) {
                ToastUtils.showShort("请输入要提现的金额")
                return@setOnClickListener
            }

            // Uses the same source and 5.0 fallback as showData, from the store bean for STORE and
            // from the home bean otherwise, applied whenever the bean or the field is missing.
            val minimumCommission: Double = if (mActivityType == TYPE_STORE) (mStoreBillInfoBean?.minimumCommission?.toDouble() ?: 5.0) else
                (mUserMoneyBean?.minimumCommission?.toDouble() ?: 5.0)
            if (money.toDouble() < minimumCommission) {
                ToastUtils.showShort("最低提现${minimumCommission}元")
                return@setOnClickListener
            }
// The chain shows a hint dialog first; only its callback builds the charge dialog, which shows the
// amount and type along with the rate and charge from the bean that matches the type.
if(!this.isFinishing){
    val dialog = WithdrawalHintDialog(this)
    dialog.setCallback {
        //tip 确定跳转
        val dialog = WithdrawalChargeHintDialog(this)
        // The three callback values are ignored. The TradPasswordDialog gets a forgot-password
        // action and a password action, and the password action sends the field text as it is at
        // that moment.
        dialog.setCallBack { _, _, _ ->
            TradPasswordDialog(this, "",
                {
                    ActivityHelper.openModifyManagerPassword(this)
                },
                {
                    withdraw(it, etMoney.getTextStr())
                }
            )
            dialog.dismiss()
        }
        dialog.setWithdrawAmount(etMoney.getTextStr())
        dialog.setMWithdrawType(mActivityType)

        if (mActivityType == TYPE_STORE) {
            dialog.setWithdrawRate(mStoreBillInfoBean?.withdrawRate)
            dialog.setWithdrawCharge(mStoreBillInfoBean?.withdrawCharge)
        } else {
            dialog.setWithdrawRate(mUserMoneyBean?.withdrawRate)
            dialog.setWithdrawCharge(mUserMoneyBean?.withdrawCharge)
        }
        dialog.show()

    }
    dialog.show()
}
            // Added on each tap that gets past the checks and tied to this activity's lifecycle; a
            // "finish" value posted to the shared StatusLiveData closes this screen.
            StatusLiveData.getInstance().observe(this,object :Observer<String>{
                override fun onChanged(t: String?) {
                    if("finish"==t){
                        finish()
                    }
                }
            })

        }


        // MoneyValueFilter runs together with a 9-character length cap on the amount text.
        etMoney.setFilters(arrayOf(MoneyValueFilter(), InputFilter.LengthFilter(9)))
        etMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Commas are removed before parsing, and the balance is read fresh on each edit,
                // so a balance that loads later applies from the next keystroke. For example, with
                // a balance of "100.5", typing 101 shows the over-limit text in the selected state
                // and a toast, while 100 restores the balance line.
                val money: String = (s.toString()).replace(",", "")
                val showMoney = mCanWithdraw.toDouble()

                if (money.length > 0) {
                    if (money.toDouble() > showMoney) {
                        tvMoney.text = "金额已经超过可提现余额"
                        tvMoney.isSelected = true
                        ToastUtils.showShort("提现金额超限")
                    } else {
                        tvMoney.text = "可提现余额 ${(showMoney.format2())?.toBigDecimalStr()}"
                        tvMoney.isSelected = false
                    }
                } else {
                    tvMoney.text = "可提现余额 ${(showMoney.format2())?.toBigDecimalStr()}"
                    tvMoney.isSelected = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // If no Alipay account is bound, the user is asked to bind one first; otherwise
        // EditAuthActivity opens with both beans.
        tipEdit.setOnClickListener {
            if (mUserMoneyBean?.userAlipay == null) {
                showEditAliDialog()
            } else {
                EditAuthActivity.actionStart(this, mSignInfo, mUserMoneyBean)
            }
        }
        tvContact.setOnClickListener {
            ActivityHelper.openContactActivity(this, UserManager.getUser()?.userBase)
        }
        tvH5.setOnClickListener {
            ActivityHelper.openPartnerActivity(this)
        }

        initVerifyLayout()
    }

    /**
     * Name and ID are shown read-only with their clear icons hidden; signInfoSuccess fills them,
     * and tipEdit is the way to edit them.
     */
    private fun initVerifyLayout() {
        ivDelName.setVisibleOrGone(false)
        ivDelId.setVisibleOrGone(false)
        tipEdit.setVisibleOrGone(true)
        etName.setEnabled(false)
        etIdCard.setEnabled(false)
    }

    /**
     * Shown only from onRequestFailed for code 1000 on a withdraw request. The left button opens
     * the password-change screen; the right button only dismisses, so the user can submit again.
     */
    private fun showPasswordErrorDialog() {
        val dialog = NormalDialog(this)
        dialog.isTitleShow(false)
                .bgColor(getColorEx(R.color.white)).cornerRadius(5f)
                .content("支付密码错误，请重试")
                .contentGravity(Gravity.CENTER)
                .titleLineColor(getColorEx(R.color.colorD8D8D8))
                .contentTextColor(getColorEx(R.color.color222222))
                .dividerColor(getColorEx(R.color.color222222))
                .btnTextSize(15.5f, 15.5f)
                .btnText("忘记密码", "重试")
                .contentHeiht(ViewUtil.dip2px(this, 95f))
                .btnTextColor(getColorEx(R.color.color222222), getColorEx(R.color.colorDEBB7A))
                .btnPressColor(getColorEx(R.color.color2B2B2B))
                .widthScale(0.85f)
                .show()

        dialog.setOnBtnClickL( //忘记密码
                OnBtnClickL  {
                    ActivityHelper.openModifyManagerPassword(this)
                    dialog.dismiss()
                }, //重试
                OnBtnClickL {
                    dialog.dismiss()
                }
        )

    }

    /**
     * Uses reflection to read NormalDialog's private mTvContent and set its height. Any exception,
     * such as a missing field or a failed cast, is swallowed, and the dialog is returned unchanged
     * so the builder chain goes on.
     */
    fun NormalDialog.contentHeiht(height: Int): NormalDialog {
        try {
            val field: Field = this.javaClass.getDeclaredField("mTvContent")
            field.isAccessible = true
            val mTvContent = field.get(this) as TextView
            val layoutParams = mTvContent.layoutParams
            layoutParams.height = height
            mTvContent.layoutParams = layoutParams
            field.isAccessible = false
        } catch (e: Exception) {
        }
        return this
    }

    /**
     * Runs on every return to the screen, for example after binding Alipay or a bank card or after
     * editing auth, so the submit checks read fresh data.
     */
    override fun onResume() {
        super.onResume()
        userViewModel.updateUserBean()
        requestAliInfo()
        requestSignInfoAndBankCard()
        if (mActivityType == TYPE_STORE) {
            requestBillInfo()
        }
    }

    /**
     * The path strings here and in the two request methods below must match the matchGet/matchPost
     * calls in onResponseSuccess and onRequestFailed, or their replies are ignored.
     */
    private fun requestSignInfoAndBankCard() {
        buildRequest("/bill/getAliPayInfo").executeGetRequest()
    }

    fun requestAliInfo() {
        buildRequest("/user/withdraw/home").executeGetRequest()
    }

    fun requestBillInfo() {
        buildRequest("/street/bill/data").executePostRequest()
    }

    /**
     * The password is hashed with md5 before it is added, and the amount is sent as the raw field
     * text. The type code is chosen by mActivityType; for example, BOX sends "7", while STORE
     * falls to "1" but posts to /street/withdraw/apply.
     */
    fun withdraw(adminPassword: String, money: String) {
        val url = if (mActivityType == TYPE_STORE) "/street/withdraw/apply" else "/user/withdraw"
        val request = buildRequest(url)
        request.addParam("adminPassword", adminPassword.md5())
        request.addParam("money", money)

        val withdrawType: String = when (mActivityType) {
            TYPE_JILI -> "3"
            TYPE_STREET -> "5"
            TYPE_TAOBAO -> "6"
            TYPE_SELF -> "4"
            TYPE_BOX -> "7"
            else -> "1"
        }
        request.addParam("withdrawType", withdrawType)
        request.executePostRequest()
    }

    /**
     * Routes each reply by method and path. On a Gson failure the error is posted to CrashReport
     * with the code, message and data, and a fresh bean from newInstance is used instead, so the
     * screen falls back to its defaults.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/user/withdraw/home")) {
            val bean: WithdrawHomeBean? = try {
                Gson().fromJson(response.data, WithdrawHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                WithdrawHomeBean::class.java.newInstance()
            }
            // Passing null for the store part keeps the current mStoreBillInfoBean.
            showData(bean, null)

        } else if (request.matchPost("/user/withdraw") || request.matchPost("/street/withdraw/apply")) {
            val bean: CommonResultBean = try {
                Gson().fromJson(response.data, CommonResultBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                CommonResultBean::class.java.newInstance()
            }
            // Does nothing unless isOk. The bank-card path shows a confirmation, then refreshes
            // the user and finishes. Other paths open the result screen with the Alipay real name,
            // the account (empty strings when missing) and the current amount text.
            if (bean.isOk()) {
                if (mActivityType != TYPE_JILI && mActivityType != TYPE_TAOBAO) {
                        if(PaymentMethodBean.isSanDeWithDraw()){
                            mDialog?.dismiss()
                            mDialog = CommonDialog.showDialog(this, "温馨提示", "提现申请成功，我们会尽快处理！", null, "确认", {
                                userViewModel.updateUserBean()
                                finish()
                            })
                        }else{
                            val realName: String = mUserMoneyBean?.userAlipay?.realName ?: ""
                            val account = mUserMoneyBean?.userAlipay?.account ?: ""
                            val money = etMoney.getTextStr()
                            ActivityHelper.openWithdrawalResultActivity(this, WithdrawalResutActivity.WithdrawalResut(realName, account, money))
                        }

                } else {
                    val realName: String = mUserMoneyBean?.userAlipay?.realName ?: ""
                    val account = mUserMoneyBean?.userAlipay?.account ?: ""
                    val money = etMoney.getTextStr()
                    ActivityHelper.openWithdrawalResultActivity(this, WithdrawalResutActivity.WithdrawalResut(realName, account, money))

                }
            }
        }else if (request.matchPost("/street/bill/data")) {
            val bean: StoreManageBean? = try {
                Gson().fromJson(response.data, StoreManageBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                StoreManageBean::class.java.newInstance()
            }
            // Passing null for the home part keeps the current mUserMoneyBean.
            showData(null, bean)
        } else if (request.matchGet("/bill/getAliPayInfo")) {
            val bean: SignInfoBean = try {
                Gson().fromJson(response.data, SignInfoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                SignInfoBean::class.java.newInstance()
            }
            signInfoSuccess(bean)
        }
    }

    /**
     * Each helper below dismisses any open prompt before showing its own; a prompt with an empty
     * action simply closes.
     */
    fun showEditAliDialog() {
        mDialog?.dismiss()
        mDialog = CommonDialog.showDialog(this, "温馨提示", "请先完善支付宝信息", "取消", "确认", {
            ActivityHelper.openBindAlipayActivity(this)
        })
    }

    fun showNoInputPriceDialog() {
        mDialog?.dismiss()
        mDialog = CommonDialog.showDialog(this, "温馨提示", "请输入提现金额", null, "确认", {})
    }

    fun showErrorInputPriceDialog() {
        mDialog?.dismiss()
        mDialog = CommonDialog.showDialog(this, "温馨提示", "单笔提现最低5元，最高50000元，请确认提现金额", null, "确认", {})
    }

    fun showEditAuthDialog() {
        mDialog?.dismiss()
        mDialog = CommonDialog.showDialog(this, "温馨提示", "请先完善实名信息", "取消", "确认", {
            EditAuthActivity.actionStart(this, mSignInfo, mUserMoneyBean)
        })
    }

    /**
     * Returns silently when sign info has not loaded. On confirm it asks for an Alipay account
     * first if none is bound. If both real name and card id are present, it serializes a
     * GaoDengBean, encrypts it with APP_SECRET and opens the web view with that data and the
     * base64 app key; otherwise it asks for real-name info. Elvis binds tighter than >, so a null
     * length counts as 0.
     */
    fun showSignDialog() {
        val sginInfo = mSignInfo ?: return
        mDialog?.dismiss()
        mDialog = CommonDialog.showDialog(this, "温馨提示", "您尚未实名签约，请前往实名后再申请提现", "取消", "确认", {
            if (mUserMoneyBean?.userAlipay == null) {
                showEditAliDialog()
            } else if (sginInfo.realName?.length ?: 0 > 0 && sginInfo.cardId?.length ?: 0 > 0) {
                val appKey = GaoDengAesUtil.APP_KEY
                val secret = GaoDengAesUtil.APP_SECRET
                val model = GaoDengBean(sginInfo?.realName ?: "", sginInfo?.cardId ?: "", sginInfo?.mobile ?: "", appKey)
                val gosonString = Gson().toJson(model)
                val encrypt = GaoDengAesUtil.encrypt(gosonString, secret)
                val base64: String = GaoDengAesUtil.getBase64(appKey)

                val url = "${HostContext.HTTP_CURRENT_GAO_DENG_H5}/?data=$encrypt&appkey=$base64"

                GaoDengWebViewActivity.startActivity(this, url)
            } else {
                showEditAuthDialog()
            }
        })
    }

    /**
     * The bank labels fall back to placeholder text when no card number is present. For JiLi and
     * TAOBAO with isAuth "0", the sign prompt pops up on every resume, because onResume requests
     * this again each time.
     */
    private fun signInfoSuccess(bean: SignInfoBean) {
        mSignInfo = bean
        etName.setText(bean.realName)
        etIdCard.setText(bean.cardId)
        if (bean.bankCardNo?.length ?: 0 > 0) {
            tvBankCardNo.text = bean.bankCardNo
            tvBankUser.text = bean.bankCardUsername
        }else{
            tvBankCardNo.text = "银行卡"
            tvBankUser.text = "你还没有完善银行卡信息，请添加"
        }

        if ((mActivityType == TYPE_JILI || mActivityType == TYPE_TAOBAO) && bean.isAuth == "0") {
            showSignDialog()
        }
    }

    /**
     * Only code 1000 on either withdraw path is handled here; every other failure is left to the
     * base class.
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
     * Merges only the non-null arguments, so each response updates its own half. It then picks the
     * balance field for the type, falling back to "0" when data is missing.
     */
    private fun showData(bean: WithdrawHomeBean?, billInfo: StoreManageBean?) {
        if (null != bean) mUserMoneyBean = bean
        if (null != billInfo) mStoreBillInfoBean = billInfo

        mCanWithdraw = when (mActivityType) {
            TYPE_JILI -> mUserMoneyBean?.userBill?.rewardCanWithdraw ?: "0" //激励
            TYPE_TAOBAO -> mUserMoneyBean?.userBill?.amount ?: "0" //淘宝
            TYPE_SELF -> mUserMoneyBean?.userBill?.mallCanWithdraw ?: "0" //自营
            TYPE_STREET -> mUserMoneyBean?.userBill?.streetCanWithdraw ?: "0" //联结
            TYPE_BOX -> mUserMoneyBean?.userBill?.boxCanWithdraw ?: "0" //盲盒
            TYPE_STORE -> mStoreBillInfoBean?.canWithdraw ?: "0" //店铺
            else -> mUserMoneyBean?.userBill?.canWithdraw ?: "0" //默认代理
        }

        val minMoney = if (mActivityType == TYPE_STORE) mStoreBillInfoBean?.minimumCommission?.toDouble()
                ?: 5.0 else mUserMoneyBean?.minimumCommission?.toDouble() ?: 5.0

        // The rate falls back to 0.006 and the fee to 1.5. The percent goes through BigDecimal
        // built from the double's string, so 0.006 becomes 0.6 before format2 runs and "%" is
        // appended.
        val rate = if (mActivityType == TYPE_STORE) mStoreBillInfoBean?.withdrawRate?.toDouble()
                ?: 0.006 else mUserMoneyBean?.withdrawRate?.toDouble() ?: 0.006
        val ratePercent: BigDecimal = BigDecimal(rate.toString()).multiply(BigDecimal("100"))
        val fee = if (mActivityType == TYPE_STORE) mStoreBillInfoBean?.withdrawCharge?.toDouble()
                ?: 1.5 else mUserMoneyBean?.withdrawCharge?.toDouble() ?: 1.5

        // The tip template matches the layout branch in onCreate: Taobao/JiLi, then the bank-card
        // path, then the default.
        if (mActivityType == TYPE_JILI || mActivityType == TYPE_TAOBAO) {
            tvWithdrawalTip.text = String.format(resources.getString(R.string.tip_withdraw), ratePercent.toDouble().format2() + "%", fee.format2())
            tipContact.text = resources.getString(R.string.tip_withdraw_4)
        } else if(PaymentMethodBean.isSanDeWithDraw()){
            tvWithdrawalTip.text = String.format(resources.getString(R.string.tip_withdraw_2), ratePercent.toDouble().format2() + "%", fee.format2())
            tipContact.text = resources.getString(R.string.tip_withdraw_3)
        }else{
            tvWithdrawalTip.text = String.format(resources.getString(R.string.tip_withdraw_5), ratePercent.toDouble().format2() + "%", fee.format2())
            tipContact.text = resources.getString(R.string.tip_withdraw_3)
        }
        // Updated only when this call carries home data with a bound Alipay account, which puts
        // the account in tvName and the real name in tvPhone; store-only calls leave both as they
        // were.
        if (bean != null && bean?.userAlipay != null) {
            tvName.text = bean?.userAlipay?.account
            tvPhone.text = bean?.userAlipay?.realName
        }
        tvMoney.text = "可提现余额 ${mCanWithdraw.toDouble().format2()?.toBigDecimalStr()}"
    }

    /**
     * Removes every observer this activity added to the shared StatusLiveData, including those
     * added on each submit.
     */
    override fun onDestroy() {
        super.onDestroy()

        StatusLiveData.getInstance().removeObservers(this)
    }
}
