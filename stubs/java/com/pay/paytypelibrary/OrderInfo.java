/* Stand-in for the SandPay cashier SDK (vendor AAR, not served by any registry): only the members this app calls; the cashier is not available, nothing is paid. */
package com.pay.paytypelibrary;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public String tokenId;
    public String tradeNo;
    public String wxAppId;
    public String ghOriId;
    public String pathUrl;
    public String miniProgramType;
}
