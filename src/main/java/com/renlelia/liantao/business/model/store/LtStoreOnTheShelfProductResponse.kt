/*
 * Carries on-shelf store products: a total kept as text, plus items.
 */
package com.renlelia.liantao.business.model.store

data class LtStoreOnTheShelfProductResponse (
    val total:String? = null,
    val itemList:List<LtStoreProductInfo>? = null
)
