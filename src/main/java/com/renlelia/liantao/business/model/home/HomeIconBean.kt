/*
 * Wraps a nullable, mutable list of HomeLinksBean entries as one data-class value.
 */
package com.renlelia.liantao.business.model.home

data class HomeIconBean  (
    var data: List<HomeLinksBean>?
)
