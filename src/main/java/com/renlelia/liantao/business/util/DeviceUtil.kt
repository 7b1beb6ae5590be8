/*
 * Static helpers that report whether the app runs in a cloned or secondary-user space and which
 * channel it was packaged for. The channel comes from manifest metadata or from Walle, and
 * "liantao" is the fallback when no application instance exists.
 */
package com.renlelia.liantao.business.util

import android.content.pm.PackageManager
import android.os.Process
import com.renlelia.liantao.module.THZApplication
import com.meituan.android.walle.WalleChannelReader
import java.io.File

class DeviceUtil {

    companion object {
        fun isDualApp(dataDir: String?): Boolean {
            // Checks whether the parent of dataDir is readable; a null dataDir becomes the text
            // "null" in the path.
            return File(dataDir + File.separator + "..").canRead()
        }

        /**
         * 判断是否为系统平行空间
         */
        fun isSysDualApp(): Boolean {
            // Example: uid 1010123 / 100000 = 10, so true; uid 10123 gives 0, so false.
            return Process.myUid() / 100000 != 0
        }

        /**
         * 获取友盟统计的渠道名称
         * @return 渠道名称
         */
        fun getChannelName(): String? {
            var channelName: String? = null
            //从AndroidManifest.xml获取由打包程序写入的UMENG_CHANNEL
            val context = THZApplication.getInstance()?.applicationContext ?: return "liantao"

            try {
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                // A missing key yields the string "null"; only a thrown exception leaves the
                // result null.
                channelName = applicationInfo.metaData.get("UMENG_CHANNEL").toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return channelName
        }

        fun getChannelNameByWalle(): String {
            val context = THZApplication.getInstance()?.applicationContext ?: return "liantao"

            try {
                val channelName = WalleChannelReader.getChannel(context)
                //如果未配置默认内容
                return channelName ?: "liantao"
            } catch (e: Exception) {
            }
            return "liantao"
        }

    }


}
