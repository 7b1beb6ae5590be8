/*
 * Immutable entitlement card model in which every field is a nullable string, including count-like
 * ones such as stock and days, so callers must null-check and parse them before doing arithmetic.
 */
package com.renlelia.liantao.business.model.entitlementcard

data class EntitlementCardBean(
		val cardType: String?,
		val ccq: String?,
		val createTime: String?,
		val description: String?,
		val effectiveDays: String?,
		val exchangeLimit: String?,
		val expireDays: String?,
		val id: String?,
		val isGive: String?,
		val isMarketable: String?,
		val mainPictUrl: String?,
		val memberGrade: String?,
		val name: String?,
		val smallPictUrl: String?,
		val sort: String?,
		val stock: String?,
		val updateTime: String?
)
