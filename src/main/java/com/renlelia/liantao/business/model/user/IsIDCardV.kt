/*
 * Data class pairing a boolean result with an integer code and message.
 */
package com.renlelia.liantao.business.model.user

data class IsIDCardV(
    var data :Boolean,
    var code :Int,
    var msg :String
)
