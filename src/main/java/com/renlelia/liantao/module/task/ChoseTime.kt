/*
 * Serializable pair of an index string and a time string.
 */
package com.renlelia.liantao.module.task

import java.io.Serializable

class ChoseTime(
    val index: String,
    val time: String
) : Serializable
