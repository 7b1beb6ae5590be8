/*
 * Lets the user open a chosen number of put-away slots, paying for them in 淘豆. On create it sends
 * two requests: bill info for the user's balance and ground info for the per-slot cost and slot
 * count. onResponseSuccess matches each reply by path and stores the results in mMyCcqBean and
 * mPutAwayBean. The count field can be changed with the add and reduce buttons or by typing, and
 * every change recomputes the cost shown. Confirm checks the count, the loaded data and the
 * balance, then asks for the trade password. On success it reloads ground info, which in turn
 * reloads the balance.
 */
package com.renlelia.liantao.module.aide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.aide.PutAwayBean
import com.renlelia.liantao.business.model.event.UpdataStoreProductEvent
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.times
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.md5
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil

import org.greenrobot.eventbus.EventBus

class PutAwayActivity : THZBaseActivity() {


    companion object{
        fun actionStart(context: Context){
            context.startActivity(Intent(context, PutAwayActivity::class.java))
        }
    }

    /**
     * onResponseSuccess matches ground info and open as POST and bill info as GET, so each path
     * must be sent with the matching execute call.
     */
    private val mPutAwayInfo = "/street/recommend/groundInfo"
    private val mOpenPutAway = "/street/recommend/openGround"
    private val mBillInfo ="/bill/info"

    /**
     * Stays null until the bill-info reply arrives; while it is null, confirm refuses and sends
     * the request again.
     */
    var  mMyCcqBean : UserCcqBean? = null
    /**
     * Source of the per-slot cost; while it is null, the cost counts as 0 and confirm sends the
     * ground-info request again.
     */
    var  mPutAwayBean : PutAwayBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_put_away)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("上架位设置")
        requestMyCcq()
        requestPutAwayInfo()

        // Shows the cached user balance at once, before the bill-info reply replaces it; if any
        // link in the chain is null, it shows 0.0.
        findViewById<TextView>(R.id.tvMyCcq).text = "${ UserManager.getUser()?.userBase?.userCcq?.ccq?.toDouble()?.format6() ?: 0.0}淘豆"
        findViewById<ImageView>(R.id.ivReduce).setOnClickListener{
            var num = 0
            // Empty or non-numeric text counts as 0.
            if(findViewById<EditText>(R.id.etCountNum).text?.toString()?.length?:0 > 0 ){
                num =  findViewById<EditText>(R.id.etCountNum).text.toString().toIntOrNull() ?: 0
            }

            // Reduce only steps down while the value is above 1, so 2 becomes 1 and 1 stays 1.
            if(num > 1 ){
                findViewById<EditText>(R.id.etCountNum).setText((num-1).toString())
            }
        }

        findViewById<ImageView>(R.id.ivAdd).setOnClickListener{
            var num = 0
            if(findViewById<EditText>(R.id.etCountNum).text?.toString()?.length?:0 > 0){
                num =  findViewById<EditText>(R.id.etCountNum).text.toString().toIntOrNull() ?: 0
            }
            // From an empty or non-numeric field, add produces 1.
            findViewById<EditText>(R.id.etCountNum).setText((num+1).toString())
        }

        findViewById<EditText>(R.id.etCountNum).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every change, including the setText calls from the add and reduce buttons,
            // so the cost label always follows the field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                resetCcqWillUse()
            }

        })

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var count : Number = 0
                // The count stays 0 unless the text parses as a positive integer: "3" gives 3.0,
                // while "0", "-2" or "abc" give 0.
                if(findViewById<EditText>(R.id.etCountNum).text?.toString()?.length?:0 > 0 && (findViewById<EditText>(R.id.etCountNum).text.toString().toBigIntegerOrNull()?.signum() ?: 0) > 0){
                    count =  findViewById<EditText>(R.id.etCountNum).text.toString().toDouble()
                }

                val oneCost : Number = mPutAwayBean?.ccq?.toDouble() ?: 0

                val costCcq = oneCost.times(count)

                // An empty field, or one whose value is zero or negative, is refused before any
                // cost check.
                if(findViewById<EditText>(R.id.etCountNum) != null && ((findViewById<EditText>(R.id.etCountNum).text?.length?:0) == 0
                    || (findViewById<EditText>(R.id.etCountNum).text.toString().toBigIntegerOrNull()?.signum() ?: 0) <= 0)){
                    ToastUtil.showToast(this@PutAwayActivity,"开通数量要大于0")
                    return
                }

                // The checks run in a fixed order: balance loaded, slot info loaded, then enough
                // funds. Each failing case re-requests where needed and stops, so the user has to
                // tap again.
                if(mMyCcqBean == null){
                    ToastUtil.showNewToast(this@PutAwayActivity,"正在获取我的淘豆信息，请重试")
                    requestMyCcq()
                }else if(mPutAwayBean == null){
                    ToastUtil.showNewToast(this@PutAwayActivity,"正在获取数据，请重试")
                    requestPutAwayInfo()
                }else if((mMyCcqBean?.ccq?.toDouble()?: 0.0) < costCcq.toDouble()){
                    CommonDialog.showDialog(this@PutAwayActivity,"温馨提示", "积分不足", null, "确认", {

                    })
                }else{
                    //密码验证
                    TradPasswordDialog(this@PutAwayActivity, null,false,forgetListener = {
                        ActivityHelper.openModifyManagerPassword(this@PutAwayActivity)
                    },sureListener = {
                        openPutAway(it.md5())

                    },closeListener = {

                    })
                }

            }

        })

    }

    /**
     * Repeats confirm's count parsing so the label and the affordability check use the same
     * numbers.
     */
    private fun resetCcqWillUse() {
        var count : Number = 0
        if(findViewById<EditText>(R.id.etCountNum).text?.toString()?.length?:0 > 0  && (findViewById<EditText>(R.id.etCountNum).text.toString().toBigIntegerOrNull()?.signum() ?: 0) > 0){
            count =  findViewById<EditText>(R.id.etCountNum).text.toString().toDouble()
        }

        val oneCost : Number = mPutAwayBean?.ccq?.toDouble() ?: 0

        val costCcq = oneCost.times(count)

        findViewById<TextView>(R.id.tvUseCcq).text ="消耗淘豆：${costCcq.toDouble().format6()}"
    }

    /**
     * The count is read straight from the field when the request is sent, not taken from confirm's
     * checks.
     */
    fun openPutAway(pwd:String){
        val request = buildRequest(mOpenPutAway)
        request.addParam("password",pwd)
        request.addParam("num", findViewById<EditText>(R.id.etCountNum).text.toString())
        // The loading bar is dismissed by the matching success branch or by onRequestFailed or
        // onError.
        request.executePostRequest()
        showLoadingBar()
    }

    /**
     * No loading bar is shown here, though the bill-info branch still calls dismissLoadingBar.
     */
    fun requestMyCcq(){
        val request = buildRequest(mBillInfo)
        request.executeGetRequest()
    }

    fun requestPutAwayInfo(){
        val request = buildRequest(mPutAwayInfo)
        request.executePostRequest()
        showLoadingBar()
    }

    /**
     * The cost is refreshed first because the per-slot price may have changed with the new data.
     */
    private fun putAwayInfoSuccess(bean: PutAwayBean) {
        mPutAwayBean = bean

        resetCcqWillUse()

        // With groundNum 12 the text is "12个" (length 3): the bold span covers 0..2, the digits,
        // and the normal span covers 2..3, the unit. This relies on the unit being one character.
        val numText = "${bean.groundNum}个"
        val spannableStringBuilder = SpannableStringBuilder(numText)
        // 数字加粗，末尾的单位用常规样式
        spannableStringBuilder.setSpan(
            TextAppearanceSpan(
                this,
                R.style.PutAwayNumTxtBold
            ), 0, numText.length -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            TextAppearanceSpan(
                this,
                R.style.PutAwayNumTxtNormal
            ), numText.length -1, numText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvNum).text = spannableStringBuilder
    }



    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if(request.matchPost(mPutAwayInfo)){
            // A parse failure is reported to Bugly with the response code, msg, exception message
            // and data. An empty PutAwayBean is then used so the screen still refreshes.
            val bean = try {
                Gson().fromJson(response.data,PutAwayBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                val exception = ResponseParseException(("数据解析 code:" + response.code
                        + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data),e)

                CrashReport.postCatchedException(exception) // bugly会将这个throwable上报
                e.printStackTrace()
                PutAwayBean::class.java.newInstance()
            }
            putAwayInfoSuccess(bean)
            dismissLoadingBar()

            // The balance is reloaded after every ground-info reply, so a successful open
            // refreshes both the slot info and the balance.
            requestMyCcq()
        }else if(request.matchGet(mBillInfo)){
            val bean = Gson().fromJson(response.data,UserCcqBean::class.java)
            mMyCcqBean = bean
            // 更新我的积分
            UserManager.getUser()?.userBase?.userCcq = bean
            findViewById<TextView>(R.id.tvMyCcq).text = "${ bean.ccq?.toDouble()?.format6() ?: 0.0 }淘豆"
            dismissLoadingBar()
        }else if(request.matchPost(mOpenPutAway)){
            requestPutAwayInfo()
            dismissLoadingBar()
            // Other subscribers are told that store products changed.
            EventBus.getDefault().post(UpdataStoreProductEvent())
            ToastUtil.showToast(this,"开通成功")
        }

    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // Failures and errors only hide the loading bar; nothing is retried here.
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }
}
