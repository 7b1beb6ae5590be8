/*
 * Extension functions that parse a Response's JSON into typed values with Gson. Reified types give
 * each function its target class at runtime. The list forms and parseDataEx read data, and
 * parseTuanDataEx reads result. On a parse exception, each one reports a ResponseParseException
 * carrying the raw payload and returns an empty fallback instead of throwing.
 */
package com.renlelia.liantao.business.model

import com.google.gson.Gson
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.module.THZApplication
import com.tencent.bugly.crashreport.CrashReport

/**
 * 解析后台返回数据为List<T>
 */
inline fun <reified T> Response.parseArrayEX(): List<T>? {
    var list: List<T>?
    try {
        // Gson gives null for null or empty data, and this variant returns that null.
        list = Gson().fromJson<List<T>>(data, ParameterizedTypeImpl(T::class.java))
    } catch (e: Exception) {
        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
        CrashReport.postCatchedException(ResponseParseException("数据解析 code:$code,msg:$msg,eMessage:${e.message},data:$data", e))
        e.printStackTrace()
        list = ArrayList()
    }
    return list
}

inline fun <reified T> Response.parseArrayEXV2(): List<T> {
    var list: List<T>
    try {
        // Unlike parseArrayEX, a null parse becomes an empty list, so the result is never null.
        list = Gson().fromJson<List<T>>(data, ParameterizedTypeImpl(T::class.java)) ?: arrayListOf()
    } catch (e: Exception) {
        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
        CrashReport.postCatchedException(ResponseParseException("数据解析 code:$code,msg:$msg,eMessage:${e.message},data:$data", e))
        e.printStackTrace()
        list = ArrayList()
    }
    return list
}

/**
 * 解析返回后台数据为T
 */
inline fun <reified T> Response.parseDataEx(): T {
    return try {
        Gson().fromJson(data, T::class.java)
    } catch (e: Exception) {
        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
        CrashReport.postCatchedException(ResponseParseException("数据解析 code:$code,msg:$msg,eMessage:${e.message},data:$data", e))
        e.printStackTrace()
        // The fallback needs a no-arg constructor on T. Without one, newInstance throws out of
        // this function.
        T::class.java.newInstance()
    }
}

/** 解析团返回的result(实际返回的数据) */
inline fun <reified T> Response.parseTuanDataEx(): T {
    return try {
        Gson().fromJson(result, T::class.java)
    } catch (e: Exception) {
        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
        CrashReport.postCatchedException(ResponseParseException("数据解析 code:$code,msg:$message,eMessage:${e.message},result:$result", e))
        e.printStackTrace()
        T::class.java.newInstance()
    }
}
