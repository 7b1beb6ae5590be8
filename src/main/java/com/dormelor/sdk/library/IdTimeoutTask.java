/*
 * Timer task that, when run, gives the holder a new random device id if errorCode is one of the
 * listed values; for any other code it does nothing.
 */
package com.dormelor.sdk.library;

import java.util.TimerTask;

public class IdTimeoutTask extends TimerTask {
    public final DeviceIdHolder idHolder;
    public final int errorCode;

    public IdTimeoutTask(DeviceIdHolder idHolder, int errorCode) {
        this.idHolder = idHolder;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // 以下错误码时生成随机 id
        if (errorCode == 1008612 || errorCode == 1008613 || errorCode == 1008614 || errorCode == 1008612 || errorCode == 1008615) {
            idHolder.deviceId = idHolder.generateId();
        }
    }

}
