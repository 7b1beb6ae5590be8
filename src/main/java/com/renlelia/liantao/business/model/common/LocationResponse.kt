/*
 * Wraps an AMap location result together with an error code.
 */
package com.renlelia.liantao.business.model.common

import com.amap.api.location.AMapLocation

/**
 * 位置信息响应包裹
 */
data class LocationResponse(
    @get:JvmName("getErrorCode0") var errorCode: Int,
    @get:JvmName("getLocation0") var location: AMapLocation?
) {
    /**
     * Renaming the generated getters frees these names for plain getters without clashing JVM
     * signatures.
     */
    fun getErrorCode() = errorCode
    fun getLocation() = location
}
