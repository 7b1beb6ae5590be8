package com.renlelia.liantao.business.model.goods

/**
 * 搜索历史关键词；time 为最近一次搜索的时间戳（毫秒）
 */
data class SearchKeyBean(var name: String, var time: Long)
