/*
 * The task list may hold null entries; the completion count and total stay Strings.
 */
package com.renlelia.liantao.business.model.home

data class GetFindVideoList(
		val taskCompleteCount: String?,
		val taskList: List<Task?>?,
		val taskTotal: String?,
		val taskType: TaskType?
)
