/*
 * Immutable record of one task ticket; every field is a nullable String, and the data class
 * supplies equality and copy.
 */
package com.renlelia.liantao.business.model.user

data class TaskTicket(
    val ccq: String?,
    val liveness: String?,
    val maxCount: String?,
    val name: String?,
    val period: String?,
    val ticketId: String?,
    val grade: String?,
    val consumeReadVal: String?,
    val alreadyOwned: String?,
    val id: String?
)
