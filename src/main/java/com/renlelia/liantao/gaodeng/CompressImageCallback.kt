/*
 * Receives a file during and at the end of a compression.
 */
package com.renlelia.liantao.gaodeng

import java.io.File

interface CompressImageCallback {

    fun compressProgress(file: File)

    fun compressFinish(file: File)

}
