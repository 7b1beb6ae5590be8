/* Stand-in for AMap's location SDK (com.amap.api:location): only the members this app calls. Receives the fixes of
 * AMapLocationClient. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
