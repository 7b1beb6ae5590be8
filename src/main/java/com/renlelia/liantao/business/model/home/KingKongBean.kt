/*
 * Groups a nullable HomeLinksBean list under an id, name and string-typed sort.
 */
package com.renlelia.liantao.business.model.home

data class KingKongBean (
    var id:String?,
    var name:String?,
    var sort:String?,
    var homeLinks:List<HomeLinksBean>?
)
