package com.renlelia.liantao.business.model.home

/**
 * 新闻阅读成功提示信息model
 */
data class GetReadVal(
        val id: String,
        val userId: String,
        val readVal: String,
        val createDate: String,
        val updateDate: String
)
