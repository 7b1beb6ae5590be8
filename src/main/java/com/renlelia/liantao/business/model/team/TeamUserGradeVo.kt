/*
 * Data class with three mutable nullable Strings, changeable after construction.
 */
package com.renlelia.liantao.business.model.team

data class TeamUserGradeVo(
    var amount: String?,
    var expertGradeName: String?,
    var starExpertId: String?
)
