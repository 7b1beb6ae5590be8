/*
 * Helpers for reading the app's package name and for making order timestamps and order numbers.
 * Every time value uses the pattern yyyyMMddHHmmss with the China locale and comes from the
 * current clock.
 */
package com.renlelia.liantao.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

    /**
     * 获取包名
     */
    public static String getPackageName(Context context){
        // Stays null when the package lookup throws, because the exception is only printed.
        String packageName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            packageName = packageInfo.packageName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 生成唯一订单号
     */
    public static String getOrderNumber() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String timeStr = dateFormat.format(new Date());
        //生成5位随机数
        int randomNumber = (int) (new Random().nextDouble() * 90000) + 10000;
        return timeStr + randomNumber;
    }

    /**
     * 获取下单时间
     */
    public static String getOrderTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return dateFormat.format(new Date());
    }

    /**
     * 生成订单失效时间
     */
    public static String getOrderExpireTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        //当前时间
        Calendar calendar = Calendar.getInstance();
        //30分钟后失效
        int afterTime = 30;
        try {
            // Formatting and then parsing the current time drops its milliseconds, and Calendar
            // carries the 30 minutes across hour and day boundaries, so 23:50:00 becomes 00:20:00
            // on the next day. If parsing fails, the calendar keeps the current time and no 30
            // minutes are added.
            Date date = dateFormat.parse(getOrderTime());
            if (date != null) {
                calendar.setTime(date);
                calendar.add(Calendar.MINUTE, afterTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(calendar.getTime());
    }


}
