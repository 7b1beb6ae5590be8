/*
 * Builds a debug screen entirely in code: a vertical LinearLayout inside a NestedScrollView,
 * holding one button per test action plus a single text field. Each button opens a screen or
 * dialog, or runs an action, either through a listener object or class or through an inline
 * lambda. The activity registers with EventBus in onCreate and unregisters in onDestroy, so
 * locationResponse only receives LocationResponse events between those two calls. The alipay
 * button posts to /order/new, and the reply comes back through onResponseSuccess, which matches
 * that path and passes the parsed payload to AliApi.alipay.
 */
package com.renlelia.liantao.module.test

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.AliApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.view.PermissionDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.goods.PrivilegedDetailActivity
import com.renlelia.liantao.module.invit.InviteActivityv2
import com.renlelia.liantao.module.note.NoteDayDialog
import com.renlelia.liantao.module.note.NoteMoonDialog
import com.renlelia.liantao.module.seckill.GoodsSeckillListActivity
import com.renlelia.liantao.module.seckill.OrderSeckillListActivity
import com.renlelia.liantao.module.security.AuthActivity
import com.renlelia.liantao.module.task.CityNoteDialog
import com.renlelia.liantao.service.LocationService
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.network.THZRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * All button labels are string literals passed to setText, which is what the SetTextI18n lint
 * check reports, so the suppression covers the whole class.
 */
@SuppressLint("SetTextI18n")
class TestActivity : THZBaseActivity() {

    /**
     * TAG is a compile-time constant reachable as TestActivity.TAG without an instance.
     */
    companion object {
        const val TAG = "TestActivity"
    }

    /**
     * Buttons appear on screen in the order addView is called, not in the order of their variable
     * numbers. For example, button24, button25 and button36 sit between button13 and button14.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be paired with the unregister in onDestroy. EventBus refuses to register a
        // class with no @Subscribe method, and this class passes that check because
        // locationResponse is annotated.
        EventBus.getDefault().register(this)
        // The click lambdas below use the activity itself, or it.context, as the Context for
        // starting screens and dialogs.
        // A scroll view takes only one direct child, so every button goes into linearLayout1 and
        // that layout goes into the scroll view.
        var nestedScrollView = NestedScrollView(this)
        // The scroll view was built with this activity, so its context is the activity and the
        // layout ends up with the same context as the buttons.
        var linearLayout1 = LinearLayout(nestedScrollView.context)
        // Vertical orientation stacks the buttons one per row, which matches the vertical
        // scrolling of NestedScrollView.
        linearLayout1.orientation = LinearLayout.VERTICAL

        var button = Button(this)
        button.text = "Splash"
        // Listeners written without parentheses are single shared objects and get neither the
        // button nor the activity. The others are constructed per button, some with only the
        // button and some with the button and this activity.
        button.setOnClickListener(NoOpOnClickListener)
        linearLayout1.addView(button)

        var button1 = Button(this)
        button1.text = "团油主页"
        // This listener receives both the button and the activity, unlike button2's listener
        // below, which gets only the button.
        button1.setOnClickListener(TuanMainOnClickListener(button1, this))
        linearLayout1.addView(button1)


        var button2 = Button(this)
        button2.text = "收货地址"
        button2.setOnClickListener(ShippingAddressOnClickListener(button2))
        linearLayout1.addView(button2)

        var button3 = Button(this)
        button3.text = "自营商品拼团列表"
        button3.setOnClickListener {
            // This call and the one for button4 differ only in the string argument, "1" here and
            // "2" there, so that value alone selects which list GoodsSeckillListActivity shows.
            GoodsSeckillListActivity.start(this, "1")
        }
        linearLayout1.addView(button3)


        var button4 = Button(this)
        button4.text = "自营商品秒杀列表"
        button4.setOnClickListener {
            GoodsSeckillListActivity.start(this, "2")
        }
        linearLayout1.addView(button4)

        var button5 = Button(this)
        button5.text = "订单列表"
        button5.setOnClickListener {
            // Unlike the two calls above, this launcher takes an Int argument rather than a
            // string.
            OrderSeckillListActivity.startActivity(this, 3)
        }
        linearLayout1.addView(button5)

        var button6 = Button(this)
        button6.text = "特购商品列表"
        button6.setOnClickListener(PrivilegedGoodsOnClickListener(button6, this))
        linearLayout1.addView(button6)

        var button7 = Button(this)
        button7.text = "特权详情"
        button7.setOnClickListener {
            // This button and button8 pass the same id and differ only in the title string.
            PrivilegedDetailActivity.start(this, "我的特权", "1000000514232195455")
        }
        linearLayout1.addView(button7)

        var button8 = Button(this)
        button8.text = "领取特权"
        button8.setOnClickListener {
            PrivilegedDetailActivity.start(this, "领取特权", "1000000514232195455")
        }
        linearLayout1.addView(button8)

        var button9 = Button(this)
        button9.text = "人工实名"
        button9.setOnClickListener(AuthServiceOnClickListener(button9, this))
        linearLayout1.addView(button9)

        var button10 = Button(this)
        button10.text = "添加邀请码"
        button10.setOnClickListener(BindInviteOnClickListener(button10, this))
        linearLayout1.addView(button10)

        var button11 = Button(this)
        button11.text = "通知"
        button11.setOnClickListener(NoticeOnClickListener(button11, this))
        linearLayout1.addView(button11)

        var button12 = Button(this)
        button12.text = "邀请"
        button12.setOnClickListener(TestContentViewOnClickListener(button12, this))
        linearLayout1.addView(button12)

        var button13 = Button(this)
        button13.text = "login"
        button13.setOnClickListener(LoginOnClickListener(button13, this))
        linearLayout1.addView(button13)

        var button24 = Button(this)
        button24.text = "msg"
        button24.setOnClickListener(MsgOnClickListener(button24, this))
        linearLayout1.addView(button24)

        var button25 = Button(this)
        button25.text = "jingdong"
        button25.setOnClickListener(JingdongOnClickListener(button25, this))
        linearLayout1.addView(button25)

        var button36 = Button(this)
        button36.text = "9.9包邮"
        button36.setOnClickListener(PinkageOnClickListener(button36, this))
        linearLayout1.addView(button36)

        var button14 = Button(this)
        button14.text = "高佣金"
        button14.setOnClickListener(CommissionOnClickListener(button14, this))
        linearLayout1.addView(button14)

        var button15 = Button(this)
        button15.text = "拼多多"
        button15.setOnClickListener(PingduoduoOnClickListener(button15, this))
        linearLayout1.addView(button15)

        var button27 = Button(this)
        // The label matches the button above, but the click goes to SecondPingduoduoOnClickListener
        // instead of PingduoduoOnClickListener.
        button27.text = "拼多多"
        // Both pingduoduo buttons stay in the layout, one after the other, each with its own
        // listener class.
        button27.setOnClickListener(SecondPingduoduoOnClickListener(button27, this))
        linearLayout1.addView(button27)

        var button16 = Button(this)
        button16.text = "新人红包"
        button16.setOnClickListener(NewPackageOnClickListener(button16, this))
        linearLayout1.addView(button16)

        var button17 = Button(this)
        button17.text = "搜索"
        button17.setOnClickListener {
            // The empty string and null are passed through unchanged. ActivityHelper decides what
            // they mean.
            ActivityHelper.openSearchActivity(this, "", null)
        }
        linearLayout1.addView(button17)

        var button18 = Button(this)
        button18.text = "TestContentView"
        button18.setOnClickListener {
            // An explicit Intent is built with this activity as the context, so TestContentView
            // opens on top of this screen's task.
            var intent = Intent(this, TestContentView::class.java)
            startActivity(intent)
        }
        linearLayout1.addView(button18)

        var button19 = Button(this)
        button19.text = "myorder"
        button19.setOnClickListener(MyOrderOnClickListener(button19))
        linearLayout1.addView(button19)

        var button20 = Button(this)
        button20.text = "wallet"
        button20.setOnClickListener(WalletOnClickListener(button20))
        linearLayout1.addView(button20)

        var button21 = Button(this)
        button21.text = "walletlist"
        button21.setOnClickListener(WalletListOnClickListener(button21))
        linearLayout1.addView(button21)

        var button22 = Button(this)
        button22.text = "WalletWithdrawal"
        button22.setOnClickListener(WalletWithdrawalOnClickListener(button22))
        linearLayout1.addView(button22)

        var button23 = Button(this)
        button23.text = "THZListDelegate"
        button23.setOnClickListener(ListDelegateOnClickListener)
        linearLayout1.addView(button23)

        var button26 = Button(this)
        button26.text = "CollectionActivity"
        button26.setOnClickListener(CollectionOnClickListener(button26, this))
        linearLayout1.addView(button26)

        var button28 = Button(this)
        button28.text = "ProblemActivity"
        button28.setOnClickListener(ProblemOnClickListener(button28, this))
        linearLayout1.addView(button28)

        var button29 = Button(this)
        button29.text = "FeedbackActivity"
        button29.setOnClickListener(FeedbackOnClickListener(button29, this))
        linearLayout1.addView(button29)

        var button30 = Button(this)
        button30.text = "ShareActivity"
        button30.setOnClickListener(ShareOnClickListener(button30))
        linearLayout1.addView(button30)

        var button31 = Button(this)
        button31.text = "FansActivity"
        button31.setOnClickListener(FansOnClickListener(button31))
        linearLayout1.addView(button31)

        var button35 = Button(this)
        button35.text = "FansSearchActivity"
        button35.setOnClickListener(FansSearchOnClickListener(button35))
        linearLayout1.addView(button35)

        var button32 = Button(this)
        button32.text = "ShareValueActivity"
        button32.setOnClickListener(ShareValueOnClickListener(button32))
        linearLayout1.addView(button32)

        var button33 = Button(this)
        button33.text = "ActiveActivity"
        button33.setOnClickListener(ActiveOnClickListener(button33))
        linearLayout1.addView(button33)

        var button34 = Button(this)
        button34.text = "NoteMoonDialog"
        button34.setOnClickListener {
            // A new dialog instance is created on every click, so repeated taps can stack several
            // dialogs.
            NoteMoonDialog(this).show()
        }
        linearLayout1.addView(button34)

        var button37 = Button(this)
        button37.text = "NoteDayDialog"
        button37.setOnClickListener {
            NoteDayDialog(this).show()
        }
        linearLayout1.addView(button37)

        var button38 = Button(this)
        button38.text = "NoteActivity"
        button38.setOnClickListener(NoteOnClickListener(button38))
        linearLayout1.addView(button38)

        var button39 = Button(this)
        button39.text = "GoodsDetailActivity"
        button39.setOnClickListener(GoodsDetailOnClickListener(button39))
        linearLayout1.addView(button39)

        var button40 = Button(this)
        button40.text = "TaskTicketActivity"
        button40.setOnClickListener(TaskTicketOnClickListener(button40))
        linearLayout1.addView(button40)

        var button41 = Button(this)
        button41.text = "TeamActivity"
        button41.setOnClickListener(TeamOnClickListener(button41))
        linearLayout1.addView(button41)

        var button42 = Button(this)
        button42.text = "SettingActivity"
        button42.setOnClickListener(OpenSettingOnClickListener(button42))
        linearLayout1.addView(button42)

        var button43 = Button(this)
        button43.text = "MainActivity"
        button43.setOnClickListener(OpenMainOnClickListener(button43))
        linearLayout1.addView(button43)

        var button44 = Button(this)
        button44.text = "CityPeopleCountActivity"
        button44.setOnClickListener(CityPeopleCountOnClickListener(button44))
        linearLayout1.addView(button44)

        var button45 = Button(this)
        button45.text = "CityPartnerListActivity"
        button45.setOnClickListener(CityPartnerListOnClickListener(button45))
        linearLayout1.addView(button45)

        var button46 = Button(this)
        button46.text = "InviteActivity"
        button46.setOnClickListener(InviteOnClickListener(button46))
        linearLayout1.addView(button46)

        var button47 = Button(this)
        button47.text = "alipay"
        button47.setOnClickListener {
            // This only sends the request. The order payload arrives later in the /order/new
            // branch of onResponseSuccess.
            requestAlipay()
        }
        linearLayout1.addView(button47)

        var button48 = Button(this)
        button48.text = "AuthActivity"
        button48.setOnClickListener {
            // it is the clicked button, and its context is this activity, because every button was
            // constructed with this.
            startActivity(Intent(it.context, AuthActivity::class.java))
        }
        linearLayout1.addView(button48)

        var button49 = Button(this)
        button49.text = "CityPartner"
        button49.setOnClickListener(CityPartnerOnClickListener(button49))
        linearLayout1.addView(button49)

        var button50 = Button(this)
        // The label matches the button above, but the click goes to CityPartnerProtocolClickListener.
        button50.text = "CityPartner"
        // CityPartnerProtocolClickListener is an object, so it receives no button reference,
        // unlike CityPartnerOnClickListener just above.
        button50.setOnClickListener(CityPartnerProtocolClickListener)
        linearLayout1.addView(button50)

        var button51 = Button(this)
        button51.text = "InviteActivityv2"
        button51.setOnClickListener {
            startActivity(Intent(it.context, InviteActivityv2::class.java))
        }
        linearLayout1.addView(button51)

        var button52 = Button(this)
        button52.text = "TaobaoAuth"
        button52.setOnClickListener(TaobaoAuthOnClickListener(button52))
        linearLayout1.addView(button52)

        var button53 = Button(this)
        button53.text = "TaobaoAuthv2"
        button53.setOnClickListener(TaobaoLoginOnClickListener(button53))
        linearLayout1.addView(button53)

        var button54 = Button(this)
        button54.text = "TaobaoAuthv3"
        button54.setOnClickListener(TaobaoLoginEncodedOnClickListener(button54))
        linearLayout1.addView(button54)

        var button55 = Button(this)
        button55.text = "AlibackOutLogin"
        button55.setOnClickListener(TaobaoLogoutOnClickListener)
        linearLayout1.addView(button55)

        var button56 = Button(this)
        button56.text = "AliBaicuanInit"
        button56.setOnClickListener(TaobaoInitOnClickListener)
        linearLayout1.addView(button56)

        var button57 = Button(this)
        button57.text = "AliBaicuan"
        button57.setOnClickListener(TaobaoLoginLogOnClickListener)
        linearLayout1.addView(button57)

        var button58 = Button(this)
        button58.text = "TaobaoCallback2"
        button58.setOnClickListener(TaobaoTestPageOnClickListener)
        linearLayout1.addView(button58)

        var button59 = Button(this)
        button59.text = "testaction"
        button59.setOnClickListener(WeixinAuthOnClickListener)
        linearLayout1.addView(button59)

        var button60 = Button(this)
        button60.text = "isInstallMobileQQ"
        button60.setOnClickListener(QqInstalledOnClickListener)
        linearLayout1.addView(button60)

        var button61 = Button(this)
        button61.text = "isInstallWechat"
        button61.setOnClickListener(WechatInstalledOnClickListener)
        linearLayout1.addView(button61)

        var button62 = Button(this)
        button62.text = "NicknameActivity"
        button62.setOnClickListener(ModifyNicknameOnClickListener)
        linearLayout1.addView(button62)

        var button63 = Button(this)
        // The label matches the button above, but the click goes to WithdrawalPasswordOnClickListener.
        button63.text = "NicknameActivity"
        button63.setOnClickListener(WithdrawalPasswordOnClickListener)
        linearLayout1.addView(button63)

        var editText = EditText(this)
        // The id lets the button64 lambda find this field with findViewById. Without it, that
        // lookup would return null and the click would fail when reading the text.
        editText.id = R.id.etName
        linearLayout1.addView(editText)


        var button64 = Button(this)
        button64.text = "EditTextURL"
        button64.setOnClickListener {
            // The field is looked up at click time, so whatever the user has typed at that moment
            // is what gets read.
            val urlEditText = this@TestActivity.findViewById<EditText>(R.id.etName)
            // Only the last argument comes from user input. The first three are fixed literals
            // passed through unchanged to ActivityHelper.
            ActivityHelper.startWebViewActivity(
                it.context,
                "100",
                "",
                "",
                urlEditText.getTextStr()
            )
        }
        linearLayout1.addView(button64)

        var button65 = Button(this)
        button65.text = "taobao_11_11"
        button65.setOnClickListener(WebViewOnClickListener)
        linearLayout1.addView(button65)


        var button66 = Button(this)
        button66.text = "taobao_11_11_2"
        button66.setOnClickListener(TaobaoSquareOnClickListener)
        linearLayout1.addView(button66)

        var button67 = Button(this)
        button67.text = "buglyupdateActivity"
        button67.setOnClickListener(BetaOnClickListener)
        linearLayout1.addView(button67)

        var button68 = Button(this)
        button68.text = "WithdrawalCCQListActivity"
        button68.setOnClickListener(WithdrawalCcqOnClickListener)
        linearLayout1.addView(button68)

        var button69 = Button(this)
        button69.text = "AndroidIdActivity"
        button69.setOnClickListener(AndroidIdOnClickListener)
        linearLayout1.addView(button69)

        var button70 = Button(this)
        button70.text = "PingduoduoHighActivity"
        button70.setOnClickListener(PingduoduoHighOnClickListener)
        linearLayout1.addView(button70)

        var button71 = Button(this)
        // The label matches the button above, but the click goes to ContactUsOnClickListener.
        button71.text = "PingduoduoHighActivity"
        button71.setOnClickListener(ContactUsOnClickListener)
        linearLayout1.addView(button71)

        var button72 = Button(this)
        button72.text = "getStatusBarHeight"
        button72.setOnClickListener(StatusBarHeightClickListener)
        linearLayout1.addView(button72)


        var button73 = Button(this)
        button73.text = "showDialog"
        button73.setOnClickListener {
            // This calls the private showDialog below, which opens CityNoteDialog with style1.
            showDialog()
        }
        linearLayout1.addView(button73)

        var button74 = Button(this)
        button74.text = "FliggyDialog"
        button74.setOnClickListener(FliggyDialogClickListener)
        linearLayout1.addView(button74)

        var button75 = Button(this)
        // The label matches the button above, but the click goes to FirstOpenDialogClickListener.
        button75.text = "FliggyDialog"
        button75.setOnClickListener(FirstOpenDialogClickListener)
        linearLayout1.addView(button75)

        var button76 = Button(this)
        button76.text = "携程"
        button76.setOnClickListener(CtripClickListener(button76))
        linearLayout1.addView(button76)

        var button77 = Button(this)
        button77.text = "新增店铺"
        button77.setOnClickListener(EditStoreClickListener(button77))
        linearLayout1.addView(button77)

        var button78 = Button(this)
        button78.text = "开始定位"
        button78.setOnClickListener {
            // This starts the location flow in startPositioning. Any result that arrives as a
            // LocationResponse event is handled by locationResponse.
            startPositioning()
        }
        linearLayout1.addView(button78)


        // The layout is attached only after every child has been added, and the scroll view then
        // becomes the whole content view of the activity.
        nestedScrollView.addView(linearLayout1)
        setContentView(nestedScrollView)
    }

    /**
     * The trailing lambda, which starts LocationService, is handed to PermissionDialog.permision
     * together with the message text and the "LOCATION" key. Whether and when that lambda runs is
     * decided by that call.
     */
    fun startPositioning() {
        PermissionDialog.permision(
            this,
            "为了更好的保护您的资产安全，必须获取位置信息才能进行实名，请同意授权。",
            "LOCATION"
        ) {
            // An explicit Intent targets LocationService. Starting a service that is already
            // running calls its onStartCommand again instead of creating a second instance.
            startService(Intent(this, LocationService::class.java))
        }
    }

    /**
     * No threadMode is given, so EventBus calls this method on whichever thread posted the event.
     */
    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        // Only an errorCode of exactly 0 counts as success. Any other value, negative or positive,
        // shows the failure toast.
        if (locationResponse.errorCode == 0) {
            ToastUtils.showShort("定位成功了")
            // If location is null, the first run is skipped and yields null, so the second run is
            // skipped too and only the success toast appears. Otherwise Gson serialises the
            // location to a JSON string, which is never null, so the dialog is always shown.
            locationResponse.location?.run {
                Gson().toJson(this)
            }?.run {

                // this here is the JSON string produced by the previous run, not the activity. It
                // is passed as the dialog's second argument under the fixed title.
                showWarnDialog("定位成功了", this)
            }
        } else {
            ToastUtils.showShort("获取位置信息失败，请稍后重试")
        }
    }

    /**
     * This is called only from the button73 lambda. Each call builds and shows a new
     * CityNoteDialog.
     */
    private fun showDialog() {

        CityNoteDialog(this, CityNoteDialog.style1).show()

    }


    private fun request() {
        val request = buildRequest("/user/flash/verify")
        request.addParam("flashVerifyInfo", "key")
        request.executeGetRequest()
    }

    /**
     * super runs first so the base activity's own success handling always happens. The when block
     * then dispatches on both HTTP method and path, and any request matching neither branch gets
     * no further handling here.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {
            request.matchGet("/user/flash/verify") -> {
            }
            // The path must match the one used in requestAlipay exactly, or the payment reply
            // would fall through the when block unhandled.
            request.matchPost("/order/new") -> {
                // An unparsable payload is reported to Bugly and replaced by an empty string
                val orderInfo = try {
                    Gson().fromJson(response.data, String::class.java)
                } catch (e: Exception) {
                    // The scene tag is set on the application instance before the exception is
                    // posted, so the report carries that tag.
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    // The report message joins the response code, msg, the parse error's message
                    // and the raw data, so the unparsable payload is visible in the report. The
                    // original exception is kept as the cause.
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:" + response.code + ",msg:" + response.msg +
                                    ",eMessage:" + e.message + ",data:" + response.data,
                            e
                        )
                    )
                    e.printStackTrace()
                    String::class.java.newInstance()
                }
                // This runs whether or not parsing succeeded, so AliApi.alipay receives either the
                // parsed string or the fallback, along with this activity and a new
                // ResponseHandler.
                AliApi.alipay(this, orderInfo,
                    ResponseHandler()
                )
            }
        }
    }

    /**
     * This is a POST with a single payType parameter. Its reply is routed by path to the matchPost
     * branch of onResponseSuccess.
     */
    private fun requestAlipay() {
        val request = buildRequest("/order/new")
        request.addParam("payType", "2")
        request.executePostRequest()
    }


    /**
     * Unregistering stops EventBus from holding this destroyed activity and from delivering later
     * LocationResponse events to it. Each new instance registers itself again in its own onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
