/*
 * Holds one user's privilege record as nullable fields, mostly strings, with two property getters
 * renamed on the JVM.
 */
package com.renlelia.liantao.business.model.user

data class UserLtcPrivilege(
    val tradeId: String?,
    val userId: String?,
    val phone: String?,
    @get:JvmName("getClearTaskAd0") val clearTaskAd: String?,
    val taskPeriodQuick: String?,
    val taskPeriod: Int?,
    val giveChargeDiscount: String?,
    val discount: String?,
    val giveTaskTicket: String?,
    val taskTickets: String?,
    val effectiveDays: String?,
    val closingDate: String?,
    val state: String?,
    val receiveTime: String?,
    @get:JvmName("getExpireTime0") val expireTime: String?,
    val goodsId: String?,
    val goodsName: String?,
    val orderTime: String?,
    val taskTicketNames: String?,
    val chargeScale: String?,
    val isContribution: String?,
    val contribution: String?,
    val isShareValue: String?,
    val shareValue: String?,
    val starVipPower: String?,
    val starVipNum: String?,
    val spreadVipPower: String?,
    val taskVipPower: String?
) {
    /**
     * The generated getter is named getClearTaskAd0, so this function can compile to
     * getClearTaskAd without a signature clash.
     */
    fun getClearTaskAd() = clearTaskAd
    /**
     * The generated getter is named getExpireTime0, leaving getExpireTime free for this function.
     */
    fun getExpireTime() = expireTime
}
