/*
 * Data class pairing a nullable country code with its name.
 */
package com.renlelia.liantao.business.model.common

data class CountryInfoBean(
    var code: String?,
    var name: String?
)
