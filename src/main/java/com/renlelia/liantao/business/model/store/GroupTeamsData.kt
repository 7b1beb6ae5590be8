/*
 * One team entry with user identity and timing data; it is Serializable, and its numeric values
 * arrive as strings that must be parsed before use.
 */
package com.renlelia.liantao.business.model.store

import java.io.Serializable

data class GroupTeamsData(
        val expiredTime: String?, // 1567693131
        val groupLastSum: String?, // 10
        val headIco: String?,
        val mobile: String?,
        val nowTime: String?, // 1567663009
        val userId: String?, // 1013
        val username: String?
) : Serializable
