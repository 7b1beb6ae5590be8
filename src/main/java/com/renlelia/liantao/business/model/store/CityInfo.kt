/*
 * A city record with all fields nullable and mutable.
 */
package com.renlelia.liantao.business.model.store

/**
 * 地级市信息
 */
data class CityInfo(
    var id: String?,
    var parentId: String?,
    var name: String?,
    var code: String?,
    var cityName: String?,
    var sort: String?
) {
    /**
     * Fills only cityName and sort; all other fields stay null.
     */
    constructor(cityName: String?, sort: String?) : this(null, null, null, null, cityName, sort)
    /**
     * Leaves cityName and sort null.
     */
    constructor(id: String?, parentId: String?, name: String?, code:String?) : this(id, parentId, name, code, null, null)
}
