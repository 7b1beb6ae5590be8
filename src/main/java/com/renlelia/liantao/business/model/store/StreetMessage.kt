/*
 * Immutable record of four nullable strings: content, creation time, jump type and title.
 */
package com.renlelia.liantao.business.model.store

data class StreetMessage(
    val content: String?,
    val createTime: String?,
    val jumpType: String?,
    val title: String?
)
