package com.samsung.android.weather.app.locations.binder;

import android.view.View;
import android.widget.CheckBox;

/**
 * Told of a tap on select all.
 */
public interface WXLocationsActionBarActionsListener {
    void selectAllClicked(View view, CheckBox checkBox);
}
