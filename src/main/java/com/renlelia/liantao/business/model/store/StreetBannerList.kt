/*
 * Generic immutable wrapper holding one non-null list whose elements have type T.
 */
package com.renlelia.liantao.business.model.store

data class StreetBannerList<T>(
    val list: List<T>
)
