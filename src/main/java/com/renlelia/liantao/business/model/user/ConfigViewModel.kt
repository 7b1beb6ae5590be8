/*
 * Singleton that fetches a configuration over HTTP and passes the parsed result to the
 * application, a price helper and a LiveData. updateConfig allows at most one request per ten
 * seconds, registers this object as the request listener, and also refreshes the user grade.
 * onResponse keeps only bodies from the HTTP host, parses the Response envelope, and on the
 * success code hands off to onResponseSuccess. The lastUpDate timestamp is the only mutable state
 * besides the LiveData.
 */
package com.renlelia.liantao.business.model.user

import android.arch.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.ConfigBean
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.THZApplication
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import com.renlelia.liantao.business.config.WebAPI

object ConfigViewModel : THZRequestListener {

    fun getConfig() = config
    /**
     * The JvmName rename keeps this getter from clashing on the JVM with the explicit getConfig()
     * above.
     */
    @get:JvmName("config0")
    val config : MutableLiveData<ConfigBean> by lazy {
        MutableLiveData<ConfigBean>()
    }

    /**
     * Millis of the last accepted updateConfig call; starting at zero lets the first call through.
     */
    private var lastUpDate = 0L

    override fun onStart(request: THZRequest?) {

    }

    override fun onResponse(request: THZRequest, response: THZResponse) {
        // Only bodies that look like a JSON object reach Gson.
        when {
            !request.host.equals(HostContext.HTTP_HOST,true) -> return
            !response.result.startsWith("{") -> return
            !response.result.endsWith("}") -> return
        }
        val resp = Gson().fromJson(response.result, Response::class.java)
        when(resp.code) {
            WebAPI.SUCCESSFUL_CODE -> onResponseSuccess(request, resp)
        }
    }

    private fun onResponseSuccess(request: THZRequest, resp: Response) {
        if (request.matchGet("/common/config")) {
            // On a parse failure the error is reported and a no-arg ConfigBean is used, so
            // consumers still receive a value.
            val configBean = try {
                Gson().fromJson(resp.data, ConfigBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${resp.code},msg:${resp.msg},eMessage:${e.message},data:${resp.data}",e))
                e.printStackTrace()
                ConfigBean::class.java.newInstance()
            }
            THZApplication.getInstance()?.updateConfig(configBean)
            PriceCalculateHelper.getInstance().setConfig(configBean)
            config.postValue(configBean)
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {

    }

    fun updateConfig(){
        val currentTimeMillis = System.currentTimeMillis()
        // With lastUpDate at 50000, a call at 58000 is skipped because 8000 is not above 10000; a
        // call at 60001 proceeds.
        if(currentTimeMillis - lastUpDate > 10000){
            lastUpDate = currentTimeMillis
            THZRequestImpl(HostContext.HTTP_HOST,"/common/config",THZApplication.getInstance()).apply {
                addParam("request_time",""+ System.currentTimeMillis())
                setRequestListener(ConfigViewModel)
                executeGetRequest()
            }

            //更新会员管理的缓存
            userViewModel.updateUserGrade()
        }
    }
}
