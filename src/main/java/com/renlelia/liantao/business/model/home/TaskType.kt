/*
 * Describes a task's type as four nullable strings, nested in Task.
 */
package com.renlelia.liantao.business.model.home

data class TaskType(
    val id: String?,
    val name: String?,
    val remark: String?,
    val type: String?
)
