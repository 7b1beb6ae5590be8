/*
 * Holds a store's detail record as one immutable value, with every field kept as a string except
 * the list of qualification images.
 */
package com.renlelia.liantao.business.model.store

/**
 * As a data class it gets value-based equals, hashCode, toString and copy. Only categoryName is
 * non-null, so it must be supplied. Every other field, including latitude, longitude and the time
 * fields, is a nullable String, and callers must handle null and convert to numbers or dates
 * themselves.
 */
data class StoreDetailResponse(
    val applyImgOne: String?,
    val applyImgTwo: String?,
    val area: String?,
    val areaCode: String?,
    val businessCard: String?,
    val businessEndTime: String?,
    val businessStartTime: String?,
    val categoryId: String?,
    val categoryName: String,
    val city: String?,
    val contacts: String?,
    val createTime: String?,
    val detailAddress: String?,
    val discount: String?,
    val distance: String?,
    val examineTime: String?,
    val examineTip: String?,
    val hasLicense: String?,
    val houseNumber: String?,
    val id: String?,
    val latitude: String?,
    val longitude: String?,
    val operator: String?,
    val phone: String?,
    val promoters: String?,
    val province: String?,
    val remark: String?,
    val state: String?,
    val storeImg: String?,
    val storeName: String?,
    val street: String?,
    val updateTime: String?,
    val userId: String?,
    val userMobile: String?,
    val applyImgThree: String?,
    val isDelegate: String?,
    val idCardFace: String?,
    val idCardBack: String?,
    val delegateProve: String?,
    val taxpayerImg: String?,
    val storeQualifyId: String?,
    val title: String?,
    val content: String?,
    val qualifyImg: List<String>?
)
