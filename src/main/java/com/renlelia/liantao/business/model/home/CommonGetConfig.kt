/*
 * Mutable config pair whose fields are both nullable and can be reassigned after construction.
 */
package com.renlelia.liantao.business.model.home

data class CommonGetConfig(
    var status: Int?,
    var applyStore: String?
)
