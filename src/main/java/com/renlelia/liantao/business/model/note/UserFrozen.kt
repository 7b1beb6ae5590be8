/*
 * Pairs a nullable user id with a nullable Double amount, compared by value.
 */
package com.renlelia.liantao.business.model.note

data class UserFrozen(
    val userId : String?,
    val ltc : Double?
)
