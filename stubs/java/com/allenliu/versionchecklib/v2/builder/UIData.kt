/* Replacement for AllenVersionChecker (com.allenliu.versionchecklib, not served by any registry): only the members this app calls; requests the version URL, shows the custom dialog; APK download is not available. */
package com.allenliu.versionchecklib.v2.builder

class UIData {
    var title: String? = null
    var content: String? = null
    var downloadUrl: String? = null

    companion object {
        @JvmStatic
        fun create() = UIData()
    }
}
