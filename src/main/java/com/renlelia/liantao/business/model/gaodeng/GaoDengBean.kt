/*
 * Immutable data holder that passes four non-null strings together as one value.
 */
package com.renlelia.liantao.business.model.gaodeng

data class GaoDengBean(
        val name: String,
        val idNumber: String,
        val phoneNumber: String,
        val merchantId: String)
