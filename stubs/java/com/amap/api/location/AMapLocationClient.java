/* Stand-in for AMap's location SDK (com.amap.api:location, whose fixes need AMap's positioning servers, which cannot be
 * reached here): only the members this app calls. The device's position is the setting amap.location,
 * "latitude,longitude" (by default a point in Shenzhen, the city of the backend stand-in's data), or "none" for a
 * device that has no fix. Each startLocation hands the listener one fix on the main thread, after the time a device
 * takes for it, with the city, codes and address of the nearest place in the places file
 * (com.amap.api.services.core.Places). */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    static final String POSITION = "amap.location";
    static final String DEFAULT_POSITION = "22.5478,113.9432";
    /** Error code of a failed fix: the device has no position. */
    static final int NO_FIX = 1;
    /** A place farther than this from the device does not name its city or address. */
    private static final double NEAR_METRES = 50000;
    /** The time a device takes for a fix. */
    private static final long FIX_MILLIS = 2000;
    /** Fixes asked for and not handed on yet, over all clients (what a host waits for). */
    private static int pending;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) { this.context = context.getApplicationContext(); }

    public void setLocationOption(AMapLocationClientOption option) { if (option != null) this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    private boolean waiting;

    public void startLocation() {
        stopLocation();
        waiting = true;
        pending++;
        handler.postDelayed(() -> {
            stopLocation();
            AMapLocationListener l = listener;
            if (l != null) l.onLocationChanged(locate());
        }, FIX_MILLIS);
    }

    /** A fix not handed on yet is dropped. */
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (waiting) pending--;
        waiting = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation fix = new AMapLocation("lbs");
        String[] position = System.getProperty(POSITION, DEFAULT_POSITION).split(",");
        if (position.length != 2) {
            fix.setErrorCode(NO_FIX);
            fix.setErrorInfo("no position");
            fix.setLocationDetail("无法获取当前位置");
            return fix;
        }
        LatLonPoint here = new LatLonPoint(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()));
        fix.setLatitude(here.getLatitude());
        fix.setLongitude(here.getLongitude());
        fix.setTime(System.currentTimeMillis());
        PoiItem nearest = null;
        for (PoiItem place : Places.all(context)) {
            if (nearest == null || Places.metres(here, place.getLatLonPoint()) < Places.metres(here, nearest.getLatLonPoint())) nearest = place;
        }
        if (option.isNeedAddress() && nearest != null && Places.metres(here, nearest.getLatLonPoint()) < NEAR_METRES) {
            fix.setCity(nearest.getCityName());
            fix.setCityCode(nearest.getCityCode());
            fix.setAdCode(nearest.getAdCode());
            fix.setAddress(nearest.getProvinceName() + nearest.getCityName() + nearest.getAdName() + nearest.getSnippet());
        }
        return fix;
    }
}
