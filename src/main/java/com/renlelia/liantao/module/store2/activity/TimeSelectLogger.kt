/*
 * Time picker listener that ignores the selected date and only logs a fixed info message on each
 * change.
 */
package com.renlelia.liantao.module.store2.activity

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

private object TimeSelectLogger : OnTimeSelectChangeListener {
            override fun onTimeSelectChanged(date: Date?) {
                Log.i("pvTime", "onTimeSelectChanged")
            }
        }
