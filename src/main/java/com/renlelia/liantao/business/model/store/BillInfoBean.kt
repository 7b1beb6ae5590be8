package com.renlelia.liantao.business.model.store

import java.io.Serializable

/**
 * 入账信息账单
 */
data class BillInfoBean(
    val canWithdraw: String?,
    val minimumCommission: String?,
    val totalIncome: String?,
    val waitIncome: String?,
    val withdrawRate: String?
) : Serializable
