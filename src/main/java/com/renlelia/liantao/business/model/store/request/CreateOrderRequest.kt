/*
 * Mutable order-creation request bean. Every field is a nullable string that defaults to null, so
 * quantities, ids and payment options travel as text.
 */
package com.renlelia.liantao.business.model.store.request

class CreateOrderRequest {
    var address: String? = null
    var addressId: String? = null
    var cityName: String? = null
    var ext: String? = null
    var groupUserId: String? = null
    var itemId: String? = null
    var itemNum: String? = null
    var itemSpecId: String? = null
    var payCat: String? = null
    var payType: String? = null
    var shippingName: String? = null
    var shippingPhone: String? = null
    var actId: String? = null
    var streetItemCashCouponId: String? = null
}
