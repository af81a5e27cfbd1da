package com.samsung.android.weather.app.locations.binder;

import android.view.View;

import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.view.WXCheckableConstraintLayout;

/**
 * Told of the taps on one location row.
 */
public interface WXLocationsItemActionsListener {
    void onCheckedChanged(WXCheckableConstraintLayout layout, boolean checked, WXLocationsEntity entity);

    void onClickListener(View view, WXLocationsEntity entity);

    boolean onLongClickListener(View view, WXLocationsEntity entity);
}
