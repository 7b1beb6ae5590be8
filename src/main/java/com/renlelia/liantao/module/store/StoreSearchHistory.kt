/*
 * Holds the text of one search history entry, which may be null.
 */
package com.renlelia.liantao.module.store

data class StoreSearchHistory(var text:String?)
