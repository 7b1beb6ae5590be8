/*
 * Carries a nullable ccq amount and a groundNum count, both as strings.
 */
package com.renlelia.liantao.business.model.aide

data class PutAwayBean(val ccq: String?, val groundNum: String)//ccq上上周下机拼团时，新上架的结算淘豆数，
