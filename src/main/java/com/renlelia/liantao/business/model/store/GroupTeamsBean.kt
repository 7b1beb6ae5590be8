/*
 * Holds a list of team entries plus a subsidy, an end time and a count.
 */
package com.renlelia.liantao.business.model.store

data class GroupTeamsBean(
        val platformSubsidy: String?,
        val endTime: String,
        val counts: String,
        val list: List<GroupTeamsData>
) {
    companion object {
        /**
         * Gson parses "{}" here, so every field is left unset, even the ones typed non-null.
         */
        operator fun invoke(): GroupTeamsBean = com.google.gson.Gson().fromJson("{}", GroupTeamsBean::class.java)
    }
}
