/*
 * Holds one task record with every field nullable and mostly kept as strings, nesting SysTask and
 * TaskType values.
 */
package com.renlelia.liantao.business.model.home

data class Task(
    val buttonCopywriting: String?,
    val ccqCount: String?,
    val complete: Boolean?,
    val completeCount: String?,
    val contribution: String?,
    val dayMaxLimit: String?,
    val encourageTips: String?,
    val firstRewordCopywriting: String?,
    val id: String?,
    @get:JvmName("isReward0") val isReward: String?,
    val lastRewordCopywriting: String?,
    val readVal: String?,
    val reward: String?,
    val share: String?,
    val showVal: String?,
    val sortNum: String?,
    val sysTask: SysTask?,
    val taskId: String?,
    val taskType: TaskType?,
    val timeType: String?,
    val type: String?
) {
    /**
     * Returns the isReward property; its getter is renamed isReward0 on the JVM so it does not
     * clash with this method.
     */
    fun isReward() = isReward
}
