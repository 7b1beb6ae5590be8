/*
 * Licence entry with a selection flag.
 */
package com.renlelia.liantao.business.model.store

data class StoreLicenceBean(
    var id:         String?,
    var title:      String?,
    var content:    String?,
    var isSelect:   Boolean? = false
) {
    var select: Boolean? get() = isSelect
        /**
         * Renamed: isSelect already yields JVM setter setSelect.
         */
        @JvmName("setSelect0") set(v) { isSelect = v }
}
