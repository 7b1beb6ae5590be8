/*
 * Wraps a nullable list of store categories taken from a response.
 */
package com.renlelia.liantao.business.model.store

data class HomeStoreCategoryBean(var data : List<StoreCategoryBean>?)
