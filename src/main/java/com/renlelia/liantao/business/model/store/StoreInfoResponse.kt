/*
 * Holds one store's details as immutable values; every field is a nullable String except
 * kilometers, latitude and longitude, which are non-null Doubles.
 */
package com.renlelia.liantao.business.model.store

/**
 * As a data class, equals, hashCode and copy cover all twenty-nine constructor fields, so
 * instances with identical values compare equal.
 */
data class StoreInfoResponse (
    val applyImgOne: String?,
    val applyImgTwo: String?,
    val area: String?,
    val areaCode: String?,
    val businessCard: String?,
    val businessEndTime: String?,
    val businessStartTime: String?,
    val categoryId: String?,
    val categoryName: String?,
    val city: String?,
    val contacts: String?,
    val createTime: String?,
    val detailAddress: String?,
    val discount: String?,
    val distance: String?,
    val hasLicense: String?,
    val houseNumber: String?,
    val id: String?,
    val kilometers: Double,
    val latitude: Double,
    val longitude: Double,
    val phone: String?,
    val promoters: String?,
    val province: String?,
    val state: String?,
    val storeImg: String?,
    val storeName: String?,
    val street: String?,
    val userId: String?
)
