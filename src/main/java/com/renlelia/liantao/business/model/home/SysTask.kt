/*
 * Holds one task's id, name, description, taskNum, icon and grayIcon as read-only, nullable
 * strings.
 */
package com.renlelia.liantao.business.model.home

data class SysTask(
        val description: String?,
        val grayIcon: String?,
        val icon: String?,
        val id: String?,
        val name: String?,
        val taskNum: String?
)
