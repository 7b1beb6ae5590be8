/*
 * Stores a login result through UserManager, then opens the next screen: phone binding when the
 * account has no mobile number, otherwise invite-code binding when it has no inviter code,
 * otherwise the main screen.
 */
package com.renlelia.liantao.module.login;

import android.content.Context;
import android.text.TextUtils;

import com.renlelia.liantao.business.model.login.LoginResultBean;
import com.renlelia.liantao.business.model.user.UserBean;
import com.renlelia.liantao.business.util.ActivityHelper;
import com.renlelia.liantao.module.UserManager;

public class LoginCheckUtil {
    public static boolean checkLogin(Context context, LoginResultBean loginResultBean) {
        UserBean userBean = loginResultBean.getUserBase();
        // Login is called before any check, so it runs no matter which of the three screens opens
        // next.
        UserManager.INSTANCE.login(loginResultBean);

        // Both checks treat null and empty alike, and the mobile check runs first, so an account
        // missing both values goes to phone binding.
        if (userBean.getMobile() == null || TextUtils.isEmpty(userBean.getMobile())) {
            //没手机
            ActivityHelper.openPhoneLoginActivity(context, "绑定手机");
            return false;
        }
        if (userBean.getInviterCode() == null || TextUtils.isEmpty(userBean.getInviterCode())) {
            //进入绑定邀请码的界面
            ActivityHelper.openBindInviteActivity(context);
            return false;
        }
        ActivityHelper.openMainActivity(context, false);
        return false;
    }


}
