/* Part of the stand-in for AMap's search and location SDKs, not a class of theirs: the places that the stand-in's
 * PoiSearch searches and that its location fix takes its city and address from. They are the data file
 * amap_places.json in the app's assets (src/main/assets), a list of PoiItem fields, so they ship with the app. */
package com.amap.api.services.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class Places {
    private static final String FILE = "amap_places.json";

    private Places() { }

    public static List<PoiItem> all(Context context) {
        try (Reader in = new InputStreamReader(context.getAssets().open(FILE), StandardCharsets.UTF_8)) {
            return Arrays.asList(new Gson().fromJson(in, PoiItem[].class));
        } catch (IOException e) {
            throw new IllegalStateException("the app's assets lack " + FILE, e);
        }
    }

    /** The distance between two points along the earth's surface, in metres. */
    public static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
