/*
 * Holds one record of eighteen string fields, amounts and dates all kept as text.
 */
package com.renlelia.liantao.business.model.note

/**
 * Only totalCommissionFee and totalCcqFee are non-null, so every construction must supply both.
 */
data class UserIncomeResponse(
    val ccq: String?,
    val createTime: String?,
    val id: String?,
    val remark: String?,
    val state: String?,
    val tradeId: String?,
    val type: String?,
    val updateTime: String?,
    val userId : String?,
    val createDate: String?,
    val totalCommissionFee: String,
    val totalCcqFee: String,
    val tkStatus : String?,
    val extDate : String?,
    val amount : String?,
    val commissionCat : String?,
    val statusType : String?,
    val amountDesc : String?
)
