package com.samsung.android.weather.app.search.binder;

import android.view.View;

import com.samsung.android.weather.domain.entity.location.WXLocation;

/**
 * Told of a tap on a theme row, with its position, the theme and the step it was shown at.
 */
public interface WXThemeListActionsListener {
    void onThemeItemClicked(View view, int position, WXLocation location, int themeStep);
}
