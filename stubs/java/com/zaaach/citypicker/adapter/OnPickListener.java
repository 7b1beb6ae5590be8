/* Stand-in for CityPicker (com.zaaach:citypicker, not served by any registry): only the members this app calls. */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}
