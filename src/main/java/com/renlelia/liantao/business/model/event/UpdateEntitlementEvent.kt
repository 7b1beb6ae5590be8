/*
 * Event object that carries one integer type code in its mutable mType field.
 */
package com.renlelia.liantao.business.model.event

data class UpdateEntitlementEvent(
        var mType:Int
)
