/*
 * One logistics tracking entry: a text description and its time, both nullable.
 */
package com.renlelia.liantao.business.model.verify

data class LogiticsInfo(val context: String?, val time: String?)
