/*
 * Helpers for finding the app's external files directory and converting between images, files and
 * Base64 text. Path helpers fall back to an empty string instead of failing. Both encoders read a
 * whole file with one read sized by available(), and return null when an IOException occurs.
 */
package com.renlelia.liantao.gaodeng

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import android.util.Base64

import com.renlelia.liantao.module.THZApplication

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

object FileUtils {

    /**
     * 获取APP 默认外部存储路径 绝对路径
     * getExternalFilesDirs()的路径：
     * /storage/emulated/0/android/data/packagename/files
     */
    fun getAppStoragePath(context: Context?): String {
        var path = ""
        if (context != null) {
            // Entry 0 is the primary external volume; it is null when that storage isn't
            // available, which also yields an empty path.
            val paths = ContextCompat.getExternalFilesDirs(context, null)
            val dir = paths[0]
            path = dir?.getAbsolutePath() ?: ""
        }
        return path
    }

    fun getCompressPath(fileName: String): String {
        // With no application instance the storage path is empty, so a name like a.jpg becomes
        // just the separator followed by a.jpg.
        return getAppStoragePath(THZApplication.instance?.applicationContext)
                .plus(File.separator)
                .plus(fileName)
    }

    fun base64ToBitmap(base64Data: String?): Bitmap? {
        val bytes = Base64.decode(base64Data, Base64.DEFAULT)
        // Returns null when the decoded bytes are not a recognizable image; malformed Base64
        // throws instead.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     *  本地图片转化为base64字符串
     */
    fun imageToBase64V2(path: String): String? {
        var input: InputStream? = null
        var data: ByteArray? = null
        var result: String? = null

        try {
            input = FileInputStream(path)
            @Suppress("BlockingMethodInNonBlockingContext")
            val dataLength = input.available()
            data = ByteArray(dataLength)
            @Suppress("BlockingMethodInNonBlockingContext")
            input.read(data)
            // The DEFAULT flag wraps output lines, so the text contains newlines.
            result = Base64.encodeToString(data, Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return result
    }

    /**
     * 本地文件转为Base64字符串
     */
    fun fileToBase64(file: File?): String? {
        var stream: InputStream? = null
        var bytes: ByteArray?
        var result: String? = null
        try {
            stream = FileInputStream(file)
            @Suppress("BlockingMethodInNonBlockingContext")
            bytes = ByteArray(stream.available())
            @Suppress("BlockingMethodInNonBlockingContext")
            result = Base64.encodeToString(bytes, 0, stream.read(bytes), Base64.DEFAULT)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return result
    }
}
