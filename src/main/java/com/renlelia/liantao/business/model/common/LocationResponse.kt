package com.renlelia.liantao.business.model.common

import com.amap.api.location.AMapLocation

/**
 * 位置信息响应包裹
 */
data class LocationResponse(
    var errorCode: Int,
    var location: AMapLocation?
)
