/*
 * Immutable data class carrying eighteen nullable String values, with equals, hashCode, toString
 * and copy generated from its constructor properties.
 */
package com.renlelia.liantao.business.model.team

/**
 * Counts and ids are Strings too, so numeric use needs a null check and parsing first.
 */
data class StarGradeExplainVo(
    val charge: String?,
    val childUserGradeCounts: String?,
    val childUserGradeName: String?,
    val currentStarExpertId: String?,
    val currentStarExpertName: String?,
    val livenessBase: String?,
    val livenessTeam: String?,
    val maxStarExpertId: String?,
    val nextChildUserGradeCounts: String?,
    val nextLivenessBase: String?,
    val nextLivenessTeam: String?,
    val nextStarExpertId: String?,
    val nextStarExpertName: String?,
    val nextValidCount: String?,
    val nextValidFansLivenessBase: String?,
    val ticketName: String?,
    val validCount: String?,
    val validFansLivenessBase: String?
)
