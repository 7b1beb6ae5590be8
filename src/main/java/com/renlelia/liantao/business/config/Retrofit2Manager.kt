package com.renlelia.liantao.business.config

import com.quanetra.common.HostContext
import com.zhy.http.okhttp.OkHttpUtils
import retrofit2.Retrofit

object Retrofit2Manager {
    /** 与 THZRequest 共用 OkHttpUtils 的 client，地址为 HostContext.HTTP_HOST */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder().baseUrl(HostContext.HTTP_HOST).client(OkHttpUtils.getInstance().okHttpClient).build()
    }
}
