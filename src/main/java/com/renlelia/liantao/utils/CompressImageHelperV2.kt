/*
 * Compresses an image file of 1 MB or more into a JPEG copy on a background thread, then hands the
 * resulting file to a CompressImageCallback on the main thread. Smaller files go straight back to
 * the callback unchanged. For larger files the bitmap is rotated by the picture's stored degree
 * and encoded at a quality chosen from the file size. It is then written under the compress path
 * and recycled. If writing fails, the original file is reported instead.
 */
package com.renlelia.liantao.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.renlelia.liantao.gaodeng.BitmapUtilsV2
import com.renlelia.liantao.gaodeng.CompressImageCallback
import com.renlelia.liantao.gaodeng.FileUtils
import com.quanetra.common.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object CompressImageHelperV2 {


    /**
     * 根据文件压缩图片
     */
    public fun getCompressImage(
        orinFile: File,
        callback: CompressImageCallback
    ) {
        var bitmap = BitmapFactory
            .decodeFile(orinFile.path)
        val size = orinFile.length()

        // 小于1M无需压缩
        if (size / 1024 < 1024) {
            callback.compressFinish(orinFile)
            return
        }
        Observable
            .create<File> { emitter: ObservableEmitter<File> ->
                val degree = BitmapUtilsV2.getPictureDegree(orinFile.path ?: "")
                bitmap = BitmapUtilsV2.createAndRotateBitmap(degree, bitmap)


                val output = ByteArrayOutputStream()
                var quality =90
                // Quality steps down as size grows: above 5 MB it is 70, above 2 MB it is 80,
                // otherwise 90. For example, a 3,000,000-byte file exceeds 2,097,152 but not
                // 5,242,880, so it gets 80.
                if(size > 5 * 1024 * 1024){
                    LogUtils.err(">>5M")
                    quality = 70
                }else if(size > 2 * 1024 * 1024){
                    LogUtils.err(">>2M")
                    quality = 80
                }else{
                    LogUtils.err(">>else")
                    quality = 90
                }

                bitmap
                    .compress(
                        Bitmap.CompressFormat.JPEG, quality, output
                    )

                var file: File? = null
                var fos: FileOutputStream? = null
                try {
                    file = File(FileUtils.getCompressPath("compress_" + orinFile.name));
                    fos = FileOutputStream(file)
                    fos.write(output.toByteArray())
                    fos.flush()
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                    // Clearing file on an IOException makes the emitter fall back to the original
                    // file, so the callback still receives a file whenever the write fails.
                    file = null
                } finally {
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                BitmapUtilsV2.recycleBitmap(bitmap)
                if (file != null) {
                    emitter.onNext(file)
                    emitter.onComplete()
                } else {
                    emitter.onNext(orinFile)
                    emitter.onComplete()
                }
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<File> {
                callback.compressFinish(it)
            })
    }
}
