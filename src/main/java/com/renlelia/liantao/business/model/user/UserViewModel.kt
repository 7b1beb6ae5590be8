/*
 * Fetches the signed-in user's profile and privilege data from the HTTP host, then pushes the
 * results into the login store, the application object and LiveData. The requests built by
 * updateUserBean, updatePrivilege and upJpushToken all register this singleton as their listener,
 * so every reply comes back through onResponse. onResponse forwards only success replies from the
 * HTTP host to onResponseSuccess, which routes them by path. A profile reply replaces the stored
 * user's base data, re-sends the device token and refreshes config. A privilege reply goes to the
 * application and to userLtcPrivilege. Parse errors are reported to crash reporting and replaced
 * with empty beans.
 */
package com.renlelia.liantao.business.model.user

import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.star.UserGradeBean
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.seckill.bean.event.UpdateAssetsEvent
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import com.renlelia.liantao.business.config.WebAPI

import org.greenrobot.eventbus.EventBus

object UserViewModel : THZRequestListener {

    override fun onResponse(request: THZRequest, response: THZResponse) {
        // The host is compared case-insensitively, and replies from any other host are ignored.
        if (!request.host.equals(HostContext.HTTP_HOST, true)) {
            return
        }
        // Only bodies that start with an opening brace and end with a closing brace are parsed;
        // any other body, including an empty one, is dropped silently.
        if (response.result.startsWith("{") && response.result.endsWith("}")) {
            val result = Gson().fromJson(response.result, Response::class.java)
            // Non-success codes, a null result and the empty onStart and onError callbacks all end
            // without any action.
            when (result?.code) {
                WebAPI.SUCCESSFUL_CODE -> {
                    onResponseSuccess(request, result)
                }
                else -> {
                }
            }
        }
    }

    override fun onStart(request: THZRequest?) {
    }

    override fun onError(request: THZRequest?, e: Exception?) {
    }

    private fun onResponseSuccess(request: THZRequest, result: Response) {
        // Requests on any other path get no handling here.
        if (request.matchGet("/user/userInfo")) {
            // This flag records whether the fallback bean was used, so that an empty bean never
            // overwrites the stored profile.
            var parsed = true
            val userBean = try {
                Gson().fromJson(result.data, UserBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${result.code},msg:${result.msg},eMessage:${e.message},data:${result.data}",
                        e
                    )
                )
                e.printStackTrace()
                parsed = false
                // The reflective empty instance keeps userBean non-null, so the code after the try
                // block needs no null check.
                UserBean::class.java.newInstance()
            }
            // The bean is stored only when it parsed and a login record exists, but the assets
            // event below is posted either way.
            if (parsed && UserManager.isLogin()) {
                val loginInfo = UserManager.getUser()
                if (loginInfo != null) {
                    loginInfo.userBase = userBean
                    // Re-saving through login stores the updated record before the device token is
                    // sent and the config is refreshed.
                    UserManager.login(loginInfo)
                    THZApplication.instance?.let {
                        upJpushToken(it)
                    }
                    ConfigViewModel.updateConfig()
                }
            }
            EventBus.getDefault().post(UpdateAssetsEvent())
        } else if (request.matchGet("/user/ltc/privilege")) {
            val ltcPrivilege = try {
                Gson().fromJson(result.data, UserLtcPrivilege::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${result.code},msg:${result.msg},eMessage:${e.message},data:${result.data}",
                        e
                    )
                )
                e.printStackTrace()
                // Unlike the profile branch, a failed parse here still publishes the empty
                // privilege object to both consumers.
                UserLtcPrivilege::class.java.newInstance()
            }
            THZApplication.instance?.updateUserLtcPrivileged(ltcPrivilege)
            // postValue lets this run off the main thread; observers receive only the latest
            // value.
            userLtcPrivilege.postValue(ltcPrivilege)
        }
    }

    fun upJpushToken(context: Context) {
        val request = THZRequestImpl(
            HostContext.HTTP_HOST, "/common/device/token",
            THZApplication.instance
        )
        request.addParam("loginPlatform", "1")
        request.addParam("deviceToken", SPUtils.getInstance().getString("device_id"))
        request.setRequestListener(this)
        request.executePostRequest()
    }

    fun updateUserBean() {
        val request =
            THZRequestImpl(HostContext.HTTP_HOST, "/user/userInfo", THZApplication.instance)
        // The current time makes each request URL differ from the last.
        request.addParam("request_time", System.currentTimeMillis().toString() + "")
        request.setRequestListener(this)
        request.executeGetRequest()
    }

    fun updateUserGrade() {
        UserManager.isLogin()
    }

    fun updatePrivilege() {
        // Without a login, nothing is requested and the previous privilege value stays.
        if (UserManager.isLogin()) {
            val request =
                THZRequestImpl(HostContext.HTTP_HOST, "/user/ltc/privilege", THZApplication.instance)
            request.setRequestListener(this)
            request.executeGetRequest()
        }
    }

    /**
     * Created lazily on first access, so observers and posts share one instance.
     */
    val userLtcPrivilege: MutableLiveData<UserLtcPrivilege> by lazy { MutableLiveData<UserLtcPrivilege>() }

    val userGrade: MutableLiveData<UserGradeBean> by lazy { MutableLiveData<UserGradeBean>() }

}
