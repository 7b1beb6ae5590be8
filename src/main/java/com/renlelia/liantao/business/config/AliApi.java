/*
 * Runs an Alipay payment and reports its outcome. alipay hands the order string to the SDK's
 * PayTask on a new thread, so the SDK call stays off the caller's thread. It then wraps the
 * returned map in PayResult and posts it to the Handler the caller passed in. The shared mHandler
 * is one such receiver: on a success status it shows a toast and sends a local broadcast that
 * other screens can listen for.
 */
package com.renlelia.liantao.business.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import java.util.Map;

public class AliApi {

    private static final String ACTION_ALI_PAY_SUCCES = "com.micropole.chuyu_action_ali_pay_succes";

    /**
     * 支付宝支付业务
     */
    public static void alipay(final Activity activity, String orderInfo, Handler handler) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // The result travels only in obj, while what and the arg fields keep their
                // defaults, so a receiver has to cast obj to PayResult as mHandler does.
                Message msg = new Message();
                msg.obj = new PayResult(result);
                // With a null handler the payment still runs, but its result is dropped.
                if (handler != null) handler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @SuppressLint("HandlerLeak")
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult = (PayResult) msg.obj;
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.showShort("支付成功");
                // Sent through LocalBroadcastManager with the application context, so only
                // receivers registered in this process for ACTION_ALI_PAY_SUCCES get it.
                LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(new Intent(ACTION_ALI_PAY_SUCCES));
            }
        }
    };

    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            // A null map leaves all three fields null; getResultStatus then returns null, the
            // equality check in mHandler fails, and no toast is shown.
            if (rawResult == null) {
                return;
            }

            // Keys other than resultStatus, result and memo are ignored, and a key that is absent
            // leaves its field null.
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

}
