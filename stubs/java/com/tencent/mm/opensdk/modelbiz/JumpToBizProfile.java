/* Stand-in for the one WeChat OpenSDK class that the served wechat-sdk-android-without-mta 6.8.0 lacks: a request to open an official account's profile. */
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class JumpToBizProfile {
    public static final int JUMP_TO_NORMAL_PROFILE = 0;

    private JumpToBizProfile() {}

    public static class Req extends BaseReq {
        public String toUserName;
        public int profileType = JUMP_TO_NORMAL_PROFILE;

        @Override
        public int getType() { return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE; }

        @Override
        public boolean checkArgs() { return toUserName != null && toUserName.length() > 0; }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wxapi_jump_to_biz_profile_req_to_user_name", toUserName);
            bundle.putInt("_wxapi_jump_to_biz_profile_req_profile_type", profileType);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            toUserName = bundle.getString("_wxapi_jump_to_biz_profile_req_to_user_name");
            profileType = bundle.getInt("_wxapi_jump_to_biz_profile_req_profile_type", JUMP_TO_NORMAL_PROFILE);
        }
    }
}
