package com.samsung.android.weather.app.locations.binder;

import android.view.View;

import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;

/**
 * Told of the taps on the locations list: a location, the current location header, the favorite
 * location help.
 */
public interface WXLocationsListListener {
    void onClick(View view, WXLocationsEntity entity);

    boolean onLongClick(View view, WXLocationsEntity entity);

    void onFindCurrentLocation();

    void onStartHelpFavoriteLocation();
}
