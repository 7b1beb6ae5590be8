/*
 * Holder of nullable address strings; the isDefault getter is renamed on the JVM so it can coexist
 * with the explicit isDefault() function.
 */
package com.renlelia.liantao.business.model.user

class ShippingAddressResponse {
    var id : String? = null
    var userId : String? = null
    var shippingName : String? = null
    var shippingPhone : String? = null
    var cityName : String? = null
    var address : String? = null
    @get:JvmName("isDefault0")
    var isDefault : String? = null
    fun isDefault() = isDefault
    val province : String? = null
    val county : String? = null
    val sex : String? = null
}
