/*
 * Keeps the signed-in user for the whole app, held in memory and backed by a JSON copy in shared
 * preferences. The `user` getter reads that copy only while nothing is cached. `login` caches the
 * bean and sets the shared request token. It persists the bean and posts an event only when both
 * mobile and inviter code are present, then refreshes config and privileges. `logout` does the
 * reverse: it drops the stored copy and the cache, sends a logout request, clears the token and
 * posts an event.
 */
package com.renlelia.liantao.module

import android.arch.lifecycle.MutableLiveData
import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.ConfigViewModel
import com.renlelia.liantao.business.util.tojsonString
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.home.utils.requestCommonGetConfig
import com.tencent.bugly.Bugly
import com.quanetra.common.HostContext
import com.quanetra.common.extension.md5
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import com.quanetra.common.utils.SignBuilder

object UserManager {

    private const val KEY_USER = "user"
    private const val KEY_FIRST_LOGIN = "first_login"
    private const val KEY_LOGIN = "login"

    private var mUser: LoginResultBean? = null

    /**
     * The property getter and `getUserEvent` would have the same JVM signature, so the getter is
     * renamed; the same applies to `isLogin` and `user` below.
     */
    @get:JvmName("userEvent0")
    val userEvent = MutableLiveData<UserEvent>()
    fun getUserEvent() = userEvent

    /**
     * 首次打开
     */
    fun isFristOpen(): Boolean {
        return SPUtils.getInstance().getBoolean(KEY_FIRST_LOGIN, false)
    }

    /**
     * 是否已登录
     */
    fun isLogin(): Boolean {
        // Elvis binds tighter than `>`, so each side reads `(length ?: 0) > 0`; a mobile of "138"
        // with a null inviter code gives true && false, which is false.
        return user?.userBase?.mobile?.length ?: 0 > 0 && user?.userBase?.inviterCode?.length ?: 0 > 0
    }
    @get:JvmName("isLoginNow")
    val isLogin: Boolean get() = isLogin()

    /**
     * 获取登录用户信息
     */
    @get:JvmName("user0")
    val user: LoginResultBean?
        get() {
            // Deserializes at most once per cache lifetime; an empty stored string leaves the
            // result null until `login` sets it.
            if (mUser != null) return mUser

            val json = SPUtils.getInstance().getString(KEY_USER)
            if (json.isNotEmpty()) {
                mUser = Gson().fromJson(json, LoginResultBean::class.java)
            }
            return mUser
        }
    fun getUser() = user

    /**
     * 保存登录用户信息并通知
     */
    fun login(loginResultBean: LoginResultBean) {
        // A bean without a token inherits whatever token the signer already holds.
        if (loginResultBean.token.isNullOrEmpty()) {
            loginResultBean.token = SignBuilder.TOKEN
        }
        // Assigned before `user` is read, so the getter returns this bean instead of reloading
        // from preferences.
        mUser = loginResultBean

        user?.userBase?.mobile?.let {
            Bugly.setUserId(Utils.getApp() as Context?, it)
        }
        SignBuilder.TOKEN = mUser!!.token

        // Without both fields the bean stays in memory only, no event fires and `isLogin` reports
        // false.
        if (!loginResultBean.userBase?.inviterCode.isNullOrEmpty()
            && !loginResultBean.userBase?.mobile.isNullOrEmpty()) {
            SPUtils.getInstance().put(KEY_USER, loginResultBean.tojsonString())
            // Code 1 marks a login; `logout` posts -1 with no user.
            userEvent.postValue(UserEvent(mUser?.userBase, 1))
        }
        ConfigViewModel.updateConfig()
        userViewModel.updatePrivilege()

        // The first callback stores channel_is_open as true and the second stores it as false.
        requestCommonGetConfig({
            SPUtils.getInstance().put("channel_is_open", true)
        }, {
            SPUtils.getInstance().put("channel_is_open", false)
        })
    }

    /**
     * 退出登录
     */
    fun logout() {
        // The second argument commits synchronously, so the stored user is gone before the cache
        // is cleared.
        SPUtils.getInstance().remove(KEY_USER, true)

        mUser = null // 清空内存中数据

        requestLogout()

        userEvent.postValue(UserEvent(null, -1))

        THZApplication.instance?.updateUserLtcPrivileged(null)
        THZApplication.instance?.updateUserGradeBean(null)
    }

    private fun requestLogout() {
        // The listener ignores every outcome, so logout proceeds locally whether or not the server
        // call succeeds.
        val request = THZRequestImpl(HostContext.HTTP_HOST, "/user/logout", THZApplication.instance)
        request.requestListener = object : THZRequestListener{
            override fun onStart(request: THZRequest?) {
            }

            override fun onResponse(request: THZRequest?, response: THZResponse?) {
            }

            override fun onError(request: THZRequest?, e: Exception?) {
            }

        }
        request.executeGetRequest()
        // The token is cleared after the request has been started.
        SignBuilder.TOKEN = null

    }

    private fun saveDeviceId(){
        val deviceid=SPUtils.getInstance().getString("device_id","")
        // Only writes when no non-blank id is stored, so the first MD5 of the push registration id
        // is kept permanently.
        if (deviceid == null || deviceid.isBlank()) {
            SPUtils.getInstance().put("device_id",JPushInterface.getRegistrationID(THZApplication.instance?.getApplicationContext()).md5())
            }
    }
}
