/*
 * Holds one goods-list entry as immutable string fields. Implementing Serializable lets Java
 * object serialization write and read whole instances.
 */
package com.renlelia.liantao.business.model.goods

import java.io.Serializable

/**
 * Only itemId and pictUrl are non-null. All other fields, including prices and coupon times, are
 * nullable Strings, so callers must null-check and parse them.
 */
data class VipGoodsListBean(val commissionRate: String?,
                            val couponAmount: String?,
                            val couponEndTime: String?,
                            val couponStartTime: String?,
                            val itemId: String,
                            val pictUrl: String,
                            val productId: String?,
                            val reservePrice: String?,
                            val sellerId: String?,
                            val shopTitle: String?,
                            val title: String?,
                            val userType: String?,
                            val volume: String?,
                            val zkFinalPrice: String? ) : Serializable{

}
