/*
 * Loads remote images through Glide into a "liantao" folder under THZApplication.mDirPath and
 * reports each result as (url, file, status). A url that is already a local file comes back at
 * once with status 1. Otherwise Glide downloads it, the file is copied to a name built from the
 * url's MD5 plus ".jpg", and the result is reported with status 1, or as null with -1 on failure.
 * The list form wraps the caller's callback, tracks which urls have reported, and sends one extra
 * ("", null, 2) once all have. It also adds a TextView target for Glide drawables and
 * Context-first wrappers.
 */
package com.renlelia.liantao.business.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.TextView

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renlelia.liantao.business.view.TextViewDrawableTarget
import com.renlelia.liantao.module.THZApplication

import java.io.File

/** 加载远程图片为临时文件 */
fun Context.downloadRemoteImage(url: String, callback: (url: String, file: File?, status: Int) -> Unit) {
    val baseDir = THZApplication.mDirPath + File.separator + "liantao"
    // If the folder can neither be found nor created, the callback is never invoked for this url.
    if (FileUtils.createOrExistsDir(baseDir)) {
        if (FileUtils.isFile(url)) {
            callback(url, File(url), 1)
        } else {
            val builder: RequestBuilder<File> = Glide.with(this@downloadRemoteImage).downloadOnly()
            builder.listener(object : RequestListener<File> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                    callback(url, null, -1)
                    return false
                }

                override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // The name comes from the MD5 of the url, so the same url always maps to the
                    // same file path.
                    val finalFile = baseDir + File.separator + EncryptUtils.encryptMD5ToString(url) + ".jpg"
                    val f: File = File(finalFile)
                    FileUtils.copy(resource, f)
                    callback(url, f, 1)
                    return false
                }
            })
            builder.load(url)
            // preload() runs the request without a view, so the result arrives only through the
            // listener above.
            builder.preload()
        }
    }
}

/** 批量下载远程图片 */
fun Context.downloadRemoteImage(urls: List<String>, callback: (url: String, file: File?, status: Int) -> Unit) {
    // Maps each url to whether it has reported yet; duplicate urls collapse into one key.
    val map = mutableMapOf(*urls.map { it to false }
            .toTypedArray())
    // Keeps status 2 to a single report. With urls [a, a], the map is {a: false}: the first report
    // of a sends 2, and the second report of a finds allReported already true.
    var allReported = false
    val finalCallback: (url: String, file: File?, status: Int) -> Unit ={url:String, file:File?, status:Int->
        callback(url, file, status)
        map[url] = true
        if (!allReported && !map.containsValue(false)) {
            allReported = true
            callback("", null, 2)
        }
    }

    // With an empty list nothing reports, so status 2 is never sent.
    urls.forEach {
        downloadRemoteImage(it,finalCallback)
    }
}

/**TexView 绑定Glide拓展函数*/
fun RequestBuilder<Drawable>.into(textView: TextView, @SuppressLint("RtlHardcoded") gravity: Int = Gravity.LEFT) {
    into(TextViewDrawableTarget(textView, gravity))
}

/**
 * Gives Java callers these non-extension forms under the names downloadRemoteImageOf and
 * downloadRemoteImagesOf.
 */
@JvmName("downloadRemoteImageOf") fun downloadRemoteImage(ctx: Context, url: String, callback: (url: String, file: File?, status: Int) -> Unit) = ctx.downloadRemoteImage(url, callback)
@JvmName("downloadRemoteImagesOf") fun downloadRemoteImage(ctx: Context, urls: List<String>, callback: (url: String, file: File?, status: Int) -> Unit) = ctx.downloadRemoteImage(urls, callback)
