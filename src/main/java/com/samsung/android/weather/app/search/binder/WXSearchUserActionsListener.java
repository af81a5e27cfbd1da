package com.samsung.android.weather.app.search.binder;

import android.view.View;

import com.samsung.android.weather.domain.entity.location.WXLocation;

/**
 * Told of the search page's choices: a location to save (from is WXSearchConstants.SaveFrom), or
 * the current location.
 */
public interface WXSearchUserActionsListener {
    void onSaveLocation(View view, int from, WXLocation location, String searchKey);

    void onFindCurrentLocation();
}
