/*
 * Reads device identifiers and returns a fallback instead of throwing: getIMEI returns the
 * ANDROID_ID setting, or null if the lookup throws; getIMSI returns the subscriber ID from
 * TelephonyManager, or an empty string when that ID is null or the lookup throws.
 */
package com.quanetra.common.utils

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

class MobileInfoUtil {
    companion object {
        fun getIMEI(context: Context): String? {
            var ret: String? = null
            try {
                ret = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {

            }

            return ret
        }

        fun getIMSI(context: Context): String? {
            var ret = ""
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                ret = telephonyManager.subscriberId ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ret
        }
    }

}
