/*
 * Immutable record where only amount may be null; status is an integer kept beside a separate
 * statusName string.
 */
package com.renlelia.liantao.business.model.store

data class WithdrawBean(
    val amount: String?,
    val charge: String,
    val createTime: String,
    val descs: String,
    val status: Int,
    val statusName: String,
    val updateTime: String,
)
