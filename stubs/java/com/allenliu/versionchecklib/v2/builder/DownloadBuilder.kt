/* Replacement for AllenVersionChecker (com.allenliu.versionchecklib, not served by any registry): only the members this app calls; requests the version URL, shows the custom dialog; APK download is not available. */
package com.allenliu.versionchecklib.v2.builder

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.allenliu.versionchecklib.callback.OnCancelListener
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class DownloadBuilder {
    private var requestUrl: String? = null
    private var requestVersionListener: RequestVersionListener? = null
    var newestVersionCode: Int? = null
    var customVersionDialogListener: CustomVersionDialogListener? = null
    var isShowDownloadingDialog = true
    var isShowNotification = true
    var isShowDownloadFailDialog = true
    var onCancelListener: OnCancelListener? = null
    var customDownloadingDialogListener: CustomDownloadingDialogListener? = null
    var customDownloadFailedListener: CustomDownloadFailedListener? = null
    var downloadAPKPath: String? = null

    fun setRequestUrl(url: String) = apply { requestUrl = url }

    fun request(listener: RequestVersionListener) = apply { requestVersionListener = listener }

    /** GETs the request URL; the listener hears on the main thread, and a returned UIData shows the version dialog. */
    fun executeMission(context: Context) {
        val listener = requestVersionListener ?: return
        val main = Handler(Looper.getMainLooper())
        val client = AllenVersionChecker.getInstance().client
        client.newCall(Request.Builder().url(requestUrl!!).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled) main.post { listener.onRequestVersionFailure(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body()?.string() }
                main.post {
                    if (!response.isSuccessful || body == null) listener.onRequestVersionFailure(response.message())
                    else listener.onRequestVersionSuccess(this@DownloadBuilder, body)?.let { showVersionDialog(context, it) }
                }
            }
        })
    }

    private fun showVersionDialog(context: Context, data: UIData) {
        val dialog = customVersionDialogListener?.getCustomVersionDialog(context, data) ?: return
        dialog.show()
        fun onClick(idName: String, action: () -> Unit) =
            dialog.findViewById<View>(context.resources.getIdentifier(idName, "id", context.packageName))
                ?.setOnClickListener { dialog.dismiss(); action() }
        onClick("versionchecklib_version_dialog_commit") {
            // No APK download here: it fails at once.
            if (isShowDownloadFailDialog) customDownloadFailedListener?.getCustomDownloadFailed(context, data)?.show()
        }
        onClick("versionchecklib_version_dialog_cancel") { onCancelListener?.onCancel() }
    }
}
