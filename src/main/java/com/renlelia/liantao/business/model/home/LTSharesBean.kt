/*
 * Immutable record linking a userId to an ltStock, with every field a non-null String.
 */
package com.renlelia.liantao.business.model.home

data class LTSharesBean (
   val amount:String,
   val createTime:String,
   val id:String,
   val ltStockId:String,
   val ltStockName:String,
   val remark:String,
   val updateTime:String,
   val userId:String
)
