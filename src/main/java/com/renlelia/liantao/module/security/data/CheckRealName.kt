/*
 * Holds the integer code and message from a real-name check result.
 */
package com.renlelia.liantao.module.security.data

data class CheckRealName(val code: Int, val message: String)
