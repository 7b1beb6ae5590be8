/*
 * Carries nullable string fields for a card-id check: a code, a message, a token, and paired three
 * and five number-message values.
 */
package com.renlelia.liantao.module.security.data

data class IsContainCardId(
    var code: String?,
    var message: String?,
    var token: String?,
    var threeNum: String?,
    var threeMessage: String?,
    var fiveNum: String?,
    var fiveMessage: String?
)
