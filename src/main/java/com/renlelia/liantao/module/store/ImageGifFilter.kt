/*
 * Luban predicate that compresses only non-empty paths not ending in .gif, ignoring case, so
 * "a.GIF" returns false.
 */
package com.renlelia.liantao.module.store

import top.zibin.luban.CompressionPredicate

// 空路径和gif图片不压缩
internal object ImageGifFilter : CompressionPredicate {
    override fun apply(path: String?): Boolean {
        return !(path.isNullOrEmpty() || path.toLowerCase().endsWith(".gif"))
    }
}
