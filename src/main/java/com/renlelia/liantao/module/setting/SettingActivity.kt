/*
 * Settings screen that wires each row to its click handler, loads and shows the current user's
 * profile, and replaces the avatar. On create it registers a local broadcast receiver for WeChat
 * auth results and fetches /user/userInfo. Replies to requests built with buildRequest arrive in
 * onResponseSuccess, which branches on the request path. An avatar change runs through
 * AvatarClickListener, the picker, onActivityResult with code 666, Luban compression, /uploadFile
 * and finally /user/update/portrait. A WeChat auth broadcast posts its code to
 * /user/binding/wechat, and the receiver is unregistered in onDestroy.
 */
package com.renlelia.liantao.module.setting

import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.renlelia.liantao.BuildConfig
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.FileUrlBean
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.model.weixin.WXAccessTokenBean
import com.renlelia.liantao.business.model.weixin.WXUserinfoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.FileUtil
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.login.LoginActivity
import com.renlelia.liantao.module.login.LoginCheckUtil
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import com.zhihu.matisse.Matisse

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class SettingActivity : THZBaseActivity() {

    //WX
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        // Reacts only to the auth-success action, and binds only when WeiXinApi.WX_CURRENT_INTENT
        // is "USER_INFO", so auth results started by other flows are ignored here.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                "com.renlelia.liantaoaction_wx_auth_succes" -> when (WeiXinApi.WX_CURRENT_INTENT) {
                    "USER_INFO" -> {
                        // This extra is sent to the server as the "code" parameter of the binding
                        // request.
                        val code = intent.getStringExtra("com.renlelia.liantaoextra_wx_auth_token")
                        bindWechat(code)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity)
        initToolbar("设置")
        val intentFilter = IntentFilter("com.renlelia.liantaoaction_wx_auth_succes")
        // Registered here and unregistered in onDestroy; the receiver is kept in a field so that
        // both calls use the same instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tvVersion).text = BuildConfig.VERSION_NAME
        // The listener holds this activity so that the permission callback can open the picker for
        // it, and the picker's result then arrives in onActivityResult.
        findViewById<CircleImageView>(R.id.ivHeader).setOnClickListener(AvatarClickListener(this))
        findViewById<LinearLayout>(R.id.llNickName).setOnClickListener(NicknameClickListener)
        findViewById<LinearLayout>(R.id.llPrivacy).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                PrivacyActivity.actionStart(this@SettingActivity)
            }
        })
        findViewById<LinearLayout>(R.id.llAccountSecurity).setOnClickListener(AccountSecurityClickListener)
        findViewById<TextView>(R.id.tvSecurity).setOnClickListener(SecuritySettingClickListener)
        findViewById<SuperTextView>(R.id.tvClearCache).setOnClickListener(CleanCacheClickListener)
        findViewById<LinearLayout>(R.id.llStartComments).setOnClickListener(CommentsClickListener)
        findViewById<LinearLayout>(R.id.tvMsgSetting).setOnClickListener(MessageClickListener)
        findViewById<LinearLayout>(R.id.llAbout).setOnClickListener(AboutClickListener)
        findViewById<SuperTextView>(R.id.tvLogout).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // Clears the session first. It then either returns to an existing LoginActivity
                // (false keeps that activity open) or starts a new one and finishes every other
                // activity.
                UserManager.logout()
                if (ActivityUtils.isActivityExistsInStack(LoginActivity::class.java)) {
                    ActivityUtils.finishToActivity(LoginActivity::class.java, false)
                } else {
                    ActivityHelper.openLoginActivity(this@SettingActivity)
                    ActivityUtils.finishOtherActivities(LoginActivity::class.java)
                }
            }
        })
        // Redraws whenever the shared user event carries a user; null events and events without a
        // user are skipped.
        UserManager.userEvent.observe(this, Observer { it ->
            it?.user?.let {
                showData(it)
            }
        })
        // Fetches fresh profile data; the reply is handled in the /user/userInfo branch of
        // onResponseSuccess.
        request()
    }

    private fun request() {
        buildRequest("/user/userInfo").executeGetRequest()
    }

    /**
     * Single handler for the replies to requests built with buildRequest. Branches are told apart
     * by HTTP method and path, so each new endpoint needs its own branch here.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/user/userInfo")) {
            // If parsing fails, the error is reported to the crash service together with the
            // response code, message and raw data. It is then replaced by a UserBean from its
            // no-argument constructor, so the rest of the branch still runs.
            val userBean = try {
                Gson().fromJson(response.data, UserBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                UserBean::class.java.newInstance()
            }
            // When the session is logged out, the login screen opens but the method does not
            // return. The user is then null, so the merge and login below are skipped, while the
            // remaining calls still run.
            if (!UserManager.isLogin()) {
                ActivityHelper.openLoginActivity(this)
            }
            // Merges the fetched base fields into the stored user and saves it again through
            // UserManager.login.
            val user = UserManager.getUser()
            user?.setUserBase(userBean)
            user?.let {
                UserManager.login(it)
            }
            UserViewModel.upJpushToken(this)
            showData(userBean)
        } else if (request.matchPost("/user/binding/wechat")) {
            // The binding reply is parsed as a login result and passed, with this activity, to
            // LoginCheckUtil.
            val loginResultBean = Gson().fromJson(response.data, LoginResultBean::class.java)
            LoginCheckUtil.checkLogin(this, loginResultBean)
        } else if (request.matchPost("/uploadFile")) {
            // Unlike the profile branch, a failed parse returns early here, so no portrait update
            // is sent when the upload reply cannot be read.
            val fileUrlBean = try {
                Gson().fromJson(response.data, FileUrlBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                return
            }
            // Second step of the avatar change: the uploaded file's URL is saved as the portrait.
            modifyHead(fileUrlBean.fileUrl)
        } else if (request.matchPost("/user/update/portrait")) {
            Gson().fromJson(response.data, Any::class.java)
            // Confirms with a toast, then asks the view model to refresh the user bean.
            ToastUtils.showShort("更新头像成功")
            userViewModel.updateUserBean()
        }

    }

    /**
     * Fills the avatar and nickname views from a UserBean; it is called after the profile request
     * and from the userEvent observer.
     */
    private fun showData(userBean: UserBean) {
        findViewById<CircleImageView>(R.id.ivHeader)?.let {
            it.loadImage(userBean.headIco, R.drawable.ic_home_head_placeholder, R.drawable.ic_home_head_placeholder)
        }
        findViewById<TextView>(R.id.tvNickName)?.text = userBean?.usernameOrMobile
    }

    companion object {
        /**
         * Must equal the request code given to forResult in AvatarPermissionCallback (666);
         * otherwise onActivityResult ignores the picked images.
         */
        private const val REQUEST_CODE_CHOOSE = 666
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick from the avatar picker continues; a cancelled pick or any other
        // request code falls through.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE) {
            // TODO 目前按钮只能选一个
            val singlePhoto = Matisse.obtainResult(data)[0]
            // The picked URI is resolved to a file path so that Luban can read the file.
            val file = File(FileUtil.getRealFilePath(this, singlePhoto))
            upImage(file)
        }
    }

    private fun upImage(file: File) {
        // Luban does not compress files of 100 KB or less, nor GIFs and empty paths (excluded by
        // GifFileFilter). In every case the resulting file reaches onSuccess and is uploaded.
        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .filter(GifFileFilter)
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        // The upload reply comes back in the /uploadFile branch of
                        // onResponseSuccess.
                        buildRequest("/uploadFile")
                                .uploadFile(file)
                    }

                    override fun onStart() {
                    }

                    // A compression failure ends the avatar flow here with a toast, and nothing is
                    // uploaded.
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        ToastUtils.showShort("图片压缩失败")
                    }
                }).launch()
    }

    /**
     * Posts the uploaded URL as portraitUrl; the success reply is handled in the
     * /user/update/portrait branch.
     */
    private fun modifyHead(url: String) {
        val request = buildRequest("/user/update/portrait")
        request.addParam("portraitUrl", url)
        request.executePostRequest()
    }

    /**
     * Builds a separate request to the WeChat OAuth endpoint that exchanges the code for an access
     * token and openid, then continues in getWxUserinfo. Start and error events are passed on to
     * this activity's own handlers.
     */
    private fun getWxAccessToken(code: String) {
        val params = mutableMapOf(
                "appid" to "YOUR_WX_APP_ID",
                "secret" to "YOUR_WX_APP_SECRET",
                "code" to code,
                "grant_type" to "authorization_code")
        val impl = THZRequestImpl("https://api.weixin.qq.com", "/sns/oauth2/access_token", params, THZApplication.instance)
        impl.setRequestListener(object : THZRequestListener {
            override fun onResponse(request: THZRequest?, response: THZResponse?) {
                val bean = Gson().fromJson<WXAccessTokenBean>(response?.result, WXAccessTokenBean::class.java)
                getWxUserinfo(bean.access_token, bean.openid)
            }

            override fun onError(request: THZRequest, e: Exception?) {
                this@SettingActivity.onError(request, e)
            }

            override fun onStart(request: THZRequest?) {
                this@SettingActivity.onStart(request)
            }
        })
        impl.executePostRequest()
    }

    /**
     * Second WeChat call: it requests the profile using the token and openid obtained by
     * getWxAccessToken.
     */
    private fun getWxUserinfo(access_token: String, openid: String) {
        val impl = THZRequestImpl("https://api.weixin.qq.com", "/sns/userinfo", THZApplication.instance)
        impl.addParam("appid", "YOUR_WX_APP_ID")
        impl.addParam("secret", "YOUR_WX_APP_SECRET")
        impl.addParam("access_token", access_token)
        impl.addParam("openid", openid)
        impl.setRequestListener(object : THZRequestListener {
            override fun onStart(request: THZRequest?) {
                this@SettingActivity.onStart(request)
            }

            override fun onError(request: THZRequest, e: Exception?) {
                this@SettingActivity.onError(request, e)
            }

            override fun onResponse(request: THZRequest?, response: THZResponse?) {
                val bean = Gson().fromJson<WXUserinfoBean>(response?.result, WXUserinfoBean::class.java)
            }
        })
        impl.executePostRequest()
    }

    override fun onDestroy() {
        // Unregisters before super, so that no broadcast reaches the receiver while the activity
        // is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * Sends the WeChat code to the server; the reply is handled in the /user/binding/wechat branch
     * of onResponseSuccess.
     */
    private fun bindWechat(code: String) {
        val request = buildRequest("/user/binding/wechat")
        request.addParam("code", code)
        request.executePostRequest()
    }

    override fun interceptByDestroy(request: THZRequest, response: Response): Boolean {
        return false
    }
}
