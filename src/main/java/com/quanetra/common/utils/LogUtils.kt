/*
 * Static wrappers around android.util.Log that write only while showNormalLog is true; as declared
 * it is false, so no call here produces output. The Long variants split text into 3000-character
 * pieces and recurse on the remainder, and null messages are replaced by a placeholder.
 */
package com.quanetra.common.utils

import android.util.Log

class LogUtils {

    companion object {
        val showNormalLog = false
        val TAG = "LogUtils"

        fun dLong(content: String) {
            if (showNormalLog) {
                // For 7000 characters this logs characters 0–3000, then 3000–6000, then the last
                // 1000 through the recursive call.
                if (content.length > 3000) {
                    d(TAG, content.substring(0, 3000))
                    dLong(content.substring(3000))
                } else {
                    d(TAG, content)
                }
            }
        }

        fun d(tag: String, msg: String?) {
            if (showNormalLog) {
                Log.d(tag, msg ?: "msg is null !!!")
            }
        }

        fun errLong(tag: String, content: String) {
            if (content.length > 3000) {
                e(tag, content.substring(0, 3000))
                errLong(tag, content.substring(3000))
            } else {
                e(tag, content)
            }

        }

        fun e(tag: String, msg: String?) {
            if (showNormalLog) {
                Log.e(tag, msg ?: "msg is null !!!")
            }
        }

        fun err(msg: String?) {
            if (showNormalLog) {
                Log.e(">>>>>>>", msg ?: "msg is null !!!")
            }
        }
    }
}
