package com.renlelia.liantao.business.util

import android.content.Context
import android.os.Build
import java.io.File

/** Emulator detection from build properties and emulator device files. */
object EmulatorCheckUtil {
    fun interface EmulatorCheckCallback {
        fun findEmulator(info: String)
    }

    fun getSingleInstance() = this

    /** True when an emulator sign is found; the callback then receives the sign. */
    fun readSysProperty(context: Context?, callback: EmulatorCheckCallback?): Boolean {
        val signs = listOfNotNull(
            "fingerprint".takeIf { Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("vbox") },
            "model".takeIf { Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") },
            "hardware".takeIf { Build.HARDWARE in setOf("goldfish", "ranchu", "vbox86") || Build.HARDWARE.contains("nox") },
            "product".takeIf { Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("vbox") || Build.PRODUCT.contains("nox") },
            "manufacturer".takeIf { Build.MANUFACTURER.contains("Genymotion") },
            "qemu".takeIf { listOf("/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/qemu-props").any { File(it).exists() } }
        )
        if (signs.isEmpty()) return false
        callback?.findEmulator(signs.joinToString())
        return true
    }
}
