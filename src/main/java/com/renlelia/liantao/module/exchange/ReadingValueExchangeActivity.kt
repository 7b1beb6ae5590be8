/*
 * Lets the user spend reading value in one of four modes chosen by the type of the ExchangeConfig
 * passed in as JSON by start. Types "1", "3" and "4" share a quantity form: each edit runs
 * enterChecker, which prices the amount against the user's balance and turns the confirm button
 * and cost rows on or off through setViewStatus. Type "2" hides that form and instead loads a
 * ticket list whose item buttons exchange one ticket at a time. Both paths open a password dialog,
 * put the request fields into the shared map and post them, and the response callbacks show
 * success, fill the list or offer a retry after a password error.
 */
package com.renlelia.liantao.module.exchange

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.ExchangeConfig
import com.renlelia.liantao.business.model.user.TaskTicket
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.task.adapter.TaskTicketShopYDZAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReadingValueExchangeActivity : THZBaseActivity() {

    companion object {
        /**
         * Intent extra key under which start stores the config serialized with Gson, read back by
         * exchangeConfig.
         */
        private val EXCHANGE_CONFIG = "exchange_config"
        fun start(activity: Activity, data: ExchangeConfig) {
            val nIntent = Intent(activity, ReadingValueExchangeActivity::class.java)
            nIntent.putExtra(EXCHANGE_CONFIG, Gson().toJson(data))
            activity.startActivity(nIntent)
        }
    }


    /**
     * Parsed on first use from the intent extra, so it depends on the activity having been opened
     * through start or with the same extra.
     */
    private val exchangeConfig: ExchangeConfig by lazy {

        Gson().fromJson(
            intent.getStringExtra(EXCHANGE_CONFIG),
            ExchangeConfig::class.java
        )
    }
    /**
     * Set from the clicked list item in type "2" so that toExchangeTicket, and a retry from
     * showPayPwdErrorTip, can rebuild the request and the prompt text.
     */
    var ticketId: String? = null
    var ticketName: String? = null
    var consumeReadVal: String? = null

    /**
     * Request fields shared by both submit paths and never cleared, so a key put once, such as
     * ticketId, stays in later requests sent from this screen.
     */
    val map by lazy {
        HashMap<String, String>()
    }

    val adapter by lazy {
        TaskTicketShopYDZAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reading_value_exchange)
        BarUtils.setStatusBarLightMode(this, true)
        init()
    }


    /**
     * Fills the shared header from the config, shows either the quantity form or the ticket list
     * by type, applies the per-type titles, and wires the input watcher and the buttons.
     */
    fun init() {
        val readingValue: TextView = findViewById(R.id.tvRedeemableReadingValue)
        readingValue.text = exchangeConfig.userReadVal.toString()
        val icon: ImageView = findViewById(R.id.ivIcon2)
        Glide.with(this).load(exchangeConfig.typeDetailIcon).into(icon)
        val conCenter: ConstraintLayout = findViewById(R.id.conCenter)
        // Only type "2" hides the quantity form and confirm button and shows the list instead.
        conCenter.setVisibleOrGone(exchangeConfig.type != "2")
        val tvConfirm: TextView = findViewById(R.id.tvConfirm)
        tvConfirm.setVisibleOrGone(exchangeConfig.type != "2")
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.setVisibleOrGone(exchangeConfig.type == "2")
        // A type outside "1" to "4" matches no branch and keeps the layout's default texts.
        when (exchangeConfig.type) {
            "1" -> {
                //阅读值兑换淘豆
                initToolbar(getString(R.string.reading_value_exchange_token))
                val tvTag2: TextView = findViewById(R.id.tvTag2)
                tvTag2.text = "淘豆积分"
                val tvDes: TextView = findViewById(R.id.tvDes)
                val des: String =
                    String.format(
                      getString(R.string.reading_value_exchange_token_des),exchangeConfig.consumeReadVal
                        ?.toDouble()
                    )
                tvDes.text = des
                val tvNumberOfTokenExchangedTitle: TextView =
                    findViewById(R.id.tvNumberOfTokenExchangedTitle)
                tvNumberOfTokenExchangedTitle.text = getString(R.string.number_of_token_exchanged)
                val numberOfTokenExchanged: EditText =
                    findViewById(R.id.numberOfTokenExchanged)
                numberOfTokenExchanged.hint = getString(R.string.please_enter_number_of_token_exchanged)
            }
            "2" -> {
                // Requested before the adapter is attached; the rows arrive later in
                // onResponseSuccess.
                getExchangeTicketList()
                val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
                recyclerView.layoutManager = LinearLayoutManager(this)
                recyclerView.adapter = adapter
                adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                        view: View,
                        position: Int
                    ) {
                        when (view.id) {
                            R.id.tvExchange -> {
                                // The rows are TaskTicket objects set by setTaskTicketData, so the
                                // cast follows from that.
                                val ticket: TaskTicket =
                                    adapter.getItem(position) as TaskTicket
                                ticketName = ticket.name
                                ticketId = ticket.ticketId
                                consumeReadVal = ticket.consumeReadVal
                                toExchangeTicket()
                            }
                        }
                    }
                })
                //阅读值兑换阅读代金券
                initToolbar(getString(R.string.reading_value_exchange_redeem_reading_voucher))
                val tvTag2: TextView = findViewById(R.id.tvTag2)
                tvTag2.text = getString(R.string.reading_coupon)
                val tvDes: TextView = findViewById(R.id.tvDes)
                // Unlike the other types, the text here shows the user's own balance rather than
                // the per-unit cost.
                val des: String = String.format(getString(R.string.reading_value_exchange_redeem_reading_voucher_des),exchangeConfig.userReadVal)
                tvDes.text = des
            }
            "3" -> {
                //阅读值兑换贡献值
                initToolbar(getString(R.string.reading_value_exchange_contribution_value))
                val tvTag2: TextView = findViewById(R.id.tvTag2)
                tvTag2.text = getString(R.string.contribution)
                val tvDes: TextView = findViewById(R.id.tvDes)
                val des: String = String.format(
                    getString(R.string.reading_value_exchange_contribution_value_des),
                    exchangeConfig.consumeReadVal?.toDoubleOrNull()
                )
                tvDes.text = des
                val tvNumberOfTokenExchangedTitle: TextView =
                    findViewById(R.id.tvNumberOfTokenExchangedTitle)
                tvNumberOfTokenExchangedTitle.text =
                    getString(R.string.number_of_token_exchanged_contribution_value)
                val numberOfTokenExchanged: EditText =
                    findViewById(R.id.numberOfTokenExchanged)
                numberOfTokenExchanged.hint =
                    getString(R.string.please_enter_number_of_token_exchanged_contribution_value)
            }
            "4" -> {
                //阅读值兑换分享值
                initToolbar(getString(R.string.reading_value_exchange_shared_value))
                val tvTag2: TextView = findViewById(R.id.tvTag2)
                tvTag2.text = getString(R.string.share_value)
                val tvDes: TextView = findViewById(R.id.tvDes)
                val des: String = String.format(
                    getString(R.string.reading_value_exchange_shared_value_des),
                    exchangeConfig.consumeReadVal?.toDoubleOrNull()
                )
                tvDes.text = des
                val tvNumberOfTokenExchangedTitle: TextView =
                    findViewById(R.id.tvNumberOfTokenExchangedTitle)
                tvNumberOfTokenExchangedTitle.text =
                    getString(R.string.number_of_token_exchanged_shared_value)
                val numberOfTokenExchanged: EditText =
                    findViewById(R.id.numberOfTokenExchanged)
                numberOfTokenExchanged.hint =
                    getString(R.string.please_enter_number_of_token_exchanged_shared_value)
            }
        }

        // Set early, and set again inside each dialog callback before sending.
        map["type"] = exchangeConfig.type.toString()
        val numberOfTokenExchanged: EditText = findViewById(R.id.numberOfTokenExchanged)
        numberOfTokenExchanged.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Checks on every keystroke, so the confirm state and cost rows always follow the
            // current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enterChecker()
            }
        })
        // Each button acts only when ViewUtil.isFastClick returns true.
        tvConfirm.setOnClickListener {
            if (ViewUtil.isFastClick())
                toExchange()
        }
        val tvRecord = findViewById<TextView>(R.id.tvRecord)
        tvRecord.setOnClickListener {
            if (ViewUtil.isFastClick())
                ReadingValueExchangeRecordActivity.start(this)
        }
    }

    /**
     * Prices the entered amount as amount times the per-unit cost and compares it with the
     * balance. Example: cost "10", balance 100, entry 5 gives 50, which is within balance, so
     * confirm is enabled and the format0 form of 50 is shown; entry 11 gives 110, so confirm is
     * disabled and a toast warns.
     */
    private fun enterChecker() {
        // A missing cost or balance counts as 0.0, so with a missing cost any positive amount
        // costs 0 and passes.
        val userConsumptionValue = exchangeConfig.consumeReadVal?.toDouble() ?: 0.0
        val canChangeValue = exchangeConfig.userReadVal?.toDouble() ?: 0.0
        val numberOfTokenExchanged: EditText =
            findViewById(R.id.numberOfTokenExchanged)
        val changeCountString: String = numberOfTokenExchanged.getTextStr()
        // An empty field, and below any amount of zero or less, disables confirm without a toast.
        if (TextUtils.isEmpty(changeCountString)) {
            setViewStatus(false)
        } else {
            val changeCount = changeCountString.toDouble()
            if (changeCount > 0) {
                val consumeReadingValue: Double = changeCount * userConsumptionValue
                if (consumeReadingValue > canChangeValue) {
                    setViewStatus(false)
                    ToastUtils.showShort(getString(R.string.greater_than_available_reading_value))
                } else {
                    setViewStatus(true)
                    val tvConsumptionReadingValue: TextView =
                        findViewById(R.id.tvConsumptionReadingValue)
                    tvConsumptionReadingValue.text = consumeReadingValue.format0().toString()
                    // For type "1" it also shows amount times addContributionRate, e.g. 5 at rate
                    // 0.5 gives the format2 form of 2.5.
                    if (exchangeConfig.type == "1") {
                        val addContributionRate =
                            exchangeConfig.addContributionRate?.toDouble() ?: 0.0
                        val tvIncreaseContributionValue: TextView =
                            findViewById(R.id.tvIncreaseContributionValue)
                        tvIncreaseContributionValue.text =
                            (changeCount * addContributionRate).format2().toString()
                    }
                }
            } else {
                setViewStatus(false)
            }
        }
    }

    /**
     * The flag both enables the confirm button and shows or hides the cost rows; the contribution
     * rows also need type "1" to appear.
     */
    private fun setViewStatus(isVisibleOrGone: Boolean) {
        val tvConfirm: TextView = findViewById(R.id.tvConfirm)
        tvConfirm.isEnabled = isVisibleOrGone
        val tvConsumptionReadingValueTitle: TextView =
            findViewById(R.id.tvConsumptionReadingValueTitle)
        tvConsumptionReadingValueTitle.setVisibleOrGone(isVisibleOrGone)
        val tvConsumptionReadingValue: TextView = findViewById(R.id.tvConsumptionReadingValue)
        tvConsumptionReadingValue.setVisibleOrGone(isVisibleOrGone)

        if (isVisibleOrGone){
            val tvIncreaseContributionValueTitle: TextView =
                findViewById(R.id.tvIncreaseContributionValueTitle)
            tvIncreaseContributionValueTitle.setVisibleOrGone(isVisibleOrGone&&exchangeConfig.type=="1")
            val tvIncreaseContributionValue: TextView =
                findViewById(R.id.tvIncreaseContributionValue)
            tvIncreaseContributionValue.setVisibleOrGone(isVisibleOrGone&&exchangeConfig.type=="1")
        }else{
            val tvIncreaseContributionValueTitle: TextView =
                findViewById(R.id.tvIncreaseContributionValueTitle)
            tvIncreaseContributionValueTitle.setVisibleOrGone(isVisibleOrGone)
            val tvIncreaseContributionValue: TextView =
                findViewById(R.id.tvIncreaseContributionValue)
            tvIncreaseContributionValue.setVisibleOrGone(isVisibleOrGone)
        }
    }

    /**
     * A null list leaves the adapter unchanged, while an empty list replaces the rows with none.
     */
    private fun setTaskTicketData(data: List<TaskTicket>?) {
        if (data != null) {
            adapter.setNewData(data)
        }
    }

    /**
     * Builds the prompt from the entered amount, the unit label in tvTag2 and the cost last
     * written by enterChecker, then opens the password dialog.
     */
    private fun toExchange() {
        val format: String =
            getString(R.string.exchange_some_value_consume_reading_value)
        val numberOfTokenExchanged: EditText =
            findViewById(R.id.numberOfTokenExchanged)
        val tvTag2: TextView = findViewById(R.id.tvTag2)
        val tvConsumptionReadingValue: TextView =
            findViewById(R.id.tvConsumptionReadingValue)
        val des: String = String.format(
            format,
            numberOfTokenExchanged.getTextStr(),
            tvTag2.text.toString(),
            tvConsumptionReadingValue.text.toString()
        )
        // The first callback opens the password change screen; the second receives the entered
        // password.
        TradPasswordDialog(this,
            des,
            {
                ActivityHelper.openModifyManagerPassword(this)
            },
            {
                // The amount is read again from the field here, so an edit made while the dialog
                // is open is what gets sent.
                map["actId"] = exchangeConfig.actId ?: ""
                map["type"] = exchangeConfig.type ?: ""
                val numberOfTokenExchanged: EditText =
                    findViewById(R.id.numberOfTokenExchanged)
                map["exchangeNums"] = numberOfTokenExchanged.getTextStr()
                // Only the md5 digest of the entered password is placed in the request.
                map["adminPassword"] = it.md5()
                toExchange(map)
            })
    }

    /**
     * Same dialog flow as toExchange, but the prompt and request use the saved ticket fields and a
     * fixed amount.
     */
    private fun toExchangeTicket() {
        val format: String =
            getString(R.string.exchange_some_value_consume_reading_value_1)
        val des: String = String.format(
            format,
            ticketName.toString(),
            consumeReadVal.toString()
        )
        TradPasswordDialog(this,
            des,
            {
                ActivityHelper.openModifyManagerPassword(this)
            },
            {
                map["actId"] = exchangeConfig.actId ?: ""
                map["type"] = exchangeConfig.type ?: ""
                map["ticketId"] = ticketId ?: ""
                // Each item click exchanges exactly one ticket.
                map["exchangeNums"] = ("1")
                map["adminPassword"] = it.md5()
                toExchange(map)
            })
    }

    /**
     * A null message, from a missing or unparsable server text, falls back to a fixed message;
     * retry reopens the password dialog for the current mode.
     */
    private fun showPayPwdErrorTip(tipMsg: String?) {
        val des: String = if (tipMsg == null) "支付密码错误，请重试" else tipMsg
        val dialog = CommonDialog()
        dialog.showDialog(this,
            des,
            null,
            getString(R.string.forget_pwd),
            getString(R.string.retry),
            {
                ActivityHelper.openModifyManagerPassword(this)
            },
            {
                // Retry in type "2" reuses the ticket fields saved at the last item click.
                if (exchangeConfig.type=="2"){
                    toExchangeTicket()
                }else{
                    toExchange()
                }

            })
    }

    /**
     * The success toast only reports that the request was accepted; the page closes after 2000 ms.
     */
    private fun exchangeSuccess() {
        ToastUtils.showShort("兑换提交成功，系统正在处理中，请稍后查看兑换结果")
        // 两秒后关闭页面
        GlobalScope.launch {
            delay(2000)
            finish()
        }
    }

    private fun getExchangeTicketList() {
        val request:THZRequest = buildRequest("/exchange/apply/act/ticketList")
        request.addParam("exchangeActId", exchangeConfig.actId)
        request.executePostRequest()
    }

    /**
     * Every map entry becomes a POST parameter, including leftovers from earlier submissions.
     */
    private fun toExchange(map: HashMap<String, String>) {
        val request:THZRequest = buildRequest("/exchange/apply/add")
        for ((key, value) in map) {
            request.addParam(key, value)
        }
        request.executePostRequest()
    }

    /**
     * Routes by request path; only the ticket list and the exchange submit are handled, and any
     * other path gets only the base handling.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/exchange/apply/act/ticketList")) {
            var dataBeans: List<TaskTicket>?
            try {
                val responseListType =
                    ParameterizedTypeImpl(TaskTicket::class.java)
                // ParameterizedTypeImpl supplies a list type for TaskTicket so Gson can read data
                // as a list.
                dataBeans = Gson().fromJson(response.data, responseListType)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data,
                        e
                    )
                )
                e.printStackTrace()
                // On a parse error the error is reported to the crash reporter with the response
                // code, msg and data, and the list is cleared.
                dataBeans = ArrayList()
            }
            setTaskTicketData(dataBeans)
            return
        }
        if (request.matchPost("/exchange/apply/add")) {
            exchangeSuccess()
            return
        }
    }

    /**
     * Only code 697 is handled here: data is read as a string, used as the dialog text, and the
     * base failure handling is skipped.
     */
    override fun onRequestFailed(request: THZRequest, rep: Response) {
        when (rep.code) {
            697 -> {
                //支付密码错误
                var data: String?
                try {
                    // If parsing fails the message becomes null and showPayPwdErrorTip uses its
                    // default text.
                    data = Gson().fromJson(rep.data, String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:" + rep.code + ",msg:" + rep.msg + ",eMessage:" + e.message + ",data:" + rep.data,
                            e
                        )
                    )
                    e.printStackTrace()
                    data = null
                }
                showPayPwdErrorTip(data)
                return
            }
        }
        // Any other failure code goes to the base activity's handling.
        super.onRequestFailed(request, rep)
    }
}
