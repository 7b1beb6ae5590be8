package com.renlelia.liantao.business.model.aide

/**
 * state=0 等待好友通过  state=1好友已通过
 */
data class AssistantBean(var headIco: String, val id: String, val state: Int, val username: String)
