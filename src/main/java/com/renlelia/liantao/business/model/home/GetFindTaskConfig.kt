/*
 * Groups a nullable list of ConfigData entries under one title and bannerType.
 */
package com.renlelia.liantao.business.model.home

data class GetFindTaskConfig(
	val configData: List<ConfigData>?,
	val title: String?,
	val bannerType: String?
)
