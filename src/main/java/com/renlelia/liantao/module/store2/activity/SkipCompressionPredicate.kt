package com.renlelia.liantao.module.store2.activity

import top.zibin.luban.CompressionPredicate

/**
 * Luban compresses a path only if it is non-empty and does not end in ".gif" in any case; for
 * example, "a.GIF" is left uncompressed.
 */
internal object SkipCompressionPredicate : CompressionPredicate {
    override fun apply(path: String): Boolean {
        return path.isNotEmpty() && !path.toLowerCase().endsWith(".gif")
    }
}
