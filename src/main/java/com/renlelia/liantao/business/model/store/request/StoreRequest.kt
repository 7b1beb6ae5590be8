/*
 * Mutable store application bean holding location, contact, business-hours and document-image
 * fields, all nullable and null by default. Category id and license flag are Int, while
 * coordinates and distance are Double.
 */
package com.renlelia.liantao.business.model.store.request

class StoreRequest {
    var applyImgOne: String? = null
    var applyImgThree: String? = null
    var applyImgTwo: String? = null
    var area: String? = null
    var areaCode: String? = null
    var businessCard: String? = null
    var businessEndTime: String? = null
    var businessStartTime: String? = null
    var categoryId: Int? = null
    var categoryName: String? = null
    var city: String? = null
    var cityCode: String? = null
    var contacts: String? = null
    var delegateProve: String? = null
    var detailAddress: String? = null
    var distance: Double? = null
    var hasLicense: Int? = null
    var houseNumber: String? = null
    var id: String? = null
    var idCardBack: String? = null
    var idCardFace: String? = null
    var isDelegate: String? = null
    /**
     * Alias of isDelegate that reads and writes the same field. Its setter is renamed to
     * setDelegate0 because isDelegate already owns the JVM setter name setDelegate.
     */
    var delegate: String? get() = isDelegate
        @JvmName("setDelegate0") set(v) { isDelegate = v }
    var latitude: Double? = null
    var longitude: Double? = null
    var phone: String? = null
    var promoters: String? = null
    var province: String? = null
    var qualifyImg: List<String>? = null
    var storeImg: String? = null
    var storeName: String? = null
    var storeQualifyId: String? = null
    var street: String? = null
    var taxpayerImg: String? = null
    var userId: String? = null
}
