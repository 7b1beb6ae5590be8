package com.renlelia.liantao.business.model

/**
 * 响应解析异常
 */
class ResponseParseException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
}
