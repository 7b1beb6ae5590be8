/*
 * Mutable holder of five nullable String fields; callers must null-check each one, including
 * showTimes.
 */
package com.renlelia.liantao.business.model.team

data class LivenessResponseBean(
    /*是谁的活跃度*/
    var id: String?,
    /*被订阅人ID*/
    var userId: String?,
    /*上次订阅时间*/
    var createTime: String?,
    /*几天*/
    var fixStatus: String?,
    /*活跃度*/
    var showTimes:String?
)
