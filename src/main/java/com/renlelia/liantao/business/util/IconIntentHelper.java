/*
 * Turns a home-page link entry into navigation: the entry's numeric id selects one ActivityHelper
 * open call, and a null entry or an unknown id is only logged.
 */
package com.renlelia.liantao.business.util;

import android.content.Context;
import android.util.Log;

import com.renlelia.liantao.business.model.home.HomeLinksBean;

public class IconIntentHelper {

    private static final String TAG = "IconIntentHelper";

    /**
     * Dispatches on the id alone and passes the context through unchanged. The null check comes
     * first because getId would otherwise be called on null.
     */
    public static void openActivity(Context context, HomeLinksBean homeLinksBean) {
        if (homeLinksBean == null) {
            Log.d(TAG, "openActivity: 没有这个类型");
            return;
        }

        // Each of ids 1 to 10 maps to exactly one call, and every case breaks, so no id falls
        // through to the next screen.
        switch (homeLinksBean.getId()) {
            case 1:
                ActivityHelper.openTaobaoActivity(context);
                break;
            case 2:
                ActivityHelper.openTmallSupermarketActivity(context);
                break;
            case 3:
                ActivityHelper.openJingdongActvity(context);
                break;
            case 4:
                ActivityHelper.openPingduoduoActvity(context);
                break;
            case 5:
                ActivityHelper.openTmallInternationalActivity(context);
                break;
            case 6:
                // 每日爆款
                ActivityHelper.openEveryDayHotActivity(context);
                break;
            case 7:
                ActivityHelper.openPinkage(context);
                break;
            case 8:
                // openRights
                ActivityHelper.openRightsActivity(context);
                break;
            case 9:
                // openCommission
                ActivityHelper.openCommissionActivity(context);
                break;
            case 10:
                // 邀请
                ActivityHelper.openInviteActivity(context);
                break;
            // Ids outside 1 to 10, including 0 and negatives, land here and open nothing.
            default:
                Log.d(TAG, "openActivity: 没有这个类型");
        }
    }

}
