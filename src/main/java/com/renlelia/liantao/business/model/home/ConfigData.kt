/*
 * Immutable record whose every field is a nullable String, so counts, dates and sort order arrive
 * unparsed.
 */
package com.renlelia.liantao.business.model.home

data class ConfigData(
		val activityUrl: String?,
		val articleIncomeNum: String?,
		val bannerType: String?,
		val cat: String?,
		val countDown: String?,
		val createDate: String?,
		val dayIncomeNum: String?,
		val id: String?,
		val name: String?,
		val remark: String?,
		val picUrl: String?,
		val readVal: String?,
		val sortNum: String?,
		val status: String?,
		val title: String?,
		val updateDate: String?
)
