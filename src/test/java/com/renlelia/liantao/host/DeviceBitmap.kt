package com.renlelia.liantao.host

import android.graphics.Bitmap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyBitmap

/**
 * Host fix (use with `@Config(shadows = [DeviceBitmap::class])`): Robolectric's legacy Bitmap.createBitmap(src) hands
 * back src itself, where Android copies a mutable source. A view's drawing cache "copied" that way (blankj's
 * ImageUtils.view2Bitmap, the share posters) is recycled together with the cache, so no poster could be saved.
 */
@Implements(Bitmap::class)
class DeviceBitmap : ShadowLegacyBitmap() {
    companion object {
        @JvmStatic
        @Implementation
        fun createBitmap(src: Bitmap): Bitmap = if (src.isMutable) src.copy(src.config, false) else src
    }
}
