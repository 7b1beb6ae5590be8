package com.dormelor.sdk.library;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/** Holds the last known location of the device. */
public class LocationHelper {
    public static LocationHelper instance;
    public Context context;
    public boolean logEnabled;
    public LocationManager manager;
    public Location location;
    public LocationInfo locationInfo;
    public String provider;
    public Listener listener;

    public boolean isGpsEnabled() {
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Keeps locationInfo of the helper (or the shared one when null) up to date. */
    public static class Listener implements LocationListener {
        public final Context context;
        public final LocationHelper helper;

        public Listener(Context context, LocationHelper helper) {
            this.context = context;
            this.helper = helper;
        }

        @Override
        public void onLocationChanged(Location l) {
            LocationHelper h = helper != null ? helper : instance;
            if (h != null && l != null) {
                h.location = l;
                h.locationInfo = new LocationInfo(l.getLongitude(), l.getLatitude(), l.getAltitude(), l.getAccuracy(), l.getBearing(), l.getSpeed(), l.getTime());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
