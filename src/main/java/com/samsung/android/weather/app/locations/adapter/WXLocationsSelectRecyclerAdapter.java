package com.samsung.android.weather.app.locations.adapter;

import android.widget.RadioButton;

import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;

/**
 * Binding adapter of the rows offered for selection: the row of the selected key is checked.
 */
public class WXLocationsSelectRecyclerAdapter {

    public static void updateSelectKey(RadioButton radioButton, String selectKey, WXLocationsEntity entity) {
        radioButton.setChecked(entity != null && selectKey != null && selectKey.equals(entity.getKey()));
    }
}
