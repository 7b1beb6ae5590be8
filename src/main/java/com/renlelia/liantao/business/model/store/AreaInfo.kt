package com.renlelia.liantao.business.model.store

/**
 * 区域首字母字典列表
 */
data class AreaInfo(
   var firstWord: String?,
   var details: List<CityInfo>?
)
