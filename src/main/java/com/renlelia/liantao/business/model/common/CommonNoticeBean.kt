/*
 * Mutable notice model; text fields are nullable and the integer fields default to zero when they
 * are not set.
 */
package com.renlelia.liantao.business.model.common

/**
 * 公告
 */
class CommonNoticeBean {

    var createDate: String? = null
    var id: String? = null
    var openType: Int = 0
    var status: Int = 0
    var text: String? = null
    var updateDate: String? = null
    var url: String? = null
    var userId: Int = 0
}
