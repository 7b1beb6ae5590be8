/*
 * Immutable task record whose seven fields are all non-null Strings, including status and type.
 */
package com.renlelia.liantao.business.model.task

data class TaskBean (
    val id: String,
    val task_title: String,
    val task_info: String,
    val ccq: String,
    val type: String,
    val share_type: String,
    val status: String
)
