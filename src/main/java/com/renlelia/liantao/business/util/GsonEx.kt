/*
 * Serializes any object to JSON with a new Gson per call, falling back to "{}" when toJson yields
 * null.
 */
package com.renlelia.liantao.business.util

import com.google.gson.Gson

fun Any.tojsonString(): String {
    return Gson().toJson(this) ?: "{}"
}
