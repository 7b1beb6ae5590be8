/* Replacement for AllenVersionChecker (com.allenliu.versionchecklib, not served by any registry): only the members this app calls; requests the version URL, shows the custom dialog; APK download is not available. */
package com.allenliu.versionchecklib.v2

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import okhttp3.OkHttpClient

class AllenVersionChecker private constructor() {
    internal val client = OkHttpClient()

    fun requestVersion() = DownloadBuilder()

    fun cancelAllMission() = client.dispatcher().cancelAll()

    companion object {
        private val instance = AllenVersionChecker()

        @JvmStatic
        fun getInstance() = instance
    }
}
