/*
 * Compression filter that approves every non-empty path except those ending in .gif, checked
 * case-insensitively.
 */
package com.renlelia.liantao.module.store2.activity

import top.zibin.luban.CompressionPredicate

/**
 * 压缩过滤：空路径与 Gif 不压缩
 *
 */
private object SkipCompressionForGif : CompressionPredicate {


    override fun apply(path: String): Boolean {
        return path.isNotEmpty() && !path.toLowerCase().endsWith(".gif")
    }
}
