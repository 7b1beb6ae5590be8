/*
 * Holds a city's name, code and first letter, all non-null.
 */
package com.renlelia.liantao.business.model.store

data class CityBean(
    val name:String,
    val code:String,
    val firstWord:String
) {
}
