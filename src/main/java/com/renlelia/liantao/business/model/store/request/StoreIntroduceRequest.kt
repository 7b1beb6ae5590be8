/*
 * Immutable data class pairing a store id with its detail image list.
 */
package com.renlelia.liantao.business.model.store.request

data class StoreIntroduceRequest(
    val storeDetailsImg: List<String>?,

    val storeId: String?
)
