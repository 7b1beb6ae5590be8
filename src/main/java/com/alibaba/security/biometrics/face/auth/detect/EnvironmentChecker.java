package com.alibaba.security.biometrics.face.auth.detect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/** Tells when the light sensor reads too dark (below 5 lux) for a face check. */
public class EnvironmentChecker {
    private float lux = -1;

    public EnvironmentChecker(Context context) {
    }

    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_LIGHT) lux = event.values[0];
    }

    public boolean isBadEnvironment() {
        return lux >= 0 && lux < 5;
    }
}
