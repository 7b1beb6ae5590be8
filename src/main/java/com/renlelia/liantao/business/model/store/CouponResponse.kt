package com.renlelia.liantao.business.model.store

/**
 * desc  : 优惠券响应
 */
data class CouponResponse(
        val cashCouponPrice: String?,
        val id: String?,
        val validTime: String?
)
