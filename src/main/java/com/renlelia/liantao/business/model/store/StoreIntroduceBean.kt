/*
 * Holds store detail-image and vote values, all as nullable Strings, counts and flags included.
 */
package com.renlelia.liantao.business.model.store

data class StoreIntroduceBean (
    val adoptState: String?,
    val reason: String?,
    val storeDetailsImg: String?,
    val todayIsVote: String?,
    val isVote: String?,
    val voteNum: String?
)
