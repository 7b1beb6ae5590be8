/*
 * Asks the server for a config and picks one of two callbacks from it and the build's channel
 * name. requestCommonGetConfig posts to /common/getConfig with the time, a fixed version string
 * and the platform. Its listener parses the reply with Gson, first into Response and then into
 * CommonGetConfig. Only a parsed config with status 1, whose applyStore holds the digit tied to
 * this channel, leads to default. Every other path, including errors and non-JSON replies, calls
 * success.
 */
package com.renlelia.liantao.module.home.utils

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.CommonGetConfig
import com.renlelia.liantao.business.util.DeviceUtil
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.module.THZApplication
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl

/**
 * 按渠道和 applyStore 配置决定回调 success 还是 default
 */
fun requestCommonGetConfig(success: () -> Unit, default: () -> Unit) {
    val request = THZRequestImpl(
        HostContext.HTTP_HOST, "/common/getConfig",
        THZApplication.getInstance()
    )
    request.addParam("request_time", System.currentTimeMillis().toString())
    request.addParam("versionNo", "1.9.81")
    request.addParam("platform", "android")
    request.requestListener = object : THZRequestListener {
        override fun onStart(request: THZRequest?) {
        }

        override fun onResponse(request: THZRequest, response: THZResponse) {
            // A reply not wrapped in braces is treated as not JSON, skips parsing and falls
            // through to success at the end.
            if (response.result.startsWith("{") && response.result.endsWith("}")) {
                val responseJson = Gson().fromJson(response.result, Response::class.java)

                val objJson: CommonGetConfig? = responseJson?.let {
                    try {
                        // If data fails to parse, the failure is reported to CrashReport with its
                        // code, msg and data. A fresh CommonGetConfig takes its place, so the
                        // channel check can still run.
                        Gson().fromJson(it.data, CommonGetConfig::class.java)
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308) // 设置逻辑场景id
                        CrashReport.postCatchedException(
                            ResponseParseException(
                                "数据解析 code:" + it.code + ",msg:" + it.msg + ",eMessage:" + e.message + ",data:" + it.data, e
                            )
                        ) // bugly会将这个throwable上报
                        e.printStackTrace()
                        CommonGetConfig::class.java.newInstance()
                    }
                }
                val channel = DeviceUtil.getChannelNameByWalle()
                // A missing config or applyStore becomes an empty string, which contains no digit
                // and so leads every channel branch to success.
                val applyStore = objJson?.applyStore ?: ""
                this.loge("渠道检测 applyStore：$applyStore  channel$channel data:${response.result}")
                when{
                    // A null config, or any status but 1, skips the channel check; for example,
                    // status 0 calls success without reading applyStore.
                    objJson?.status != 1-> success()

                    else -> when {
                        "tengxun"==channel-> if (applyStore.contains("4")) default() else success()
                        "huawei"==channel-> if (applyStore.contains("1")) default() else success()
                        "xiaomi"==channel-> if (applyStore.contains("2")) default() else success()
                        "oppo"==channel-> if (applyStore.contains("3")) default() else success()
                        "vivo"==channel-> if (applyStore.contains("6")) default() else success()
                        "liantao"==channel-> if (applyStore.contains("5")) default() else success()
                        else -> success()
                    }
                }
            } else success()
        }

        override fun onError(request: THZRequest?, e: Exception?) {
            // A network failure stores channel_is_open as false before falling back to success.
            SPUtils.getInstance().put("channel_is_open", false)
            success()
        }
    }
    request.executePostRequest()
}
