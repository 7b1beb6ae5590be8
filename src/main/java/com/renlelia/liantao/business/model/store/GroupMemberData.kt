/*
 * One group member's avatar and whether a reward applies; either may be null.
 */
package com.renlelia.liantao.business.model.store

data class GroupMemberData(
        val headIco: String?,
        val isReward: Boolean? // false
)
