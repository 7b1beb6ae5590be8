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

/**
 * 任务上报：performTask 领取/完成任务，performTaskVideo 领取任务视频
 */
class TaskViewModel : ViewModel(), THZRequestListener {
    private var performTaskCallback: (() -> Unit)? = null
    private var successCallback: ((task: TaskHomeBean.TaskGroupBean.TaskBean) -> Unit)? = null
    private var failedCallback: ((msg: String) -> Unit)? = null

    fun setPerformTaskCallback(callback: () -> Unit) {
        performTaskCallback = callback
    }

    override fun onStart(request: THZRequest?) {
    }

    override fun onResponse(request: THZRequest, response: THZResponse) {
        if (!request.host.equals(HostContext.HTTP_HOST, ignoreCase = true)) {
            return
        }
        if (response.result.startsWith("{") && response.result.endsWith("}")) {
            val rep: Response = Gson().fromJson(response.result, Response::class.java)
            if (rep.code == 1) {
                onResponseSuccess(request, rep)
            } else if (request.matchGet("/task/perform/video")) {
                this.failedCallback?.invoke(rep.msg)
            }
        }
    }

    private fun onResponseSuccess(request: THZRequest, response: Response) {
        when {
            request.matchGet("/task/perform") -> performTaskCallback?.invoke()
            request.matchGet("/task/perform/video") -> {
                if (response.data.toString().trim().startsWith("{")) {
                    val task = try {
                        Gson().fromJson(response.data, TaskHomeBean.TaskGroupBean.TaskBean::class.java)
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                        CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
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

    override fun onError(request: THZRequest?, e: Exception?) {
        if (request?.matchGet("/task/perform/video") == true) {
            this.failedCallback?.invoke(e?.message ?: "")
        }
    }
}
