/* Replacement for DefenseCrash (com.android.tony:defenselib, not served by any registry): only the members this app calls; an uncaught exception on any thread goes to the handler instead of killing the process. */
package com.android.tony.defenselib;

import android.content.Context;

import com.android.tony.defenselib.handler.IExceptionHandler;

public final class DefenseCrash {
    private DefenseCrash() {}

    public static void initialize(Context context) {}

    public static void install(IExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handler.onCaughtException(thread, e, false, false));
    }
}
