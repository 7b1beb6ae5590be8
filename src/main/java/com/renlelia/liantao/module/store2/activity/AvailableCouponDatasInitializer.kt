/*
 * Supplies a new empty list of CouponResponse when invoked.
 */
package com.renlelia.liantao.module.store2.activity

import com.renlelia.liantao.business.model.store.CouponResponse

internal object AvailableCouponDatasInitializer : Function0<ArrayList<CouponResponse>> {
    override fun invoke(): ArrayList<CouponResponse> {
        return ArrayList()
    }
}
