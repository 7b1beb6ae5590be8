/*
 * Data class wrapping one mutable string, areaInfo, with generated equality and copy.
 */
package com.renlelia.liantao.business.model.user

data class AreaEventEvent(var areaInfo: String)
