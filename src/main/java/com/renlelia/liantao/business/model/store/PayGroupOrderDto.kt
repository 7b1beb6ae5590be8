/*
 * Payment request for a group order, by order number, pay category and pay type.
 */
package com.renlelia.liantao.business.model.store

data class PayGroupOrderDto(
    val orderNo: String?,
    val payCat: String?,
    val payType: String?,
    var adminPassword: String? = null,
    var productCode: String? = null
) {
    /**
     * The fourth argument is passed by name into productCode, so adminPassword stays null.
     */
    constructor(orderNo: String?, payCat: String?, payType: String?, aliOrWxProductCode: String?) : this(orderNo, payCat, payType, productCode = aliOrWxProductCode)
}
