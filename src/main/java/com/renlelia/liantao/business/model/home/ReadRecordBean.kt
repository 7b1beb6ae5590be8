/*
 * Holds one read record as nullable strings; readVal is fixed at construction, while every other
 * field can be reassigned.
 */
package com.renlelia.liantao.business.model.home

data class ReadRecordBean(
        var id : String?,
        var userId: String?,
        val readVal : String?,
        var type : String?,
        var createDate : String?,
        var content : String?
)
