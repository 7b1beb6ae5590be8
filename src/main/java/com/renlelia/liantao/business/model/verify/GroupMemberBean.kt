/*
 * Holds a group member's name, icon and winner flag (default false).
 */
package com.renlelia.liantao.business.model.verify

data class GroupMemberBean(
    val userName:String,
    var userICon:String,
    var isWinner:Boolean?=false
)
