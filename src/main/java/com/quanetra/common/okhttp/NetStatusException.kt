/*
 * Runtime exception pairing a mutable integer error code with an optional message.
 */
package com.quanetra.common.okhttp

class NetStatusException(var errorCode: Int, msg: String?) : RuntimeException(msg)
