/*
 * Logistics query result: an entry list plus nu and state, all nullable.
 */
package com.renlelia.liantao.business.model.verify

data class LogiticsResponse(val data: List<LogiticsInfo>?, val nu: String?, val state: String?)
