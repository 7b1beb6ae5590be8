/*
 * Drives the login screen: it wires buttons for WeChat, phone and account login, registration, the
 * agreement pages and unbinding, and sends server login calls whose replies come back through
 * onResponseSuccess. WeChat authorization is asynchronous. A click sets the shared
 * WeiXinApi.WX_CURRENT_INTENT before calling wxAuth, and the local broadcast receiver later reads
 * that value to send the returned code to either the login request or the bind request. One-tap
 * carrier login runs through JVerificationInterface, and its token is posted to
 * /user/flash/verify, after which a bind-WeChat dialog can start the bind flow. An environment
 * dialog switches the server host held by HostContext and logs the current user out.
 */
package com.renlelia.liantao.module.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.PreLoginListener
import cn.jiguang.verifysdk.api.VerifyListener

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.flyco.dialog.widget.NormalDialog
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.model.weixin.WXAccessTokenBean
import com.renlelia.liantao.business.model.weixin.WXUserinfoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.business.view.SelfDialog
import com.renlelia.liantao.module.ApplicationDelegate
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.activity.MainActivity
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl

/**
 * Extends THZBaseActivity, whose buildRequest is used for every server call here; replies to those
 * calls arrive in the overridden onResponseSuccess and onError, matched by request path.
 */
class LoginActivity : THZBaseActivity() {

    private var codeed = ""

    /**
     * Answers false for every request and response, whatever their path.
     */
    override fun interceptByDestroy(request: THZRequest, response: Response): Boolean {
        return false
    }

    /**
     * Click counter read and incremented by EnvironmentClickListener, which is why it is public;
     * nothing here resets it, so each click after the tenth reopens the environment dialog.
     */
    var clickNum = 0
    /**
     * Time in milliseconds of the last accepted phone-login click, used for the 2000 ms debounce;
     * starting at 0 lets the first click always pass.
     */
    private var clickMills = 0L
    /**
     * Epoch-millisecond time before which one-tap login is refused; loginAuth and its callback
     * move it forward or back.
     */
    var isCanClickLogin = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_home)
        setStatusBarTranslucent()

        // The authorization code arrives as this local broadcast, so the receiver is registered
        // here before any WeChat button can be tapped; onDestroy unregisters it.
        val fiter = IntentFilter("com.renlelia.liantaoaction_wx_auth_succes")
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, fiter)
        findViewById<View>(R.id.rlWechatLogin).setOnClickListener {
            // WX_CURRENT_INTENT is shared state that mBroadcastReceiver reads later to decide what
            // to do with the returned code, so it has to be set before wxAuth is called.
            WeiXinApi.WX_CURRENT_INTENT = "LOGIN"
            WeiXinApi.wxAuth("snsapi_login,snsapi_userinfo", "com.renlelia.liantao")
        }
        findViewById<View>(R.id.tvPhoneLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var checkBox = findViewById<CheckBox>(R.id.cb_check)
                // The phone-login path is gated on the agreement checkbox; an unchecked box only
                // shows a toast and returns.
                if (!checkBox.isChecked) {
                    ToastUtils.showShort("请勾选同意后再登录哦～")
                    return
                }
                //防抖动
                if (System.currentTimeMillis() - clickMills > 2000) {
                    // Example: a click at t=10000 ms with clickMills 0 passes (10000 > 2000) and
                    // stores 10000; a second click at t=11500 ms gives 1500, so only the wait
                    // toast shows, and the blocked click does not move clickMills.
                    clickMills = System.currentTimeMillis()
                    ActivityHelper.openPhoneLoginActivity(this@LoginActivity, "请输入手机号")
                } else {
                    ToastUtils.showShort("请稍等")
                }
            }
        })
        initEnvironment()
        findViewById<View>(R.id.tvAccountLogin).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityHelper.openAccountLoginActvity(this@LoginActivity)
            }
        })
        findViewById<View>(R.id.tvRegister).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityHelper.openPhoneLoginActivity(this@LoginActivity, "请输入手机号")
            }
        })
        findViewById<View>(R.id.tvUserAgreement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityHelper.openUuserAgreement(this@LoginActivity)
            }
        })
        findViewById<View>(R.id.tvPolicy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityHelper.openPolicy(this@LoginActivity)
            }
        })
        findViewById<View>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!UserManager.isLogin()) {
                    //如果用户没有登录，关闭登录页面调走其他页面的时候要清楚其对应的用户信息
                    UserManager.logout()
                }
                // If MainActivity is already in the stack, finishing returns to it; otherwise a
                // new MainActivity is opened, so closing still lands on the main screen.
                if (ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
                    finish()
                } else {
                    ActivityHelper.openMainActivity(this@LoginActivity, false)
                }
            }
        })

        findViewById<View>(R.id.tvUnbindService).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UnBindActivity.start(this@LoginActivity)
            }
        })
    }

    private fun initEnvironment() {
    }

    /**
     * Routes the WeChat authorization code by WeiXinApi.WX_CURRENT_INTENT: "BINd" sends it to
     * bindWechat, "LOGIN" sends it to wechatLogin, and any other value drops the broadcast.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.renlelia.liantaoaction_wx_auth_succes" -> {
                    if (WeiXinApi.WX_CURRENT_INTENT == "BINd") {
                        val tag = intent.getStringExtra("com.renlelia.liantaoextra_wx_auth_token")
                        bindWechat(tag)
                    } else if (WeiXinApi.WX_CURRENT_INTENT == "LOGIN") {
                        val tag = intent.getStringExtra("com.renlelia.liantaoextra_wx_auth_token")
                        wechatLogin(tag)
                    }
                }
            }
        }
    }



    /**
     * Dispatches by request path. The login, WeChat-login and flash-verify branches store the
     * session with UserManager.login and upload the push token before LoginCheckUtil.checkLogin
     * decides what follows. The bind branch skips UserManager.login and only runs checkLogin.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/user/login")) {
            var parseObject = response.parseObject(LoginResultBean::class.java)
            UserManager.login(parseObject)
            UserViewModel.upJpushToken(this)
            LoginCheckUtil.checkLogin(this, parseObject)
        } else if (request.matchPost("/user/binding/wechat")) {
            // This branch parses response.data with a fresh Gson instead of response.parseObject;
            // both yield a LoginResultBean.
            var parseObject = Gson().fromJson(response.data, LoginResultBean::class.java)
            LoginCheckUtil.checkLogin(this, parseObject)

        } else if (request.matchPost("/user/wxlogin")) {
            var parseObject = response.parseObject(LoginResultBean::class.java)
            UserManager.login(parseObject)
            UserViewModel.upJpushToken(this)
            LoginCheckUtil.checkLogin(this, parseObject)
        } else if (request.matchPost("/user/flash/verify")) {
            var parseObject = response.parseObject(LoginResultBean::class.java)
            UserManager.login(parseObject)
            UserViewModel.upJpushToken(this)
            JVerificationInterface.dismissLoginAuthActivity()
            // The bind-WeChat offer appears only when checkLogin returns true and the activity is
            // not finishing. Its click marks the WeChat flow as "BINd", so the returned code
            // reaches bindWechat rather than wechatLogin.
            if (LoginCheckUtil.checkLogin(this, parseObject) && !isFinishing) {
                val bindWechatDialog = BindWechatDialog(this)
                bindWechatDialog.setOnClickListener {
                    WeiXinApi.WX_CURRENT_INTENT = "BINd"
                    WeiXinApi.wxAuth("snsapi_login,snsapi_userinfo", "com.renlelia.liantao")
                }
                bindWechatDialog.show()
            }
        }
    }

    /**
     * Posts the WeChat authorization code to /user/binding/wechat; the reply is handled by the
     * matching branch of onResponseSuccess.
     */
    private fun bindWechat(code: String) {
        var request = buildRequest("/user/binding/wechat")
        request.addParam("code", code)
        request.executePostRequest()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
    }

    /**
     * Lists every HostContext.HOST_LIST entry as "name host" in list order, so the clicked
     * position indexes HOST_LIST directly. Choosing an entry opens a confirm dialog. Confirming
     * switches the current host, shows it on btChangeContext and logs the user out.
     */
    fun initEnvironmentDialog() {
        val strings = HostContext.HOST_LIST.map {
            "${it.name} ${it.host}"
        }
        val dialog = ActionSheetDialog(
            this@LoginActivity,
            strings.toTypedArray<String>(),
            null
        )
        dialog.title("切换环境").titleTextSize_SP(14.5f)
            .cancelText("cancel").show()
        // Touching outside does not close the sheet; it closes through its cancel text or right
        // after an item is picked.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnOperItemClickL { parent, view, position, id ->
            val currentHost = HostContext.HOST_LIST[position]
            val myDialog = NormalDialog(this@LoginActivity)
            myDialog.style(NormalDialog.STYLE_TWO)
                .isTitleShow(true)
                .bgColor(getColorEx(R.color.white))
                .cornerRadius(5f)
                .titleTextColor(getColorEx(R.color.color222222))
                .content("你确认要切换到${currentHost.name}\n${currentHost.host}\n吗？")
                .contentGravity(Gravity.CENTER)
                .contentTextColor(getColorEx(R.color.color222222))
                .dividerColor(getColorEx(R.color.color222222))
                .btnTextSize(15.5f, 15.5f)
                .btnText("取消", "确认")
                .btnTextColor(
                    getColorEx(R.color.color2C79E4),
                    getColorEx(R.color.color2C79E4)
                )
                .widthScale(0.85f)
                .show()
            // The first listener belongs to the first button text ("取消") and only dismisses; the
            // second ("确认") applies the switch.
            myDialog.setOnBtnClickL(object : OnBtnClickL {
                override fun onBtnClick() {
                    myDialog.dismiss()
                }
            }, object : OnBtnClickL {
                override fun onBtnClick() {
                    val currentHost = HostContext.HOST_LIST[position]
                    myDialog.dismiss()
                    // Every entry except the one named "自定义服" is switched to as listed; that entry
                    // instead asks for a host in a SelfDialog.
                    if (currentHost.name != "自定义服") {
                        HostContext.chagneCurrentHost(HostContext.HOST_LIST[position])
                        findViewById<Button>(R.id.btChangeContext).text =
                            "${currentHost.name} ${currentHost.host}"
                        UserManager.logout()
                    } else {
                        val selfDialog = SelfDialog(this@LoginActivity)
                        selfDialog.setMessage("", true)
                        selfDialog.setYesOnclickListener(
                            "确定",
                            object : SelfDialog.onYesOnclickListener {
                                override fun onYesClick() {
                                    // The typed text is written into the shared HOST_LIST entry
                                    // itself. The host is then switched and the user logged out
                                    // only when that text is non-empty, and the dialog closes
                                    // either way.
                                    currentHost.host = selfDialog.etContent?.text.toString()
                                    if (currentHost.host.isNotEmpty()) {
                                        HostContext.chagneCurrentHost(currentHost)
                                        findViewById<Button>(R.id.btChangeContext).text =
                                            "${currentHost.name} ${currentHost.host}"
                                        UserManager.logout()
                                    }
                                    selfDialog.dismiss()
                                }
                            })
                        selfDialog.show()
                    }
                }
            })
            // The action sheet is dismissed right after the confirm dialog is shown, so cancelling
            // the confirm does not return to the list.
            dialog.dismiss()
        }

    }


    override fun onResume() {
        super.onResume()
        // savedLoginState starts as an empty Bundle, not null, so this runs on every resume; with
        // an empty bundle getInt returns LOGIN_CODE_UNSET and initLoginResult reads nothing
        // further.
        if (savedLoginState != null) {
            initLoginResult(savedLoginState!!)
        }
    }

    //存储一个静态变量用于处理登录信息回调
    companion object {
        private const val LOGIN_CODE = "login_code"
        /**
         * Default handed to getInt, the marker initLoginResult compares against when the bundle
         * holds no stored code.
         */
        private const val LOGIN_CODE_UNSET = -1562
        private const val LOGIN_CONTENT = "login_content"
        private const val LOGIN_OPERATOR = "login_operator"

        /**
         * Lives in the companion object, so it outlasts this activity instance; each one-tap login
         * callback replaces it with a new Bundle.
         */
        var savedLoginState: Bundle? = Bundle()
    }

    /**
     * When the activity receives a new intent, its extras go through the same reader as
     * savedLoginState.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.getExtras()
        if (bundle != null) {
            initLoginResult(bundle)
        }
    }

    /**
     * Reads the content and operator strings only when the bundle holds a code other than
     * LOGIN_CODE_UNSET; a bundle written by loginAuth's callback always holds one.
     */
    private fun initLoginResult(bundle: Bundle) {
        val loginCode = bundle.getInt(LOGIN_CODE, LOGIN_CODE_UNSET)
        if (loginCode != LOGIN_CODE_UNSET) {
            bundle.getString(LOGIN_CONTENT)
            bundle.getString(LOGIN_OPERATOR)
        }
    }


    /**
     * Requests READ_PHONE_STATE and asks again whenever a rationale is due. Once it is granted and
     * checkVerifyEnable passes, it starts the SDK's preLogin with a 5000 ms timeout. A denial
     * shows a warning dialog instead.
     */
    @SuppressLint("WrongConstant")
    private fun preAuth() {
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE)
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {

                    if (!JVerificationInterface.checkVerifyEnable(this@LoginActivity)) {
                        return
                    }

                    JVerificationInterface
                        .preLogin(this@LoginActivity, 5000,
                            object : PreLoginListener {
                                override fun onResult(code: Int, message: String?) {
                                }
                            })
                }

                override fun onDenied() {
                    showWarnDialog(
                        this@LoginActivity,
                        "获取设备信息权限",
                        "获取设备信息权限"
                    )
                }
            }).rationale { activity, shouldRequest -> shouldRequest.again(true) }
            .request()
    }


    /**
     * 请求登录授权
     */
    private fun loginAuth(isDialogMode: Boolean) {

        // The loading view covers a fixed 1000 ms delay after JPush setup; the throttle and SDK
        // readiness are checked only after that delay. Example: a tap at t=0 runs the check at
        // t=1000 and sets isCanClickLogin to 4000. A result at t=2500 resets it to 2500, or to
        // 5500 for code 6004 or 7002, so a retry checked at t=5000 only shows a wait toast.
        ProgressUtil.showLoadingView(this)
        // THZApplication.instance!! throws if the application instance is not set.
        ApplicationDelegate.onCreatedJPush(THZApplication.instance!!)
        Handler().postDelayed(object : Runnable {
            override fun run() {
                ProgressUtil.dismissLoadingView()
                if (isCanClickLogin > System.currentTimeMillis()) {
                    ToastUtils.showShort("请稍候")
                    return
                }
                //是否初始化成功
                val isInitSuccess = JVerificationInterface.isInitSuccess()
                //判断网络环境是否符合认证要求
                val isVerifyEnable = JVerificationInterface.checkVerifyEnable(this@LoginActivity)
                // When the SDK is not initialised or the network fails checkVerifyEnable, the user
                // falls back to phone-number login.
                if (isInitSuccess && isVerifyEnable) {
                    isCanClickLogin = System.currentTimeMillis() + 3000

                    // The UI config is applied before loginAuth opens the authorization page, and
                    // getUIConfig chooses it by the current orientation.
                    JVerificationInterface.setCustomUIWithConfig(getUIConfig(isDialogMode))
                    JVerificationInterface.loginAuth(
                        this@LoginActivity,
                        false,
                        object : VerifyListener {
                            override fun onResult(code: Int, content: String?, operator: String?) {
                                isCanClickLogin = System.currentTimeMillis()
                                // Code 6000 is the branch that treats content as a login token and
                                // posts it to the server; content!! throws if it is null there.
                                // 6002 does nothing, and any code other than 6000, 6002, 6004 and
                                // 7002 falls back to phone login.
                                if (code == 6000) {
                                    flashVerify(content!!)
                                } else if (code == 6002) {
                                } else if (code == 6004 || code == 7002) {
                                    isCanClickLogin = System.currentTimeMillis() + 3000
                                } else {
                                    ActivityHelper.openPhoneLoginActivity(
                                        this@LoginActivity,
                                        "请输入手机号"
                                    )
                                }
                                // Whatever the code, the result is stored into savedLoginState so
                                // that onResume can read it later.
                                val bundle = Bundle()
                                bundle.putInt(LOGIN_CODE, code)
                                bundle.putString(LOGIN_CONTENT, content)
                                bundle.putString(LOGIN_OPERATOR, operator)
                                savedLoginState = bundle!!
                            }
                        })
                } else {
                    ActivityHelper.openPhoneLoginActivity(this@LoginActivity, "请输入手机号")
                }
            }
        }, 1000)
    }

    /**
     * Posts the one-tap token to /user/flash/verify; in onResponseSuccess the reply logs the user
     * in and may offer WeChat binding.
     */
    fun flashVerify(loginToken: String) {
        var request = buildRequest("/user/flash/verify")
        request.addParam("loginToken", loginToken)
        request.executePostRequest()
    }

    /**
     * Builds the JVerification page config for the current orientation and adds a "其他号码登录" text
     * view as a custom view. In portrait, tapping it opens phone login; in landscape it only shows
     * a toast. In any other orientation the builder is built with no settings and the custom view
     * is not added.
     */
    fun getUIConfig(authPreviewIsDialog: Boolean): JVerifyUIConfig {
        //自定义授权界面样式
        val uiConfigBuilder = JVerifyUIConfig.Builder()

        //添加自定义的布局
        val tvOtherNumberLogin = TextView(this)
        val otherNumberLoginParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvOtherNumberLogin.text = "其他号码登录"
        tvOtherNumberLogin.setTextColor(Color.parseColor("#FFDDDDDD"))
        otherNumberLoginParams.setMargins(0, SizeUtils.dp2px(320.0f), 0, 0)
        otherNumberLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        tvOtherNumberLogin.layoutParams = otherNumberLoginParams

        //根据授权界面方向不同，设置不同的授权界面方式。
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            uiConfigBuilder
                .setNavText("")
                .setNavColor(resources.getColor(R.color.transparent))
                .setStatusBarColorWithNav(true)
                .setNavTransparent(true)
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoHidden(false)
                .setAuthBGImgPath("login_background")
                .setNumberColor(Color.WHITE)
                .setLogoImgPath("login_02_logo")
                .setNumberSize(22f)
                .setLogBtnImgPath("onelogin_login_btn_bg")
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.parseColor("#874C00"))

                .setAppPrivacyColor(Color.WHITE, -0x2B7B)
                .setSloganTextColor(-0x666667)
                .setLogoOffsetY(50)
                .setNumFieldOffsetY(150)
                .setSloganOffsetY(220)
                .setLogBtnOffsetY(254)
                .setNavTransparent(false)
                .setPrivacyCheckboxSize(12)
                .setPrivacyTextSize(12)
                .setPrivacyState(false)
                //设置协议部分位置
                .setPrivacyOffsetY(35)
                .setPrivacyText("我已阅读并同意", "和", ",", "并使用本机登录")
                .setAppPrivacyOne("《用户协议》", ActivityHelper.getUserAgreemen())
                .setAppPrivacyTwo("《隐私协议》", ActivityHelper.getPolicy())
                .setPrivacyWithBookTitleMark(true)
                .addCustomView(tvOtherNumberLogin, true) { context, view ->
                    ActivityHelper.openPhoneLoginActivity(view.context, "请输入手机号")
                }

        } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // otherNumberLoginParams is the same object already attached to tvOtherNumberLogin, so
            // these margins replace the portrait 320 dp top margin without a second assignment.
            otherNumberLoginParams.setMargins(
                SizeUtils.dp2px(200.0f),
                SizeUtils.dp2px(100.0f),
                0,
                0
            )
            uiConfigBuilder.setNavText("") //授权页标题文字
                .setNavTransparent(true) //是否透明导航栏
                .setNavTextColor(Color.WHITE) //标题栏文字颜色
                .setLogoWidth(70) //logo宽度dp
                .setAuthBGImgPath("login_background")
                .setLogoHeight(70) //logo高度dp
                .setLogoHidden(false) //是否隐藏logo
                .setNumberColor(-0xcccccd)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnImgPath("onelogin_login_btn_bg")
                .setLogBtnTextColor(Color.parseColor("#874C00"))
                .setAppPrivacyColor(Color.WHITE, -0x2B7B) //链接的协议颜色
                .setSloganTextColor(-0x666667)
                .setLogoOffsetY(30)
                .setNumFieldOffsetY(150)
                .setSloganOffsetY(185)
                .setLogBtnOffsetY(210)
                .setPrivacyOffsetY(0)
                .setPrivacyCheckboxHidden(true)
                .addCustomView(tvOtherNumberLogin, true) { context, view ->
                    Toast.makeText(
                        context,
                        "自定义的按钮1，会finish授权页",
                        Toast.LENGTH_SHORT
                    ).show()
                }
        }

        return uiConfigBuilder.build()
    }



    /**
     * The receiver is removed before super.onDestroy, pairing the registration in onCreate so that
     * no broadcast reaches a destroyed activity.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mBroadcastReceiver)

        super.onDestroy()
    }

    /**
     * Exchanges the WeChat authorization code for an access token by calling the WeChat OAuth
     * endpoint directly with the app credentials and grant_type authorization_code. The parsed
     * token and openid are passed on to getWxUserinfo. Start and error events are forwarded to
     * this activity's own handlers.
     */
    private fun getWxAccessToken(code: String) {
        val params = mutableMapOf<String, String>(
            Pair("appid", "YOUR_WECHAT_APP_ID"),
            Pair("secret", "YOUR_WECHAT_APP_SECRET"), Pair("code", code),
            Pair("grant_type", "authorization_code")
        )
        val request =
            THZRequestImpl(
                "https://api.weixin.qq.com",
                "/sns/oauth2/access_token",
                params,
                THZApplication.instance
            )
        request.requestListener = object : THZRequestListener {
            override fun onStart(request: THZRequest?) {
                this@LoginActivity.onStart(request)
            }

            override fun onResponse(request: THZRequest?, response: THZResponse?) {
                var wxAccessTokenBean = Gson().fromJson(response?.result, WXAccessTokenBean::class.java)
                getWxUserinfo(wxAccessTokenBean.access_token, wxAccessTokenBean.openid)
            }

            override fun onError(request: THZRequest, e: Exception?) {
                this@LoginActivity.onError(request, e)
            }
        }
        request.executePostRequest()
    }

    /**
     * Second step of the direct WeChat chain: requests the profile for the token and openid from
     * getWxAccessToken, sent as request params, with start and error forwarded as in the first
     * step.
     */
    private fun getWxUserinfo(access_token: String, openid: String) {
        val request =
            THZRequestImpl(
                "https://api.weixin.qq.com",
                "/sns/userinfo",
                THZApplication.instance
            )
        request.addParam("appid", "YOUR_WECHAT_APP_ID")
        request.addParam("secret", "YOUR_WECHAT_APP_SECRET")
        request.addParam("access_token", access_token)
        request.addParam("openid", openid)
        request.requestListener = object : THZRequestListener {
            override fun onStart(request: THZRequest?) {
                this@LoginActivity.onStart(request)
            }

            override fun onResponse(request: THZRequest?, response: THZResponse?) {
                var wxUserinfoBean = Gson().fromJson(response?.result, WXUserinfoBean::class.java)
            }


            override fun onError(request: THZRequest, e: Exception?) {
                this@LoginActivity.onError(request, e)
            }
        }
        request.executePostRequest()
    }

    //点击回退列表
    override fun onBackPressed() {
        super.onBackPressed()
        if (ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            finish()
        } else {
            ActivityHelper.openMainActivity(this, false)
        }
    }

    /**
     * Sends the WeChat authorization code, routed here by the receiver when WX_CURRENT_INTENT is
     * "LOGIN", to /user/wxlogin; onResponseSuccess then logs the user in.
     */
    private fun wechatLogin(code: String) {
        var request = buildRequest("/user/wxlogin")
        request.addParam("code", code)
        request.executePostRequest()
    }

}
