package com.renlelia.liantao.business.model.store

/**
 * 获取回传地域列表
 */
data class AreaInfoResponse(
    var area: List<AreaInfo>?,
    var hot_city: List<CityInfo>?,
    var search: List<CityInfo>?
)
