/*
 * Mutable holder of nullable text fields and Int fields, all initialised to null.
 */
package com.renlelia.liantao.business.model.home

class CtripBean {
    var icon: String? = null
    var name: String? = null
    var imageIcon: Int? = null
    var imageGo: Int? = null
    var url: String? = null
    var imageBg: Int? = null
}
