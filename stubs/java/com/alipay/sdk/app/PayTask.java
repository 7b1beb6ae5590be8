/* Stand-in for Alipay's payment SDK (a payment service, not rebuilt here): only the member this app calls. The
 * Alipay app and its servers are not reachable, so every payment ends unpaid with the SDK's "order failed" status. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝不可用，未支付");
        return result;
    }
}
