package com.renlelia.liantao.module.setting

import top.zibin.luban.CompressionPredicate

// Compress every non-empty path except GIFs
internal object GifFileFilter : CompressionPredicate {
    override fun apply(path: String): Boolean {
        // Lowercasing first means "photo.GIF" is also left uncompressed.
        return path.isNotEmpty() && !path.toLowerCase().endsWith(".gif")
    }
}
