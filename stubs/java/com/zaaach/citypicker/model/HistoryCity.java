/* Stand-in for CityPicker (com.zaaach:citypicker, not served by any registry): only the members this app calls. */
package com.zaaach.citypicker.model;

public class HistoryCity extends City {
    public HistoryCity(String name, String province, String code) {
        super(name, province, "历史城市", code);
    }
}
