/*
 * Store management dashboard figures: today's orders and income, item counts, withdrawal settings
 * and assistant status, with most text fields non-null strings.
 */
package com.renlelia.liantao.business.model.store

/**
 *  @说明: 门店管理
 */
data class StoreManageBean(
    val canWithdraw: String?,
    val minimumCommission: String, //最低佣金比例
    val onShelfItem: String, // 在售商品
    val reviewItem: String, // 审核中
    val storeAideBit: Int?,
    val storeAideBitMax:Int?,
    val storeAideStatus: Int,
    val todayCcqIncome: String, // CCQ收入
    val todayIncome: String, // 今日收入
    val todayOrder: String, //今日订单
    val totalIncome: String?,
    val waitIncome: String?,
    val waitWriteOffOrder: String, //待核销订单数量
    val withdrawRate: String?,
    val storeId: String,
    val storeName: String,

    val withdrawCharge:String?
) {
    /**
     * No-argument constructor: nullable fields get null, non-null strings get empty text,
     * storeAideStatus gets 0.
     */
    constructor() : this(null, "", "", "", null, null, 0, "", "", "", null, null, "", null, "", "", null)
}
