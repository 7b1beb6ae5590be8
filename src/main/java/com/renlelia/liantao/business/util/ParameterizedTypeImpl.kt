package com.renlelia.liantao.business.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * List<clazz> 的类型，供 Gson 解析列表。类型参数 T 只作标注，可写 ParameterizedTypeImpl<X>(clazz) 或 ParameterizedTypeImpl(clazz)
 */
class ParameterizedTypeImpl<T>(private val clazz: Class<*>, private val owner: Type? = null) : ParameterizedType {
    override fun getRawType(): Type = List::class.java

    override fun getOwnerType(): Type? = owner

    override fun getActualTypeArguments(): Array<Type> = arrayOf(clazz)
}

fun <T> ParameterizedTypeImpl(clazz: Class<T>) = ParameterizedTypeImpl<T>(clazz, null)
