package com.jd.ad.sdk.settings;

import android.content.Context;

import com.jd.ad.sdk.common.AppInitializer;

/** Settings of the SDK, kept in the app's shared preferences "jad_settings". */
public final class SettingsHolder {
    public static final class AppSettings {
        public static final class SettingsReader {
            public static String getString(String key) {
                return AppInitializer.app == null ? "" : AppInitializer.app.getSharedPreferences("jad_settings", Context.MODE_PRIVATE).getString(key, "");
            }

            public static void put(String key, String value) {
                if (AppInitializer.app != null) AppInitializer.app.getSharedPreferences("jad_settings", Context.MODE_PRIVATE).edit().putString(key, value).apply();
            }
        }
    }
}
