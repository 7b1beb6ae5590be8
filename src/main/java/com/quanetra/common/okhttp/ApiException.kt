/*
 * Runtime exception that carries either a wrapped cause with a private integer code, or a string
 * error code and message; the message-only constructor turns the message into a nested cause.
 */
package com.quanetra.common.okhttp

class ApiException : RuntimeException {

    var errorCode: String? = null

    var errorMsg: String? = null

    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(errorCode: String?, errorMsg: String?) : super() {
        this.errorCode = errorCode
        this.errorMsg = errorMsg
    }

    constructor(message: String) : super(Throwable(message))
}
