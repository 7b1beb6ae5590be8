/*
 * Immutable contribution figures held as strings, plus a list of limit descriptions.
 */
package com.renlelia.liantao.business.model.contribution

data class ContributionUserCcq(
    val contributionLimit: String,
    val contributionLimitDescs: List<String>,
    val ltStock: String,
    val ccqFrozen: String,
    val equityCycle: String
)
