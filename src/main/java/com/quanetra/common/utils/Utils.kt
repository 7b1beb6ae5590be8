/*
 * Stateless Android helpers in a companion object: opening the app's settings page or a browser,
 * decoding Base64 images and saving bitmaps, matching installed packages, formatting millisecond
 * durations as text, and checking which activity is on top of the running task. Each method works
 * only on its arguments and system services, and no state is kept between calls. The shorter
 * saveImage and isForeground overloads only fill in a default and call their fuller forms.
 */
package com.quanetra.common.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import java.io.File

class Utils {
    companion object {
        /**
         * 跳转系统的权限设置界面
         */
        fun gotoPhoneSetting(mActivity: Activity) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // On GINGERBREAD or later the app details screen is opened through a package URI; on
            // FROYO or older the settings component is named directly and the package is passed as
            // an extra. FLAG_ACTIVITY_NEW_TASK is set in both cases.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD -> {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", mActivity.packageName, null)
                }
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO -> {
                    intent.action = Intent.ACTION_VIEW
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                    intent.putExtra("com.android.settings.ApplicationPkgName", mActivity.packageName)
                }
            }
            mActivity.startActivity(intent)
        }

        fun stringtoBitmap(string: String?): Bitmap? {
            //将字符串转换成Bitmap类型
            var bitmap: Bitmap? = null
            var stringTemp = string
            try {
                // Accepts either raw Base64 or a data URI; only the text after the last "base64,"
                // is decoded, so "data:image/png;base64,abc" decodes "abc".
                if (stringTemp != null && stringTemp.contains("base64,")) {
                    stringTemp = stringTemp.substring(stringTemp.lastIndexOf("base64,") + "base64,".length)
                }
                val bitmapArray: ByteArray = Base64.decode(stringTemp, Base64.DEFAULT)
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bitmap
        }

        /**
         * 保存图片，不显示toast
         * @param mContext 上下文
         * @param bitmap 要保存的图片源
         * @param dir   要保存到本地的文件地址
         * @param format 图片格式
         */
        fun saveImage(mContext: Context, bitmap: Bitmap, dir: String, format: Bitmap.CompressFormat) {
            saveImage(mContext, bitmap, dir, format, false)
        }

        /**
         * @param mContext 上下文
         * @param bitmap      要保存的图片源
         * @param dir   要保存到本地的文件地址
         * @param format      图片格式
         * @param isNeedToast 是否需要展示toast
         */
        fun saveImage(mContext: Context, bitmap: Bitmap, dir: String, format: Bitmap.CompressFormat, isNeedToast: Boolean) {
            // Whatever already exists at dir is cleared through deleteFilesInDir before ImageUtils
            // writes the bitmap there. The scan broadcast that follows asks the media scanner to
            // index the new file.
            if (FileUtils.isFileExists(dir)) {
                FileUtils.deleteFilesInDir(dir)
            }
            ImageUtils.save(bitmap, dir, format)
            //解决手机保存图片相册不实时更新的问题
            mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(dir))))
            if (isNeedToast) {
                ToastUtils.showShort("保存成功")
            }
        }

        fun openBrowser(mActivity: Context, linkUrl: String) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(if (!linkUrl.startsWith("http")) "http://$linkUrl" else linkUrl)
            mActivity.startActivity(intent)
        }

        /**
         * For each requested name, every installed package is scanned, and the name is added once
         * for each package whose name contains it as a substring. A name that matches two packages
         * therefore appears twice. The result follows the order of packageNames and is empty when
         * the system returns no packages.
         */
        fun checkInstalledPackage(context: Context, packageNames: MutableList<String>): MutableList<String> {
            val packageManager = context.packageManager
            val packageInfoList = packageManager.getInstalledPackages(0)
            val result = mutableListOf<String>()
            if (packageInfoList != null && packageInfoList.size > 0) {
                for (value in packageNames) {
                    for (i in packageInfoList.indices) {
                        val packageName = packageInfoList[i].packageName
                        if (packageName.contains(value)) {
                            result.add(value)
                        }
                    }
                }
            }
            return result
        }

        fun getCountTimeByLong(finishTime: Long): String {
            // Integer division drops milliseconds. For example, 3725000 ms becomes 3725 s, then
            // hour 1 with 125 s left, then minute 2, then second 5, giving "01:02:05". Hours are
            // not capped at 24 and may take more than two digits.
            var totalTime = (finishTime / 1000).toInt() //秒
            var hour = 0
            var minute = 0
            var second = 0

            if (3600 <= totalTime) {
                hour = totalTime / 3600
                totalTime -= 3600 * hour
            }
            if (60 <= totalTime) {
                minute = totalTime / 60
                totalTime -= 60 * minute
            }
            // A negative input skips both branches above and leaves second at 0, so the result is
            // "00:00:00".
            if (totalTime >= 0) {
                second = totalTime
            }
            val sb = StringBuilder()
            if (hour < 10) {
                sb.append("0").append(hour).append(":")
            } else {
                sb.append(hour).append(":")
            }
            if (minute < 10) {
                sb.append("0").append(minute).append(":")
            } else {
                sb.append(minute).append(":")
            }
            if (second < 10) {
                sb.append("0").append(second)
            } else {
                sb.append(second)
            }
            return sb.toString()
        }

        /**
         * 毫秒转*天*时*分*秒
         *
         * @param millis    毫秒
         * @param precision 精度
         * @return *天*时*分*秒
         */
        fun millis2FitTimeSpan(millis: Long, precision: Int): String {
            var millis = millis
            if (precision <= 0) return ""
            val units = arrayOf("天", "小时", "分钟", "秒", "毫秒")
            // precision chooses how many of day, hour, minute, second and millisecond are used,
            // capped at 5.
            val precision_ = Math.min(precision, 5)
            // Zero is shown with the smallest unit in range; for example, precision 3 gives "0分钟".
            if (millis == 0L) return "0" + units[precision_ - 1]
            val sb = StringBuilder()
            if (millis < 0) {
                sb.append("-")
                millis = -millis
            }
            val unitLen = intArrayOf(86400000, 3600000, 60000, 1000, 1)
            for (i in 0 until precision_) {
                // Units with a zero count are skipped, and any remainder below the last unit used
                // is dropped. For example, 90061000 ms at precision 4 gives "1天1小时1分钟1秒", while
                // 500 ms at precision 4 gives an empty string.
                if (millis >= unitLen[i]) {
                    val mode = millis / unitLen[i]
                    millis -= mode * unitLen[i]
                    sb.append(mode).append(units[i])
                }
            }
            return sb.toString()
        }

        /**
         * 毫秒转*时*分*秒
         *
         * @param millis    毫秒
         * @param precision 精度
         * @return *时*分*秒
         */
        fun millis2FitTimeSpanV2(millis: Long, precision: Int): String {
            var millis = millis
            if (precision <= 0) return ""
            val sb = StringBuilder()
            if (millis < 0) {
                sb.append("-")
                millis = -millis
            }
            val unitLen = intArrayOf(3600000, 60000, 1000)
            // Unlike the function above, every unit in range is printed, zeros included, padded to
            // two digits and followed by a colon. For example, 3725000 ms gives "01:02:05" at
            // precision 3 and "01:02" at precision 2.
            for (i in 0 until precision) {
                val mod = millis / unitLen[i]
                millis -= mod * unitLen[i]
                val str = if (mod.toString().length == 1) ("0$mod") else mod.toString()
                sb.append(str).append(":")
            }
            // Removes the colon left after the last unit.
            sb.replace(sb.length - 1, sb.length, "")
            return sb.toString()
        }

        /**
         * 判断某个Activity 界面是否在前台
         *
         * @param mContext   Context
         * @return 是否在前台显示
         */
        fun isForeground(mContext: Context): Boolean {
            // Uses the runtime class name of the given Context, so an Activity checks whether it
            // is itself the top activity.
            val className = mContext.javaClass.name
            return isForeground(mContext, className)
        }

        /**
         * 判断某个界面是否在前台
         *
         * @param mContext   Context
         * @param className 界面的类名
         * @return 是否在前台显示
         */
        fun isForeground(mContext: Context?, className: String): Boolean {
            if (mContext == null || TextUtils.isEmpty(className)) return false
            // Only the newest task from getRunningTasks(1) is examined, and its top activity is
            // compared with className by exact string equality. A null context or an empty name
            // returns false before any lookup.
            val am = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val taskList = am.getRunningTasks(1)
            if (taskList != null && taskList.isNotEmpty()) {
                val componentInfo = taskList[0].topActivity
                if (className == componentInfo.className) return true
            }
            return false
        }
    }
}
