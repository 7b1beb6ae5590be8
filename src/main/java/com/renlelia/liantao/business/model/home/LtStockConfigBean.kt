/*
 * Holds one ticket's id, name, award scale and award value as read-only, nullable strings.
 */
package com.renlelia.liantao.business.model.home

data class LtStockConfigBean(
    val ticketId: String?,
    val ticketName: String?,
    val awardScale: String?,
    val awardValue: String?
)
