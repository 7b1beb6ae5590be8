/*
 * Subclasses the JPush message receiver without overrides, holding only shared static counters and
 * a log tag.
 */
package com.renlelia.liantao.receiver

import cn.jpush.android.service.JPushMessageReceiver


class JpushReceiver : JPushMessageReceiver() {

    companion object {
        
        @JvmStatic
        var id = 0
        var time: Long = 0
        
        const val TAG = "JpushReceiver"
    }

}
