/* Stand-in for CityPicker (com.zaaach:citypicker, not served by any registry): only the members this app calls. */
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
