/*
 * Holds testFun, which builds a Retrofit instance on the shared OkHttp client with
 * HostContext.HTTP_HOST as base URL.
 */
package com.renlelia.liantao.module.fans

import android.arch.lifecycle.ViewModel

import com.quanetra.common.HostContext
import com.zhy.http.okhttp.OkHttpUtils

import retrofit2.Retrofit

class FansViewModel : ViewModel() {
    fun testFun() {
        Retrofit.Builder()
            .client(OkHttpUtils.getInstance().okHttpClient)
            .baseUrl(HostContext.HTTP_HOST)
            .build()
    }
}
