/*
 * Immutable holder of three nullable fields; a null tipsStatus is distinct from false.
 */
package com.renlelia.liantao.business.model.home

data class CompleteLookVideo(
    val readVal: String?,
    val rewardTips: String?,
    val tipsStatus: Boolean?
)
