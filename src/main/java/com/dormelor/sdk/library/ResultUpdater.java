/*
 * Copies location fields from a RawInfo into the collector's info as strings. If the collector has
 * a Handler, it then sends message code 1 with an InfoMessage whose code, message and extra are
 * empty strings. The values are written before the message is sent, so the handler reads the
 * updated fields.
 */
package com.dormelor.sdk.library;

import android.os.Handler;

public class ResultUpdater implements Runnable {
    public final InfoCollector holder;
    public final RawInfo data;

    public ResultUpdater(InfoCollector holder, RawInfo data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void run() {
        holder.info.longitude = String.valueOf(data.longitude);
        holder.info.latitude = String.valueOf(data.latitude);
        holder.info.altitude = String.valueOf(data.altitude);
        holder.info.accuracy = String.valueOf(data.accuracy);

        InfoMessage msgBean = new InfoMessage();
        msgBean.code = "";
        msgBean.message = "";
        msgBean.extra = "";
        Handler handler = holder.handler;
        if (handler != null) {
            // The message goes to the handler's own looper thread; with no handler, the fields are
            // still updated but no message is sent.
            handler.obtainMessage(1, msgBean).sendToTarget();
        }
    }
}
