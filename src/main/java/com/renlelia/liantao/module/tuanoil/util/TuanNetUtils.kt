package com.renlelia.liantao.module.tuanoil.util

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.parseTuanDataEx
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.tuanoil.constants.TuanConstants

/**
 * 团油接口
 */
object TuanNetUtils {
    /** THZRequestImpl 只弱引用监听器，请求期间在此强引用 */
    private var listener: THZRequestListener? = null

    /** 所有尚未返回的请求监听器，逐个在其回调时释放 */
    private val pendingListeners = mutableSetOf<THZRequestListener>()

    /**
     * 用当前用户手机号向团油换取授权码，成功（code 200）后回调 callback，失败时提示。
     */
    fun getSecretCode(context: Context, callback: (String) -> Unit) {
        val request = THZRequestImpl(TuanConstants.tuanHost, "/services/v3/begin/getSecretCode", context)
        request.addParam("platformId", TuanConstants.platformId)
        request.addParam("phone", UserManager.user?.userBase?.mobile ?: "")
        listener = object : THZRequestListener {
            override fun onStart(request: THZRequest?) {
            }

            override fun onResponse(request: THZRequest?, response: THZResponse?) {
                pendingListeners.remove(this)
                if (listener === this) listener = null
                val rep = try {
                    Gson().fromJson(response?.result, Response::class.java)
                } catch (e: Exception) {
                    null
                }
                val code = rep?.takeIf { it.code == 200 && !it.result.isNullOrEmpty() }?.parseTuanDataEx<String>()
                if (code.isNullOrEmpty()) ToastUtils.showShort(rep?.message ?: "获取加油授权失败") else callback(code)
            }

            override fun onError(request: THZRequest?, e: Exception?) {
                pendingListeners.remove(this)
                if (listener === this) listener = null
                ToastUtils.showShort("获取加油授权失败")
            }
        }
        listener?.let { pendingListeners.add(it) }
        request.requestListener = listener
        request.executePostRequest()
    }
}
