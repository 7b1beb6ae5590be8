/*
 * Shrinks a photo on disk. Files under the size limit come back as-is. Larger ones are decoded,
 * turned upright from their EXIF orientation via getPictureDegree and createAndRotateBitmap,
 * re-encoded as JPEG at a quality chosen by file size, and written to a new file. The bitmap is
 * recycled only after its JPEG bytes and pixel size have been read.
 */
package com.renlelia.liantao.gaodeng

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Environment

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtilsV2 {

    /**
     * 图片压缩
     */
    private fun compressImageV1(
        filePath: String,
        maxSize: Int
    ): File {
        val oldFile = File(filePath)
        val length = oldFile.length()
        val fileSize = length / 1024
        // Sizes are compared in whole kilobytes, truncated, so with maxSize 200 a 204,700-byte
        // file gives 199 and is returned untouched.
        if (fileSize < maxSize) {
            return getOldFile(filePath)
        }
        // 先执行旋转处理，然后再对图片进行压缩
        var tempBitmap = BitmapFactory.decodeFile(filePath)
        val degree: Int = getPictureDegree(filePath)

        /**
         * 把图片旋转为正的方向
         */
        tempBitmap = createAndRotateBitmap(degree, tempBitmap)

        /**
         * 压缩bitmap
         */
        val outputStream = ByteArrayOutputStream()
        /**
         * 文件大于2M，压缩比例为：15
         * 文件大于500K，压缩比例为：20
         * 文件大于100K，压缩比例为：30
         * 其余压缩比例为：35
         */
        var quality = 35
        // The first matching branch wins, so a 300 KB file skips the higher branches and gets
        // quality 30, while anything over 2048 KB, including over 5120, gets 15.
        when {
            fileSize > 5 * 1024 -> {
                quality = 15
            }
            fileSize > 2048 -> {
                quality = 15
            }
            fileSize > 500 -> {
                quality = 20
            }
            fileSize > 100 -> {
                quality = 30
            }
        }
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        val width = tempBitmap.getWidth()
        val height = tempBitmap.getHeight()

        // 写入失败时回退到原文件
        val tempFile = try {
            // The new file goes in the external storage root, named from the current time in
            // milliseconds plus the rotated width and height.
            File(
                Environment.getExternalStorageDirectory(),
                System.currentTimeMillis().toString() + "width_" + width + "height_" + height + "_end.jpeg"
            ).also { tempFile ->
                val fos = FileOutputStream(tempFile)
                try {
                    fos.write(outputStream.toByteArray())
                    fos.flush()
                } finally {
                    fos.close()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // A failed write yields null here, which makes the method return the original path
            // instead.
            null
        }
        /**
         * 回收图片
         */
        recycleBitmap(tempBitmap)
        return tempFile ?: getOldFile(filePath)
    }

    private fun getOldFile(filePath: String): File {
        return File(filePath)
    }

    /**
     * 获取图片方向
     */
    fun getPictureDegree(path: String): Int {
        // Stays 0 for normal, missing, mirrored or transposed orientations, and when the EXIF data
        // can't be read.
        var degree = 0
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            val exifInterface = ExifInterface(path)
            // 获取图片的旋转信息
            when (exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    degree = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    degree = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    degree = 270
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /**
     * 创建旋转后的图片，旋转失败时返回原图
     */
    fun createAndRotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
        var result: Bitmap = bitmap
        try {
            val matrix = Matrix()
            matrix.postRotate(angle.toFloat())
            // Width and height swap for 90 and 270, since the whole source is drawn through the
            // rotation matrix with filtering.
            result = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    fun recycleBitmap(bitmaps: Bitmap?) {
        // A null bitmap is ignored; otherwise its pixel memory is released and it can no longer be
        // drawn.
        if (bitmaps == null) {
            return
        }
        bitmaps.recycle()
    }

}
