/*
 * Serializable pair of an index string and a time string, so it can be passed through an Intent or
 * Bundle.
 */
package com.renlelia.liantao.module.wallet

import java.io.Serializable

class  ChoseTime(val index:String, val time: String) :
    Serializable {
}
