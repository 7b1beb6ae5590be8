/*
 * Opens a result page in the plain URL mode of the Taobao web view, with a fixed set of
 * OAuth-style fields such as access_token, expiry seconds and user identifiers. These fields sit
 * in the fragment after #, so the request does not send them to the server.
 */
package com.renlelia.liantao.module.test

import android.view.View

import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.TaobaoWebViewActivity

object TaobaoTestPageOnClickListener : View.OnClickListener {
  override fun onClick(view: View) {
    ActivityHelper.startTaobaoWebViewActivity(view.context, TaobaoWebViewActivity.ACTION_URL, null, null, "http://192.168.0.106:3000/h5/app/result_detail/#access_token=YOUR_ACCESS_TOKEN&token_type=Bearer&expires_in=2592000&refresh_token=YOUR_REFRESH_TOKEN&re_expires_in=2592000&r1_expires_in=2592000&r2_expires_in=86400&taobao_open_uid=YOUR_OPEN_UID&taobao_user_id=YOUR_USER_ID&taobao_user_nick=sample_user&w1_expires_in=2592000&w2_expires_in=300&state=&top_sign=YOUR_TOP_SIGN", null)
  }
}
