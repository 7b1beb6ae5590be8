/*
 * Runs task requests and turns the video-task reply into a TaskBean or an error message for the
 * caller. Both request methods send a timestamped GET to HTTP_HOST with this object as the
 * listener, so every reply arrives in onResponse or onError. Replies with code 1 go to
 * onResponseSuccess, where the /task/perform branch has no action and only /task/perform/video
 * reaches a callback. The two callbacks are shared fields set by each performTaskVideo call, so a
 * later call replaces the callbacks that an earlier, unfinished request would use.
 */
package com.renlelia.liantao.module.home.viewmodel

import android.arch.lifecycle.ViewModel
import com.google.gson.Gson
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.task.TaskHomeBean
import com.renlelia.liantao.module.THZApplication
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl

class DiscoverNewViewModel : ViewModel(), THZRequestListener {
    var mViewModel: DiscoverNewViewModel? = null
    /**
     * Set only by performTaskVideo, and invoked with the parsed task when a video reply has code 1
     * and a JSON object as its data.
     */
    private var successCallback: ((task: TaskHomeBean.TaskGroupBean.TaskBean) -> Unit)? = null
    private var failedCallback: ((msg: String) -> Unit)? = null

    override fun onStart(request: THZRequest?) {
    }

    override fun onResponse(request: THZRequest, response: THZResponse) {
        // Replies for requests to any other host are dropped without calling either callback.
        if (!request.host.equals(HostContext.HTTP_HOST, ignoreCase = true)) {
            return
        }
        // A result not wrapped in braces is ignored, so neither callback fires for it.
        if (response.result.startsWith("{") && response.result.endsWith("}")) {
            val rep: Response = Gson().fromJson(response.result, Response::class.java)
            // Any code other than 1 on /task/perform/video passes msg to failedCallback.
            if (rep.code == 1) {
                onResponseSuccess(request, rep)
            } else if (request.matchGet("/task/perform/video")) {
                this.failedCallback?.invoke(rep.msg)
            }
        }
    }

    private fun onResponseSuccess(request: THZRequest, response: Response) {
        when {
            request.matchGet("/task/perform") -> {
            }
            request.matchGet("/task/perform/video") -> {
                // Data that is not an object, such as JSON null or an array, skips the callback
                // entirely.
                if (response.data.isJsonObject) {
                    // A parse failure is reported to CrashReport and replaced by an empty TaskBean
                    // from its no-argument constructor, so successCallback still receives a task.
                    val task = try {
                        Gson().fromJson(response.data, TaskHomeBean.TaskGroupBean.TaskBean::class.java)
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308) // 设置逻辑场景id
                        CrashReport.postCatchedException(
                            ResponseParseException(
                                "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e
                            )
                        ) // bugly会将这个throwable上报
                        e.printStackTrace()
                        TaskHomeBean.TaskGroupBean.TaskBean::class.java.newInstance()
                    }

                    successCallback?.invoke(task)
                }
            }
        }
    }

    /**
     * 领取任务
     */
    fun performTask(taskId: String) {
        val request = THZRequestImpl(HostContext.HTTP_HOST, "/task/perform", THZApplication.getInstance())
        request.addParam("request_time", System.currentTimeMillis().toString())
        request.addParam("taskNum", taskId)
        request.requestListener = this
        request.executeGetRequest()
    }

    /**
     * 领取任务视频
     */
    fun performTaskVideo(sortNum: String, taskId: String, taskNum: String, successCallback: ((task: TaskHomeBean.TaskGroupBean.TaskBean) -> Unit)? = null, failedCallback: ((msg: String) -> Unit)? = null) {
        // Overwrites both callbacks; passing null for either one turns off that outcome for this
        // request and for any video request still pending.
        this.successCallback = successCallback
        this.failedCallback = failedCallback
        val request = THZRequestImpl(HostContext.HTTP_HOST, "/task/perform/video", THZApplication.getInstance())
        request.addParam("request_time", System.currentTimeMillis().toString())
        request.addParam("sortNum", sortNum)
        request.addParam("taskId", taskId)
        request.addParam("taskNum", taskNum)
        request.requestListener = this
        request.executeGetRequest()
    }

    /**
     * A network error on /task/perform/video passes the error message to failedCallback.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        if (request?.matchGet("/task/perform/video") == true) {
            this.failedCallback?.invoke(e?.message.orEmpty())
        }
    }

}
