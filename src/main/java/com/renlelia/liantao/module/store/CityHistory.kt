/*
 * Holds one city history entry, with a mutable, nullable city name and sort value.
 */
package com.renlelia.liantao.module.store

data class CityHistory (var cityName:String?,var sort:String?)
