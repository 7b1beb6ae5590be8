package com.dormelor.sdk.library;

/** Location as longitude, latitude, altitude and accuracy; empty (all 0) when none is known. */
public class LocationInfo extends RawInfo {
    public LocationInfo(double longitude, double latitude, double altitude, float accuracy, float bearing, float speed, long time) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
    }

    public LocationInfo(boolean known) {
    }
}
