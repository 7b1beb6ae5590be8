/*
 * Tags itself "Normal" and divides the commission rate by 100, so "12.5" gives 0.125. A null rate
 * yields 0, and a positive result is cached.
 */
package com.renlelia.liantao.business.model.goods;

public class TaobaoItemNormalBean extends TaobaoItemSearchVoBean {
    public TaobaoItemNormalBean() {
        isSearchBean = "Normal";
    }
    @Override
    public double getCommissionRateValue() {
        if (getCommissionRate() == null) {
            return 0;
        }
        if (commissionRateValue <= 0) {
            commissionRateValue = (Double.parseDouble(getCommissionRate()) / 100);
        }
        return commissionRateValue;
    }
}
