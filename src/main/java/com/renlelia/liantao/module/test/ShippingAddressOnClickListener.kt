/*
 * Click listener that calls ShippingAddressActivity's own startActivity helper with the button's
 * context instead of building an intent here.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.module.user.ShippingAddressActivity

internal class ShippingAddressOnClickListener (
    private val button: Button
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        ShippingAddressActivity.startActivity(button.context)
    }
}
