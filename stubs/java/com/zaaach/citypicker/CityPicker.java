/* Stand-in for CityPicker (com.zaaach:citypicker, not served by any registry): only the members this app calls. A
 * full-screen dialog listing the located, history, hot and all cities, with a search box; a tap picks the city. */
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HistoryCity;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private final Context mContext;
    private LocatedCity mLocatedCity;
    private List<City> mAllCities = new ArrayList<>();
    private List<HotCity> mHotCities = new ArrayList<>();
    private List<HistoryCity> mHistoryCities = new ArrayList<>();
    private OnPickListener mListener;
    private boolean mAnimation;

    private CityPicker(Context context) {
        mContext = context;
    }

    public static CityPicker from(Context context) {
        return new CityPicker(context);
    }

    public CityPicker enableAnimation(boolean enable) {
        mAnimation = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        mLocatedCity = city;
        return this;
    }

    public CityPicker setAllCity(List<City> cities) {
        mAllCities = cities;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> cities) {
        mHotCities = cities;
        return this;
    }

    public CityPicker setHistoryCities(List<HistoryCity> cities) {
        mHistoryCities = cities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mListener = listener;
        return this;
    }

    public void updateHotCityList(List<HotCity> cities) {
        mHotCities = cities;
    }

    public void show() {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Light_NoTitleBar);
        if (mAnimation && dialog.getWindow() != null) dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(mContext);
        search.setHint("输入城市名或拼音查询");
        search.setSingleLine();
        root.addView(search);
        final List<City> shown = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        final ListView list = new ListView(mContext);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        fill(shown, adapter, "");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fill(shown, adapter, s.toString().trim());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            if (mListener != null) mListener.onPick(position, shown.get(position));
        });
        dialog.setOnCancelListener(d -> {
            if (mListener != null) mListener.onCancel();
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private void fill(List<City> shown, ArrayAdapter<String> adapter, String keyWord) {
        shown.clear();
        if (keyWord.isEmpty()) {
            if (mLocatedCity != null) shown.add(mLocatedCity);
            shown.addAll(mHistoryCities);
            shown.addAll(mHotCities);
            shown.addAll(mAllCities);
        } else {
            String key = keyWord.toLowerCase();
            for (City city : mAllCities) {
                if (city.getName().toLowerCase().contains(key) || city.getPinyin().toLowerCase().contains(key)) shown.add(city);
            }
        }
        adapter.clear();
        for (City city : shown) {
            boolean tagged = city instanceof LocatedCity || city instanceof HistoryCity || city instanceof HotCity;
            adapter.add(tagged ? city.getPinyin() + "  " + city.getName() : city.getName());
        }
        adapter.notifyDataSetChanged();
    }
}
