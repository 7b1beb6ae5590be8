/* Stand-in for AMap's search SDK (com.amap.api:search, whose searches need AMap's servers, which cannot be reached
 * here): only the members this app calls. A point in degrees. */
package com.amap.api.services.core;

public class LatLonPoint {
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
