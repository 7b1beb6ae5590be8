/*
 * Checks a server endpoint for a newer app release and drives the version-checker library's
 * prompt, download and failure dialogs. sendRequest builds the request, keeps the returned
 * DownloadBuilder in the shared builder field, configures the download UI and save path, and then
 * starts it with executeMission. The response callback reads that same field to set the target
 * version code and to pick a forced or optional prompt dialog. The private factories give the
 * library UpdateDialog instances in different styles, and onDestroy cancels every pending mission.
 */
package com.renlelia.liantao.business.util

import android.app.Dialog
import android.content.Context
import android.os.Environment
import com.allenliu.versionchecklib.callback.OnCancelListener
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.widget.NormalDialog
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.AppInfoBean
import com.renlelia.liantao.business.view.UpdateDialog
import com.renlelia.liantao.module.THZApplication
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext

object UpdateUtils {
    private var builder: DownloadBuilder? = null

    fun sendRequest(context: Context, isAuto: Boolean = false) {
        builder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl(HostContext.HTTP_HOST + "/help/renlelia/info?appType=1")
                .request(object : RequestVersionListener {
                    override fun onRequestVersionSuccess(downloadBuilder: DownloadBuilder, result: String): UIData? {
                        // The body is parsed into the generic Response wrapper, and its data is
                        // parsed again only when it is a JSON object, so a null, array or
                        // primitive data falls through to the no-update path.
                        val version = Gson().fromJson(result, Response::class.java)
                        var data: AppInfoBean? = null
                        if (version != null && null != version.data && version.data.isJsonObject) {
                            try {
                                data = Gson().fromJson(version.data, AppInfoBean::class.java)
                            } catch (e: Exception) {
                                // On a parse failure, the response code, message, raw data and
                                // exception are reported to crash reporting, and a
                                // default-constructed AppInfoBean is used so the version check
                                // below still runs.
                                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + version.code + ",msg:" + version.msg + ",eMessage:" + e.message + ",data:" + version.data, e))
                                e.printStackTrace()
                                data = AppInfoBean::class.java.newInstance()
                            }

                            // A prompt is shown only when both conditions hold: the server version
                            // is above the installed versionCode, and status is 1. For example,
                            // versionNo 12 against installed 11 with status 1 shows a prompt, but
                            // installed 12 returns null.
                            if (null != data && data.versionNo.toInt() > context.packageManager.getPackageInfo(context.packageName, 0).versionCode && data.status == 1L) {
                                builder?.newestVersionCode = data.versionNo.toInt()
                                // A forced update gets the style 1 dialog, which cannot be closed
                                // by touching outside. An optional update gets the style 0 dialog,
                                // which can be, and the stored "updataBean" preference is cleared.
                                if (data.isIsUpdate) {//强制更新
                                    builder?.customVersionDialogListener = createCustomDialogOne()
                                } else {
                                    builder?.customVersionDialogListener = createCustomDialogTwo()
                                    SPUtils.getInstance().remove("updataBean")
                                }
                                // Returning UIData tells the library to show the prompt with this
                                // title, content and URL.
                                return crateUIData(data)
                            }
                        }
                        // Every path that shows no prompt clears the "updataBean" preference and
                        // returns null, so the library shows nothing.
                        SPUtils.getInstance().remove("updataBean")
                        return null
                    }

                    override fun onRequestVersionFailure(message: String?) {
                        // A failed request only shows a short toast. There is no retry.
                        ToastUtils.showShort("失败")
                    }
                })
        // The custom progress dialog is shown, while the system notification and the library's own
        // fail dialog are turned off in favour of the custom listeners set below.
        builder?.isShowDownloadingDialog = true
        builder?.isShowNotification = false
        builder?.isShowDownloadFailDialog = false
        builder?.onCancelListener = OnCancelListener { ToastUtils.showShort("取消") }
        builder?.customDownloadingDialogListener = createCustomDownloadingDialog()
        builder?.customDownloadFailedListener = createCustomDownloadFailedDialog()
        // The downloaded APK is saved in a fixed folder under the external storage root.
        builder?.downloadAPKPath = Environment.getExternalStorageDirectory().toString() + "/com.renlelia.liantao/updatePackage/"
        builder?.onCancelListener = OnCancelListener { ToastUtils.showShort("取消") }
        builder?.executeMission(context)
    }

    private fun createCustomDownloadFailedDialog(): CustomDownloadFailedListener {
        // Returns a NormalDialog built only from the context. The version bundle is not used.
        return CustomDownloadFailedListener { context, versionBundle ->
            NormalDialog(context)
        }
    }

    private fun createCustomDownloadingDialog(): CustomDownloadingDialogListener {
        return object : CustomDownloadingDialogListener {
            override fun getCustomDownloadingDialog(context: Context, progress: Int, versionBundle: UIData): Dialog {
                // Style 2 is the progress layout, filled with the same version info as the prompt.
                val baseDialog = UpdateDialog(context, R.style.BaseDialog, R.layout.update_dialog).setStyle(2)
                baseDialog.setInfo(versionBundle)
                baseDialog.setUiBeforShow()
                return baseDialog
            } //这里返回了界面上显示下载进度的自定义Dialog

            override fun updateUI(dialog: Dialog, progress: Int, versionBundle: UIData) {
                // This cast holds only because getCustomDownloadingDialog above returns an
                // UpdateDialog. Any other dialog type would throw ClassCastException here.
                val view = dialog as UpdateDialog
                view.setProgress(progress)
            } //这里会实时返回下载进度
        }
    }

    private fun createCustomDialogOne(): CustomVersionDialogListener {
        return CustomVersionDialogListener { context, versionBundle ->
            val baseDialog = UpdateDialog(context!!, R.style.BaseDialog, R.layout.update_dialog).setStyle(1)
            baseDialog.setCanceledOnTouchOutside(false)
            baseDialog.setInfo(versionBundle)
            baseDialog.setUiBeforShow()
            baseDialog
        }
    }

    private fun createCustomDialogTwo(): CustomVersionDialogListener {
        return CustomVersionDialogListener { context, versionBundle ->
            val baseDialog = UpdateDialog(context!!, R.style.BaseDialog, R.layout.update_dialog).setStyle(0)
            baseDialog.setInfo(versionBundle)
            baseDialog.setUiBeforShow()
            baseDialog.setCanceledOnTouchOutside(true)
            baseDialog
        }
    }

    private fun createCustomNotification(): NotificationBuilder {
        return NotificationBuilder.create()
                .setRingtone(true)
                .setIcon(R.mipmap.ic_launcher)
                .setTicker("custom_ticker")
                .setContentTitle("custom title")
                .setContentText("custom text")
    }

    /**
     * Maps foreignVersion to the title, url to downloadUrl and text to the content. Other
     * AppInfoBean fields are not carried over.
     */
    fun crateUIData(infoBean: AppInfoBean): UIData {
        val uiData = UIData.create()
        uiData.title = infoBean.foreignVersion
        uiData.downloadUrl = infoBean.url
        uiData.content = infoBean.text
        return uiData
    }

    fun onDestroy() {
        // This cancels all missions held by the library singleton, not only the one started by
        // sendRequest.
        AllenVersionChecker.getInstance().cancelAllMission()
    }
}
