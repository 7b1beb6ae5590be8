/*
 * Runs a screen for giving 淘豆积分 to another user, found by invite code, and walks the user from
 * lookup through amount entry to a password-confirmed transfer. Pressing stNext requests
 * /user/inviterInfo; its reply fills mBean and swaps the code entry area for the amount area. A
 * privilege update triggers /user/give, whose reply fills mHome with the scale and rate that the
 * amount preview and the transfer dialog read. Submitting shows a hint dialog, then a
 * trade-password dialog, and then POSTs /bill/give. Success swaps in the llTasking view, and
 * failure offers the password-error dialog.
 */
package com.renlelia.liantao.module.withdrawal

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.GiveHomeBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.model.user.UserLtcPrivilege
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.business.util.filterNewline
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.plus
import com.renlelia.liantao.business.util.times
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SpannableStringUtil
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.withdrawal_edit_amount.*
import me.jessyan.autosize.internal.CancelAdapt

class WithdrawalEditAccountActivity : THZBaseActivity(), CancelAdapt {

    /**
     * Set only by showUserData from the /user/inviterInfo reply; requestGive sends its userId as
     * the recipient, so a transfer needs a successful lookup first.
     */
    private var mBean: UserBean? = null
    /**
     * Set only by showMyUser; until /user/give answers it is null, and the preview, charge text
     * and give all depend on it.
     */
    private var mHome: GiveHomeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawal_edit_amount)
        initToolbar("赠送")
        BarUtils.setStatusBarLightMode(this,true)
        // Shows a zero deduction before any amount or scale data exists.
        showFinalCCQ("0")
        tvCode.filterNewline()
        stNext.setOnClickListener {
            // The lookup only runs for a logged-in user who already has an admin (payment)
            // password; otherwise the dialog offers to open the screen that sets one.
            if (UserManager.isLogin()) {
                val user = UserManager.getUser()
                if (user?.userBase?.isHasAdminPassword == true) {
                    getUserInfo(tvCode.getTextStr())
                } else {
                    val dialog = NormalDialog(this)

                    dialog
                            .style(NormalDialog.STYLE_TWO)
                            .isTitleShow(true)
                            .bgColor(getColorEx(R.color.white))
                            .cornerRadius(5f)
                            .titleTextColor(getColorEx(R.color.color222222))
                            .content("未设置支付密码？")
                            .contentGravity(Gravity.CENTER)
                            .contentTextColor(getColorEx(R.color.color222222))
                            .dividerColor(getColorEx(R.color.color222222))
                            .btnTextSize(15.5f, 15.5f)
                            .btnText("取消", "设置")
                            .btnTextColor(getColorEx(R.color.color2C79E4),getColorEx(R.color.color2C79E4))
                            .widthScale(0.85f)
                            .show()
                    dialog.setOnBtnClickL(OnBtnClickL {
                        dialog.dismiss()
                    },
                            OnBtnClickL {
                                dialog.dismiss()
                                ActivityHelper.openModifyManagerPassword(this)
                            })
                }

            } else {
                ToastUtils.showShort("错误")
            }
        }



        etCCQ.filterNewline()
        var string = SpannableString("请输入个数,最低一个淘豆积分")
        string.setSpan(AbsoluteSizeSpan(15, true), 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        etCCQ.hint = string
        etCCQ.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any non-empty value below one is rewritten to "1" with the cursor moved to the end;
            // for example, typing "0" leaves "1". Once mHome is loaded, each edit also refreshes
            // the charge text and the deduction preview.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString().isNotEmpty()){
                    if (s.toString()?.toLong() ?: 0L < 1L) {
                        etCCQ.setText("1")
                        etCCQ.setSelection(etCCQ.text.toString()?.length ?: 0)
                    }
                }
                mHome?.let {
                    showMyUser(it)
                }

            }
        })
        tvUserAgreement.setOnClickListener { ActivityHelper.openUuserAgreement(this@WithdrawalEditAccountActivity) }
        tvPolicy.setOnClickListener { ActivityHelper.openPolicy(this@WithdrawalEditAccountActivity) }
        tvEdTips.text = "1.请先电话确认账号的是您的好友，一旦赠出视为自愿操作，无法撤回。\n2.仅仅支持中国大陆手机号，如果您的赠送对象使用的是国外手机，请输入他的邀请码。"
        // The preview is recomputed before give runs, and an empty field stops the submit here.
        stSubmit.setOnClickListener { if(isGive(etCCQ.text.toString())) give() }
        // Each privilege update, including the one requested on the next line, fetches /user/give
        // again, so mHome follows the latest privilege data.
        userViewModel.userLtcPrivilege.observe(this, Observer<UserLtcPrivilege> {
            getMyInfo()
        })
        userViewModel.updatePrivilege()

    }

    /**
     * Returns false only for an empty string, and in every other case refreshes tvFinalCCQ. The
     * count is combined through times with giveScale.plus(1); with no mHome, giveScale falls back
     * to 1.0.
     */
    private fun isGive(string: String):Boolean{
        if (string.isEmpty()) {
            return false
        }

        var ccq: Number = string.toLong()
        var discountPrice: Number = string.toLong()
        var giveScale: Number = mHome?.giveScale ?: 1.0
        var priceRate = giveScale.plus(1)
        ccq = ccq.times(priceRate)

        discountPrice.plus(discountPrice.times(giveScale))
        showFinalCCQ(ccq.toString())
        return true
    }

    /**
     * Both buttons only dismiss the dialog; its content height is set through contentHeiht before
     * it is shown.
     */
    private fun showPasswordErrorDialog() {
        val dialog = NormalDialog(this)
        dialog
                .isTitleShow(false)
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
                .btnTextColor(getColorEx(R.color.color222222),getColorEx(R.color.colorDEBB7A))
                .btnPressColor(getColorEx(R.color.color2B2B2B))
                .widthScale(0.85f)
                .show()
        dialog.setOnBtnClickL(OnBtnClickL {
            dialog.dismiss()
        },
                OnBtnClickL {
                    dialog.dismiss()

                })
    }


    /**
     * Reaches the dialog's private mTvContent view by reflection to set its height, then hides the
     * field again. Any exception is swallowed, and the dialog is returned unchanged so the builder
     * chain continues.
     */
    fun NormalDialog.contentHeiht(height: Int) : NormalDialog {
        val clazz = this.javaClass
        try {
            val field = clazz.getDeclaredField("mTvContent")
            field.isAccessible = true //设置些属性是可以访问的
            val tvContent = field[this] as TextView//得到此属性的值
            val params = tvContent.layoutParams
            params.height = height
            tvContent.layoutParams = params
            field.isAccessible = false //设置为不可访问
        } catch (e: Exception) {
        }
        return this
    }

    /**
     * The reply is handled in onResponseSuccess under the matching GET path, which calls
     * showUserData.
     */
    fun getUserInfo(code: String) {
        val request = buildRequest("/user/inviterInfo")
        request.addParam("code", code)
        request.executeGetRequest()
    }

    private fun getMyInfo(){
        var request = buildRequest("/user/give")
        request.executeGetRequest()
    }

    /**
     * Only a failed /bill/give is treated as a wrong payment password; other failures get just the
     * base handling and the loading bar is dismissed.
     */
    override fun onRequestFailed(request: THZRequest, rep: Response) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        if(request.matchPost("/bill/give")){
            showPasswordErrorDialog()
        }
    }

    /**
     * Replies are told apart by method and path: the two GETs fill mBean and mHome, and the POST
     * ends the flow.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/user/inviterInfo")) {
            val json = response.data
            // If the body cannot be parsed, the error is reported to Bugly with its scene tag. No
            // user is then used, so the account entry area stays shown.
            var user = try {
                Gson().fromJson(json, UserBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                null
            }
            showUserData(user)
        }else if (request.matchGet("/user/give")){
            val json = response.data
            // If parsing fails, an empty GiveHomeBean is built by reflection, so showMyUser still
            // runs; give's null checks then request /user/give again when its fields are absent.
            var home = try {
                Gson().fromJson(json, GiveHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                GiveHomeBean::class.java.newInstance()
            }
            showMyUser(home)
        }else if (request.matchPost("/bill/give")){
            dismissLoadingBar()
            // After a successful transfer, both the amount area and the account area are hidden
            // and only the in-progress view remains.
            setVisibleOrGone(llWithdrawalEditAmount, false)
            setVisibleOrGone(llEditAccountArea, false)
            setVisibleOrGone(llTasking, true)
        }
    }


    /**
     * Needs an amount and an mHome that carries both giveScale and givenCcqContributionRate. If
     * either field is missing, /user/give is fetched again and the user must submit once more.
     */
    private fun give(){
        var withdrawAmount = etCCQ.getTextStr()
        if (withdrawAmount.isNullOrEmpty()) {
            ToastUtils.showShort("淘豆积分不能为空")
            return
        }
        val home = mHome
        if (home?.giveScale == null || home.givenCcqContributionRate == null) {
            getMyInfo()
            return
        }
        val dialog = WithdrawaTransfersHintDialog(this)
        // The hint dialog's callback arguments are ignored. Confirming opens the trade-password
        // dialog, whose first callback opens the screen for changing the admin password and whose
        // second receives the entered password for requestGive.
        dialog.setCallBack({ _, _, _ ->
            TradPasswordDialog(this@WithdrawalEditAccountActivity,"",{ActivityHelper.openModifyManagerPassword(this@WithdrawalEditAccountActivity)},{
                showLoadingBar()
                // The amount is read from the field again at confirm time, so any edit made while
                // the dialogs were open is what gets sent.
                this.requestGive(
                        it,
                            etCCQ.getTextStr()
                )
            })
        })
        dialog.setCharge(getChargeScale())
        // The check above ensures the /user/give data has arrived and carries a rate.
        dialog.setGivenCcqContributionRate(mHome?.givenCcqContributionRate!!)
        dialog.setWithdrawAmount(etCCQ.getTextStr())
        dialog.show()

    }

    fun requestGive(password: String,ccq: String) {
        val request = buildRequest("/bill/give")
        // The password is sent as its md5 digest. If no lookup has succeeded, acquireUserId
        // becomes the text "null" because the null userId is converted to a string.
        request.addParam("adminPassword", md5(password))
        request.addParam("acquireUserId", this.mBean?.userId.toString())
        request.addParam("ccq", ccq)
        request.addParam("remark",etNote.getTextStr())
        request.addParam("isNew","true")
        request.executePostRequest()
    }

    /**
     * The cast fails on a null giveScale, so this may only be called after give has checked that
     * field.
     */
    private fun getChargeScale() : Number {
        return mHome?.giveScale as Number
    }

    /**
     * Stores the bean, redraws the current balance, shows giveScale through times(100) as a
     * percentage, and re-runs the preview. An empty field, or one below one, is previewed as "0".
     */
    private fun showMyUser(home:GiveHomeBean) {
        mHome = home
        showCurrentCCQ(false)
        var charge: Number = mHome?.giveScale ?:0.0
        setVisibleOrGone(llPrivilegeDiscount, false)
        val builderCharge = SpannableStringUtil.getBuilder("消耗淘豆积分 ：")
                .setForegroundColor(getColorEx(R.color.color555555))
                .append(charge.times(100).toString()+"% ")
                .setForegroundColor(getColorEx(R.color.color333333))
                .setBold().create()
        tvCharge.text = builderCharge
        var ccq = etCCQ.text.toString()
        isGive(if(ccq.isNotEmpty() && (ccq.toLong() >= 1L) ) ccq else "0")
    }

    /**
     * The two branches differ only in whether the prefix gets the grey colour; if userCcq or its
     * ccq is null, the text view is cleared.
     */
    private fun showCurrentCCQ(isSelect:Boolean) {
        var ccq = mHome?.userCcq?.ccq
        var currentCcq:SpannableStringBuilder? = null
        if(isSelect){
            ccq?.apply {
                currentCcq = SpannableStringUtil.getBuilder("当前淘豆积分 ：")
                        .setForegroundColor(getColorEx(R.color.color555555))
                        .append(format6(ccq.toDouble()))
                        .setForegroundColor(getColorEx(R.color.color333333))
                        .setBold().create()
            }
        }else{
            ccq?.apply {
                currentCcq = SpannableStringUtil.getBuilder("当前淘豆积分 ：")
                        .append(format6(ccq.toDouble()))
                        .setForegroundColor(getColorEx(R.color.color333333))
                        .setBold().create()
            }
        }
        tvCurrentCCQ.text = currentCcq
    }

    private fun showFinalCCQ(str:String) {
        tvFinalCCQ.text = SpannableStringUtil.getBuilder("实际扣除：")
                .setForegroundColor(getColorEx(R.color.color555555))
                .append(format6(str.toDouble()))
                .setForegroundColor(getColorEx(R.color.color333333))
                .setBold().create()
    }

    /**
     * A null bean keeps the code entry area visible and leaves the amount area as it was. A
     * non-null bean also shows the amount area on a white background.
     */
    private fun showUserData(bean:UserBean?) {
        mBean = bean
        llTips.visibility = View.VISIBLE

        var mobileInfo = ""
        // When the area code should be shown, the number becomes "+" plus the area code followed
        // by the mobile number; with no area code, the mobile number alone is used. Tapping
        // tvPhone dials whatever text was built.
        if(VerificationUtil.isShowAreaCode(mBean?.areaCode)){
            mobileInfo = mBean?.areaCode?.let { "+$it" + (mBean?.mobile ?: "") } ?: mBean?.mobile ?: ""
        }else{
            mobileInfo = mBean?.mobile ?: ""
        }
        tvPhone.text = mobileInfo
        tvPhone.setOnClickListener {PhoneUtils.dial(mobileInfo) }
        setVisibleOrGone(llEditAccountArea, bean == null)
        bean?.let {
            setVisibleOrGone(llWithdrawalEditAmount, true)
            scrollView.setBackgroundColor(getColorEx(R.color.white))
        }
        ivHeader.loadImage(bean?.headIco, 0, R.drawable.ic_home_head_placeholder)
        tvInviteCode.text = bean?.inviteCode
    }
}
