/*
 * Reads the subscriber id for a subscription id by reflection on TelephonyManager, choosing the
 * int overload above API 21 and the long overload at API 21. It returns "" when READ_PHONE_STATE
 * is not granted or the outer block throws. It returns null when reflection fails or the API level
 * is below 21.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class PhoneIdentifier {
    public Context context;

    public PhoneIdentifier(Context context) {
        this.context = context;
    }

    public String getSubscriberId(int subId) {
        try {
            boolean hasPermission = context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission)
                return "";
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Class clazz = Class.forName("android.telephony.TelephonyManager");

                // Above Lollipop the method takes an int subscription id; at Lollipop the same id
                // is widened to long.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Method getSubscriberId = clazz.getMethod("getSubscriberId", new Class[]{Integer.TYPE});
                    return (String) getSubscriberId.invoke(telManager, new Object[]{Integer.valueOf(subId)});
                }
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    Method getSubscriberId = clazz.getMethod("getSubscriberId", new Class[]{Long.TYPE});
                    return (String) getSubscriberId.invoke(telManager, new Object[]{Long.valueOf(subId)});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            return "";
        }
        // Reached after a caught reflection failure or on API levels below Lollipop.
        return null;
    }
}
