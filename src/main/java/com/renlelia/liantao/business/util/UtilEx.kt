/*
 * Three top-level helpers that each return an empty string whatever their arguments.
 */
package com.renlelia.liantao.business.util

import android.content.Context

fun getCurrentNetworkType2(context: Context?): String {
    return ""
}

fun getIMEI(context: Context?): String {
    return ""
}

fun getIPAddress(useIPv4: Boolean): String {
    return ""

}
