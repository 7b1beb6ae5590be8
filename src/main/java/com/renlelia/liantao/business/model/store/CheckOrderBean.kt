/*
 * Carries a single order id as a non-null string.
 */
package com.renlelia.liantao.business.model.store

data class CheckOrderBean(
    val orderId:String
)
