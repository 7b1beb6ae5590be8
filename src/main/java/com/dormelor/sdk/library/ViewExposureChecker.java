/*
 * Decides whether a splash view counts as a valid exposure and returns a BaseReportData that
 * records its size. The checks run in this order: the view is present, it lies fully on screen and
 * is VISIBLE, no later sibling along its parent chain overlaps it, its width is within 10 pixels
 * of the screen width, and its height is at least 75% of the screen height. The first failing
 * check writes its reason into ext, logs it under the activity's class name and returns. A view
 * that passes every check comes back with ext unset.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dormelor.sdk.event.http.databean.BaseReportData;

public class ViewExposureChecker {

    // 检查开屏view是否可见、无遮挡且尺寸达标，生成曝光上报数据
    public static BaseReportData buildExposureData(Activity activity, View curView) {

        BaseReportData mReportData = new BaseReportData();

        // A null view returns data with only ext set; activity must still be non-null for the log
        // tag.
        if (curView == null) {
            String ext = "开屏view未正常传入";
            mReportData.setExt(ext);
            Log.e(activity.getLocalClassName(), mReportData.getExt());
            return mReportData;
        }

        //设置上报的广告宽高
        mReportData.setAdW(curView.getWidth() + "");
        mReportData.setAdH(curView.getHeight() + "");

        //可见，未被覆盖才有意义
        boolean isEffectiveSplashView = true;
        //------- check 可见
        if (isInScreen(curView) == false || curView.getVisibility() != View.VISIBLE) {
            isEffectiveSplashView = false;
        }
        //------- check 被覆盖
        else if (mask(curView)) {
            isEffectiveSplashView = false;
        }

        if (isEffectiveSplashView == false) {
            String ext = "请保持view可见无遮挡，否则不计算正常曝光";
            mReportData.setExt(ext);
            Log.e(activity.getLocalClassName(), mReportData.getExt());
            return mReportData;
        }

        //------- check 开屏宽度是否达到屏幕宽度，允许10像素余量
        double curViewWidth = curView.getWidth() + 10;
        DisplayMetrics dm1 = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm1);
        double screenWidth = dm1.widthPixels;
        if ((curViewWidth < screenWidth)) {
            String ext = "开屏view必须达到屏幕宽度，否则不计算正常曝光";
            mReportData.setExt(ext);
            Log.e(activity.getLocalClassName(), mReportData.getExt());
            return mReportData;
        } else {
            //------- check 开屏高度是否达到屏幕高度的0.75
            double curViewHeight = curView.getHeight();
            DisplayMetrics dm2 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
            double screenHeight = dm2.heightPixels;
            // Example: with a screen height of 1920 pixels the view needs at least 1440 pixels.
            if (curViewHeight < (screenHeight * 0.75)) {
                String ext = "开屏view必须达到屏幕高度的0.75，否则不计算正常曝光";
                mReportData.setExt(ext);
                Log.e(activity.getLocalClassName(), mReportData.getExt());
                return mReportData;
            }
        }
        return mReportData;
    }

    //view是否被覆盖
    private static boolean mask(View checkView) {
        // Walks up from the view toward the root. At each level, a parent that is not VISIBLE
        // counts as covering, and so does any sibling after the current child (drawn above it)
        // whose global visible rect intersects the checked view's rect. Earlier siblings are
        // ignored.
        View curView = checkView;
        while (curView.getParent() instanceof ViewGroup) {
            ViewGroup curViewParent = (ViewGroup) curView.getParent();
            if (curViewParent.getVisibility() != View.VISIBLE) {
                return true;
            }
            for (int i = 0; i < curViewParent.getChildCount(); i++) {
                if (curViewParent.getChildAt(i) == curView) {
                    for (int j = i + 1; j < curViewParent.getChildCount(); j++) {
                        Rect viewRect = new Rect();
                        checkView.getGlobalVisibleRect(viewRect);
                        View otherView = curViewParent.getChildAt(j);
                        Rect otherViewRect = new Rect();
                        otherView.getGlobalVisibleRect(otherViewRect);
                        if (Rect.intersects(viewRect, otherViewRect)) {
                            return true;
                        }
                    }
                }
            }
            curView = curViewParent;
        }
        return false;
    }

    // 判断是否完整显示在屏幕内
    private static boolean isInScreen(View checkView) {
        // True only when part of the view is visible and that visible rect is at least the
        // measured height and width, so nothing is clipped by the screen or by a parent.
        boolean ret = false;
        Rect rect = new Rect();
        if (checkView.getGlobalVisibleRect(rect)
                && (rect.bottom - rect.top) >= checkView.getMeasuredHeight()
                && (rect.right - rect.left) >= checkView.getMeasuredWidth())
            ret = true;
        return ret;
    }
}
