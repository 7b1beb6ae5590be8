/*
 * Immutable data record with six string fields, every one nullable, so readers must handle missing
 * values.
 */
package com.renlelia.liantao.business.model.store

data class StreetBannerBean(
    val mainPic: String?,
    val createTime: String?,
    val id: String?,
    val content: String?,
    val type: String?,
    val updateTime: String?
)
