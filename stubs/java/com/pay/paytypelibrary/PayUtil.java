/* Stand-in for the SandPay cashier SDK (vendor AAR, not served by any registry): only the members this app calls; the cashier is not available, nothing is paid. */
package com.pay.paytypelibrary;

import android.app.Activity;

public class PayUtil {
    /** Opens no cashier, so no result comes back. */
    public static void CashierPay(Activity activity, String orderJson) {}
}
