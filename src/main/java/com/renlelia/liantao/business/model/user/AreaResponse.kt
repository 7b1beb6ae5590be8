/*
 * Immutable data class whose six fields are all nullable strings.
 */
package com.renlelia.liantao.business.model.user

data class AreaResponse(
    val code : String?,
    val firstWord : String?,
    val id : String?,
    val name : String?,
    val parentId : String?,
    val state : String?
)
