package com.renlelia.liantao.business.model.store

/**
 *  @说明: 门店列表
 */
data class StoreListItemResponse(
    val detailAddress: String?,
    val houseNumber: String?,
    val id: String?,
    val state: String?,
    val storeImg: String?,
    val storeName: String?
)
