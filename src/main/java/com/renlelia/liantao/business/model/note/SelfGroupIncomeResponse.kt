/*
 * Wraps a nullable list of UserIncomeResponse records, compared by value as a data class.
 */
package com.renlelia.liantao.business.model.note

data class SelfGroupIncomeResponse(
    val list : List<UserIncomeResponse>?
)
