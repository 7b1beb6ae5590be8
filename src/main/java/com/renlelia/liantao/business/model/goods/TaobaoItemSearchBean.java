/*
 * Tags itself "SearchBean" and divides the commission rate by 10000, so "1250" gives 0.125. A null
 * rate yields 0, and a positive result is cached.
 */
package com.renlelia.liantao.business.model.goods;

public class TaobaoItemSearchBean extends TaobaoItemSearchVoBean {
    public TaobaoItemSearchBean() {
        isSearchBean = "SearchBean";
    }
    @Override
    public double getCommissionRateValue() {
        if (getCommissionRate() == null) {
            return 0;
        }
        if (commissionRateValue <= 0) {
            commissionRateValue = (Double.parseDouble(getCommissionRate()) / 10000);
        }
        return commissionRateValue;
    }
}
